package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnState
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Wireguard VPN screen
 */
class WireguardScreen(
    val preselectParams: VpnConnectionParams? = null
) : Screen {

    val log: Logger = LoggerFactory.getLogger(this::class.java)

    @Composable
    override fun Content() {

        val model: WireguardScreenModel = getViewModel()

        // Available realms and the selected one
        val realms: MutableState<List<Realm>> = remember { mutableStateOf(listOf()) }
        val selectedRealm: MutableState<String> = remember { mutableStateOf("") }

        // Coroutines launched from this scope are cancelled when the screen leaves composition.
        val coroutineScope = rememberCoroutineScope()

        // Remembered state survives recomposition but resets when the screen is recreated.
        val statusText = remember { mutableStateOf("") }
        val updating = remember { mutableStateOf(false) }
        val isDarkMode = model.windowSettings.isDarkTheme()

        // Collect active tunnels to determine connection status
        val activeTunnels = model.wireguardClient.activeTunnels.collectAsState()

        // Directly compute connection status from activeTunnels
        val connectionStatus = if (activeTunnels.value.isEmpty()) VpnState.DISCONNECTED else VpnState.CONNECTED

        // Track the last successfully connected realm
        val lastConnectedRealm = model.wireguardClient.lastConnectedRealm.collectAsState()

        // Realm store
        val realmStore = model.realmStore.realms
        
        // Monitor changes to realm store
        LaunchedEffect(realmStore) {
            // Re-runs only when the realms value from the store changes by equality, not on every
            // recomposition.
            loadRealmList(model, realms)
        }
        
        // Synchronize selected realm with tunnel data
        LaunchedEffect(realms.value, lastConnectedRealm.value) {
            // Keyed on both the realm list and the last connected realm, so this re-runs after
            // realms load and after each new connection.
            selectLastConnectedRealm(selectedRealm, realms, lastConnectedRealm)
        }

        // The Unit key runs refreshTunnels once each time this screen enters composition; recompositions
        // do not repeat it.
        LaunchedEffect(Unit) {
            refreshTunnels(model)
        }

        Layout(announcedTitle = "Wireguard") {
            WireguardScreenContent4(
                realms, 
                statusText, 
                updating, 
                isDarkMode, 
                connectionStatus, 
                selectedRealm, 
                coroutineScope, 
                model,
                activeTunnels
            )()
        }
    }
}
