/*
 * Loads the stored VPN record for the currently selected realm and copies it into Compose state:
 * the tungroup text, the connection status and whether a tungroup must be entered.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class ConnectionStateLoader(
    private val model: VpnScreenModel,
    private val realmSelected: MutableState<String>,
    private val textFieldTungroup: MutableState<String>,
    private val connectionStatus: MutableState<VpnState>,
    private val tungroupNeeded: MutableState<Boolean>,
    private val tungroupProvided: MutableState<String>,
    private val storedConfiguration: State<VpnConfiguration?>,
) {
    suspend operator fun invoke() {
        val dbEntry = model.getVpnConfigByRealm(realmSelected.value)
        textFieldTungroup.value = if (dbEntry == null) {
            ""
        } else {
            dbEntry.tungroup ?: ""
        }
        // The status comes from storedConfiguration rather than the loaded record, and falls back
        // to UNKNOWN when that is null.
        connectionStatus.value = storedConfiguration.value?.state ?: VpnState.UNKNOWN
        // A tungroup is needed unless a record exists and uses certificate authentication.
        tungroupNeeded.value = dbEntry == null || !dbEntry.isCertificateAuthenticated
        tungroupProvided.value = dbEntry?.tungroup ?: ""
    }
}
