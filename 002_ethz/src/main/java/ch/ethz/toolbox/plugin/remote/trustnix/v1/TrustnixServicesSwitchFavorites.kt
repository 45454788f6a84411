/*
 * Calls the model's switchFavorites with the negation of the current switch-all state.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState

internal suspend fun trustnixServicesSwitchFavorites(
    model: TrustnixScreenModel,
    switchAllFavoritesDelegate: MutableState<Boolean>
) {
    model.switchFavorites(switchAllFavoritesDelegate.value.not())
}
