/*
 * Sets the Cisco GUI warning flag only when the state is ACQUIRED_BY_OTHER and isCiscoGuiRunning
 * returns true, and never resets it.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

internal fun VpnScreenModel.checkAcquiredByOther(
    connectionStatus: MutableState<VpnState>,
    showCiscoGuiWarning: MutableState<Boolean>
) {
    if (connectionStatus.value == VpnState.ACQUIRED_BY_OTHER) {
        if (this.isCiscoGuiRunning()) {
            showCiscoGuiWarning.value = true
        }
    }
}
