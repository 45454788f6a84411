/*
 * Clears a non-empty VPN status message five seconds after the call, leaving empty text untouched.
 */
package ch.ethz.toolbox.ui.screen.kiss

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun clearVpnStatusText(vpnConnectStatusText: MutableState<String>) {
    if (vpnConnectStatusText.value.isNotEmpty()) {
        delay(5_000)
        vpnConnectStatusText.value = ""
    }
}
