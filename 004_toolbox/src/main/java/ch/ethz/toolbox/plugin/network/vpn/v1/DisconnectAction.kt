/*
 * Disconnects the VPN client after turning off auto-connect. It reports success or failure in
 * statusText and keeps buttonSpinning true until the attempt finishes.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState

class DisconnectAction(
    private val buttonSpinning: MutableState<Boolean>,
    private val model: VpnScreenModel,
    private val statusText: MutableState<String>,

) {
    suspend operator fun invoke() {
        buttonSpinning.value = true
        // Auto-connect stays disabled even when the disconnect below fails.
        model.setAutoConnect(false)
        if (model.vpnClient.disconnect()) {
            statusText.value = "Disconnected"
            model.emitVpnUpdate() // update UI
        } else {
            statusText.value = "Failed to disconnect"
        }
        buttonSpinning.value = false
    }
}
