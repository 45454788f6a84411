/*
 * Sets the warning flag whenever isCiscoGuiRunning returns true; a false result leaves the flag
 * unchanged.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

internal fun VpnScreenModel.checkCiscoGuiWarning(
    showCiscoGuiWarning: MutableState<Boolean>
) {
    if (this.isCiscoGuiRunning()) {
        showCiscoGuiWarning.value = true
    }
}
