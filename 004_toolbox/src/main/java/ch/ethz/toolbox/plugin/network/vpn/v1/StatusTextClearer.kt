package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Helper class to clear a status text
 *
 * @property statusText A reference to the status text that is cleared
 */
internal class StatusTextClearer(private val statusText: MutableState<String>) {

    // Clear the text after a timeout
    suspend fun clear() {
        // Empty text returns at once; otherwise it is blanked after 5000 ms, even if changed
        // meanwhile.
        if (statusText.value.isNotEmpty()) {
            delay(5000)
            statusText.value = ""
        }
    }
}
