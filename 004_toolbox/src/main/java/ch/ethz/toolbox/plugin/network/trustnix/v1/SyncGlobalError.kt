/*
 * Copies the store's current global error into a Compose state once, without observing it.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import androidx.compose.runtime.MutableState

internal fun syncGlobalError(
    globalError: MutableState<Error?>,
    model: TrustnixScreenModel
) {
    globalError.value = model.trustnixStore.globalError.value
}
