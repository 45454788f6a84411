package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Enable or disable automatic connect behavior for non-ETH networks.
 *
 * Updates the VPN configuration, refreshes the displayed state from the
 * stored configuration, and shows an error message if saving fails.
 */
internal suspend fun applyAutoConnect(
    model: VpnScreenModel,
    enabled: Boolean,
    coroutineScope: CoroutineScope,
    saveResult: MutableState<String>,
    resultVisible: MutableState<Boolean>,
    autoConnectState: MutableState<Boolean>
) {
    try {
        val errSave = model.setAutoConnect(enabled)
        if (errSave != null) {
            showResult(coroutineScope, saveResult, resultVisible, errSave.message.toString())
        }
    } catch (e: Exception) {
        showResult(coroutineScope, saveResult, resultVisible, e.message.toString())
    } finally {
        // Runs after success, a returned error or a thrown exception alike, so the switch shows
        // the stored value rather than the requested one; no stored configuration reads as off.
        updateAutoConnectState(
            autoConnectState,
            model.vpnStore.configuration.get()?.autoConnectOutsideEthNetwork ?: false
        )
    }
}
