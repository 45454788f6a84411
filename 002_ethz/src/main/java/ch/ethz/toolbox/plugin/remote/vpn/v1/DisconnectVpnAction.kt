/*
 * Runs a VPN disconnect as a suspend action on a CoroutineScope: it sets buttonSpinning while it
 * works, turns off auto-connect on the model, and then reports the disconnect result through
 * statusText.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

class DisconnectVpnAction(
    private val buttonSpinning: MutableState<Boolean>,
    private val model: VpnScreenModel,
    private val statusText: MutableState<String>
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        fun finishSpinning()
        {
            buttonSpinning.value = false
        }

        fun disconnectSucceeded()
        {
            statusText.value = "Disconnected"
        }

        fun disconnectFailed()
        {
            statusText.value = "Failed to disconnect"
        }

        buttonSpinning.value = true

        // Auto-connect is cleared before the disconnect attempt, whatever that attempt returns.
        model.setAutoConnect(false)
        if (model.vpnClient.disconnect())
        {
            disconnectSucceeded()
            // Only a successful disconnect emits a VPN update; on failure just the status text
            // changes.
            model.emitVpnUpdate()
        }
        else
        {
            disconnectFailed()
        }
        finishSpinning()
    }
}
