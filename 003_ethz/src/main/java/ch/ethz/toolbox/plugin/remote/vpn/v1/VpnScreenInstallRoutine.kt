/*
 * Sets the button spinner, installs the secure client while it streams status text, emits a VPN
 * update, then clears the spinner.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

suspend fun installRoutine(
    buttonSpinning: MutableState<Boolean>,
    model: VpnScreenModel,
    statusText: MutableState<String>
){
    buttonSpinning.value = true
    model.vpnClient.installCiscoSecureClient(
        statusText = statusText
    )
    model.emitVpnUpdate()
    buttonSpinning.value = false
}
