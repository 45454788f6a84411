/*
 * Clears a non-empty status message five seconds after being invoked; an empty message returns at
 * once without waiting.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal class WireguardStatusClearer(
    private val statusText: MutableState<String>
) {

    suspend operator fun invoke() {
        if (statusText.value.isNotEmpty()) {
            // Wait for 5 seconds
            delay(5000)
            // Clears whatever text is present after the delay, even if it changed meanwhile.
            statusText.value = ""
        }
    }

}
