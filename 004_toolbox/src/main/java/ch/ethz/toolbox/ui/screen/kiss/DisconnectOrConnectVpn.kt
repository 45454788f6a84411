/*
 * Acts on the VPN from one action. A connected tunnel is disconnected. A ready client reconnects
 * in place when the preselected config's realm matches the last connected one. Every other case
 * opens the VPN screen with the preselection. Outcome text goes into the shared status state,
 * which clearVpnStatusText can empty after a delay.
 */
package ch.ethz.toolbox.ui.screen.kiss

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreen
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreenModel
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel

internal suspend fun disconnectOrConnectVpn(
    homeScreenModel: HomeScreenModel,
    vpnConnectStatusText: MutableState<String>,
    vpnModel: VpnScreenModel,
    preselectVpnConfig: MutableState<VpnConnectionParams?>,
    lastConnectedVpnConfig: MutableState<VpnConnectionParams?>,
    navigator: Navigator,
    vpnConnected: State<Boolean>,
    vpnReadyToConnect: State<Boolean>
) {
    // Branches are checked in order, so being connected wins over readiness: with both flags true,
    // the tunnel is disconnected.
    when {
        vpnConnected.value -> {
            if (homeScreenModel.vpnClient.disconnect()) {
                vpnConnectStatusText.value = "Disconnected"
                // Only a successful disconnect notifies the VPN model; a failure only reports
                // text.
                vpnModel.emitVpnUpdate()
            } else {
                vpnConnectStatusText.value = "Failed to disconnect"
            }
        }
        // A null preselection or a realm differing from the last connection's falls through to
        // navigation instead of connecting.
        vpnReadyToConnect.value -> {
            // Reconnect directly only when the preselected config belongs to the last connected realm
            if (preselectVpnConfig.value != null && preselectVpnConfig.value?.realm == lastConnectedVpnConfig.value?.realm){
                // The VPN token is the second password, as in the tray and the home screen action
                homeScreenModel.vpnClient.connect(connectionParams =  preselectVpnConfig.value ?: return, status = vpnConnectStatusText,
                    secondPassword = homeScreenModel.vpnStore.configuration.get()?.vpnToken?.toCharArray())
            }else {
                navigator.navigateTo(VpnScreen(preselectVpnConfig.value))
            }

        }
        else -> {
            // When the client is neither connected nor ready, the VPN screen opens with the
            // preselection, which may be null.
            navigator.navigateTo(VpnScreen(preselectVpnConfig.value))
        }
    }

}
