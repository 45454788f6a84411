/*
 * Every 500 ms, copies the service's last-updated time from the model into a Compose state,
 * writing null when the store has no entry, until cancelled.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import androidx.compose.runtime.MutableState
import kotlin.time.Instant
import kotlinx.coroutines.delay

internal tailrec suspend fun refreshServiceLastUpdated(
    lastUpdated: MutableState<Instant?>,
    model: TrustnixScreenModel,
    service: TrustnixServiceAvailable
) {
    lastUpdated.value = model.getLastUpdated(service)

    // Wait 500 ms
    delay(500)

    // Recursion
    refreshServiceLastUpdated(lastUpdated, model, service)
}
