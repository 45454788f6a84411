/*
 * Clears a non-empty status message after five seconds; an empty message returns at once without
 * waiting.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun clearStatusText(statusText: MutableState<String>) {
    if (statusText.value.isNotEmpty()) {
        delay(5000L)
        statusText.value = ""
    }
}
