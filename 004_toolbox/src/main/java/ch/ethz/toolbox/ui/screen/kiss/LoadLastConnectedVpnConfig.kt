/*
 * Looks up the stored config for the last connection's UUID and makes it both the last connected
 * and the preselected VPN config.
 */
package ch.ethz.toolbox.ui.screen.kiss

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel

internal suspend fun loadLastConnectedVpnConfig(
    homeScreenModel: HomeScreenModel,
    lastConnectedVpnConfig: MutableState<VpnConnectionParams?>,
    preselectVpnConfig: MutableState<VpnConnectionParams?>
) {
    // Without a stored configuration or UUID this returns early, leaving both states unchanged.
    lastConnectedVpnConfig.value = homeScreenModel.vpnStore.getConfigByUuid(
        homeScreenModel.vpnStore.configuration.get()?.lastConnectionUuid ?: return
    )
    preselectVpnConfig.value = lastConnectedVpnConfig.value
}
