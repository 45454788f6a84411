/*
 * Installs the Cisco Secure Client and passes statusText to the install call. It then emits a VPN
 * update so the UI refreshes, with the spinner shown for the whole sequence.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState

class InstallCiscoClientAction(
    private val buttonSpinning: MutableState<Boolean>,
    private val model: VpnScreenModel,
    private val statusText: MutableState<String>
)
{
    suspend operator fun invoke() {
        buttonSpinning.value = true
        model.vpnClient.installCiscoSecureClient(statusText)
        model.emitVpnUpdate()
        buttonSpinning.value = false
    }
}
