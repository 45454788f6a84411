/*
 * Turns off auto-connect, asks the VPN client to disconnect, and writes the result to the status
 * text while the button spinner shows.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

private suspend fun disconnectVpn(
    buttonSpinning: MutableState<Boolean>,
    model: VpnScreenModel,
    statusText: MutableState<String>
) {
    buttonSpinning.value = true

    // Auto-connect is switched off before disconnecting and stays off even if the disconnect
    // fails.
    model.setAutoConnect(false)

    val disconnected = model.vpnClient.disconnect()
    if (disconnected) {
        statusText.value = "Disconnected"
        model.emitVpnUpdate()
    } else {
        statusText.value = "Failed to disconnect"
    }

    buttonSpinning.value = false
}
