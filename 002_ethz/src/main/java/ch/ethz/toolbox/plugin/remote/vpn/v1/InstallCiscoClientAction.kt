/*
 * Installs the Cisco Secure Client as a suspend action: it spins the button while the model's VPN
 * client installs and writes progress into statusText, then emits a VPN update.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class InstallCiscoClientAction(
    private val buttonSpinning: MutableState<Boolean>,
    private val model: VpnScreenModel,
    private val statusText: MutableState<String>
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        fun finishSpinning() {
            buttonSpinning.value = false
        }

        buttonSpinning.value = true
        model.vpnClient.installCiscoSecureClient(statusText)
        model.emitVpnUpdate()
        finishSpinning()
    }
}
