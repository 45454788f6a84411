/*
 * Fills the VPN form state for the selected realm from its saved config. Connection status comes
 * from the separately observed live configuration, since that holds the newest state.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal suspend fun VpnScreenModel.loadVpnFields(
    realmSelected: MutableState<String>,
    textFieldTungroup: MutableState<String>,
    connectionStatus: MutableState<VpnState>,
    tungroupNeeded: MutableState<Boolean>,
    tungroupProvided: MutableState<String>,
    storedConfiguration: State<VpnConfiguration?>
) {
    val ps = getVpnConfigByRealm(realmSelected.value)
    textFieldTungroup.value = ps?.tungroup ?: ""

    // Retrieve most up-to-date state
    val realTimePs = storedConfiguration.value
    connectionStatus.value = realTimePs?.state ?: VpnState.UNKNOWN

    // For classic certificate authentication we never need a tungroup
    tungroupNeeded.value = ps?.isCertificateAuthenticated != true
    tungroupProvided.value = ps?.tungroup ?: ""
}
