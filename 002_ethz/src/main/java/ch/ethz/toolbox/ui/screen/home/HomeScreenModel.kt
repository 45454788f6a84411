package ch.ethz.toolbox.ui.screen.home

import cafe.adriel.voyager.core.model.ScreenModel
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnClient
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.profile.ProfileStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator

/**
 * Holds the injected dependencies as public properties and no state of its own, so the home
 * screen reaches them through it.
 */
class HomeScreenModel(
    val configurationManager: ConfigurationManager,
    val userStore: AuthenticationStore,
    val profileStore: ProfileStore,
    val eventBus: EventBus,
    val clientLocalStore: ClientLocalStore,
    val windowSettings: WindowSettings,
    val navigator: Navigator,
    val vpnStore: VpnStore,
    val vpnClient: VpnClient
) :
    ScreenModel {

    /**
     * True only when a profile is installed and the VPN is either ready to connect or already
     * connected. Both VPN states count, so an active connection does not block the check.
     */
    suspend fun readyForKissMode(): Boolean {
        // Check that the profile is installed: the stored record names its realm
        val predicateProfileInstalled = profileStore.profileInstalled.get()?.realmName != null

        // Check that VPN is ready-to-connect or connected
        val predicateVpnConfigured =
            (vpnStore.readyToConnect.value || vpnStore.connected.value)

        return predicateProfileInstalled && predicateVpnConfigured
    }
}
