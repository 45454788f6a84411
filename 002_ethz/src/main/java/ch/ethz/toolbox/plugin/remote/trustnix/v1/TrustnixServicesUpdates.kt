/*
 * Feeds every configuration update from the store into the given service list and switch-all state
 * through TrustnixServicesCollector.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal suspend fun trustnixServicesUpdates(
    model: TrustnixScreenModel,
    trustnixServices: SnapshotStateList<TrustnixServiceAvailable>,
    switchAllFavoritesDelegate: MutableState<Boolean>,
) {
    // Suspends until the updates flow completes or the calling coroutine is cancelled.
    model.trustnixStore.configuration.updates.collect(
        TrustnixServicesCollector(
            trustnixServices,
            switchAllFavoritesDelegate
        )
    )
}
