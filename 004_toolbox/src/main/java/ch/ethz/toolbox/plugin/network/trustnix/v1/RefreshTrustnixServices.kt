/*
 * Mirrors the store's available services into a Compose list every 500 ms until cancelled, and a
 * null result leaves the previous contents untouched.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.delay

internal tailrec suspend fun refreshTrustnixServices(
    model: TrustnixScreenModel,
    trustnixServices: SnapshotStateList<TrustnixServiceAvailable>
) {
    // Set the current Trustnix services
    model.trustnixStore.getServicesAvailable()?.let {
        // Clearing before adding drops services no longer reported.
        trustnixServices.clear()
        trustnixServices.addAll(it)
    }

    // Wait 500ms
    delay(500)

    // Recursion
    refreshTrustnixServices(model, trustnixServices)
}
