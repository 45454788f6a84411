package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Enable or disable automatic disconnect behavior on the ETH network.
 *
 * Writes the change to storage, refreshes the displayed state from the stored
 * configuration, and shows an error message if saving fails.
 */
internal suspend fun applyAutoDisconnect(
    model: VpnScreenModel,
    enabled: Boolean,
    coroutineScope: CoroutineScope,
    saveResult: MutableState<String>,
    resultVisible: MutableState<Boolean>,
    autoDisconnectState: MutableState<Boolean>
) {
    try {
        val errSave = model.setAutoDisconnect(enabled)
        if (errSave != null) {
            showResult(coroutineScope, saveResult, resultVisible, errSave.message.toString())
        }
    } catch (e: Exception) {
        showResult(coroutineScope, saveResult, resultVisible, e.message.toString())
    } finally {
        // Runs after success, a returned error or a thrown exception alike, so the switch mirrors
        // storage; unlike auto-connect, a missing configuration reads as on.
        updateAutoDisconnectState(
            autoDisconnectState,
            model.vpnStore.configuration.get()?.autoDisconnectOnEthzNetwork ?: true
        )
    }
}
