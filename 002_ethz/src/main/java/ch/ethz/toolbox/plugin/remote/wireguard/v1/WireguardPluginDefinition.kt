/*
 * Builds the remote-access plugin card for WireGuard, deriving its status and action label from
 * the client's activeTunnels and lastConnectedRealm flows. The action reads those values once at
 * click time and either disconnects, reconnects to the remembered realm looked up in RealmStore,
 * or opens WireguardScreen. Both the button and the quick action are enabled only on macOS.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.runtime.mutableStateOf

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.Section
import ch.ethz.toolbox.realm.RealmStore

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class WireguardPluginDefinition(
    private val wireguardClient: WireguardClient,
    private val realmStore: RealmStore
) :
    PluginDefinition(
        Section.REMOTE_ACCESS,
        wireguardPluginId
    ) {

    /**
     * Read once at construction, so it gates both actionEnabled and hasQuickAction for the
     * plugin's lifetime.
     */
    private val isMacOs = OperatingSystem.current == OS.MACOS

    /**
     * Any non-empty tunnel list maps to INSTALLED, so status tracks active tunnels rather than
     * whether anything is installed.
     */
    private val status = wireguardClient.activeTunnels.map { tunnels ->
        if (tunnels.isEmpty()) {
            AgentStatus.UNINSTALLED
        } else {
            AgentStatus.INSTALLED
        }
    }

    /**
     * An active tunnel takes priority over a remembered realm, matching the branch order in
     * action.
     */
    private val actionLabel = combine(wireguardClient.activeTunnels, wireguardClient.lastConnectedRealm) { tunnels, realm ->
        if (tunnels.isNotEmpty()) {
            "Disconnect"
        } else if (realm != null) {
            "Connect $realm"
        } else {
            "Manage"
        }
    }

    /**
     * A getter, so each access builds a new PluginHomescreen and a fresh hasQuickAction flow,
     * while status and actionLabel are shared.
     */
    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            title = "Wireguard",
            actionLabel = actionLabel,
            actionIcon = flowOf(Icons.AutoMirrored.Filled.ArrowForward),
            status = status,
            actionEnabled = flowOf(isMacOs),
            hasQuickAction = combine(wireguardClient.activeTunnels, wireguardClient.lastConnectedRealm) { tunnels, realm ->
                isMacOs && (tunnels.isNotEmpty() || realm != null)
            },
            settingsAction = { navigator ->
                navigator.navigateTo(WireguardScreen())
            },
            // Disconnects active tunnels, otherwise reconnects to the last realm or opens the screen
            action = { navigator ->
                val connectedTunnels = wireguardClient.activeTunnels.value
                if (connectedTunnels.isNotEmpty()) {
                    // The status holder is created inline and never kept, so nothing here reads
                    // the text disconnect may write.
                    wireguardClient.disconnect(mutableStateOf(""))
                } else {
                    val lastConnectedRealm = wireguardClient.lastConnectedRealm.value
                    // A remembered name missing from the store yields null, which falls through to
                    // opening the screen.
                    val config = if (lastConnectedRealm != null) realmStore.getRealmByName(lastConnectedRealm) else null

                    if (config != null) {
                        wireguardClient.connect(
                            realm = config,
                            statusText = mutableStateOf("")
                        )
                    } else {
                        navigator.navigateTo(WireguardScreen())
                    }
                }
            }
        )
}
