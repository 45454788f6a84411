/*
 * Clears a non-empty status message after five seconds; an empty message returns at once.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun clearStatusAfterDelay(statusText: MutableState<String>) {
    if (statusText.value.isNotEmpty()) {
        delay(5000) // Wait for 5 seconds
        statusText.value = ""
    }
}
