/*
 * Turns VPN state into the home-screen tile for the remote-access section. Each value the tile
 * shows (status, busy flag, info messages, action label and whether a quick action exists) is a
 * Flow built from the store's configuration updates and its connected and readyToConnect flows, so
 * the tile follows store changes. The click action instead reads the store's current values when
 * it runs. It then disconnects, connects directly with the saved last connection and token, or
 * opens the VPN screen.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.runtime.mutableStateOf

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.Section

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class VpnPluginDefinition(
    private val vpnStore: VpnStore,
    private val vpnClient: VpnClient,
    private val vpnCredentials: VpnCredentials
) : PluginDefinition(Section.REMOTE_ACCESS, vpnPluginId) {

    /**
     * Maps VPN states onto the generic agent status. A null configuration or any unlisted state
     * gives UNINSTALLED, and RECONNECTING reports as INSTALLING just like CONNECTING.
     */
    private val status: Flow<AgentStatus> =
        vpnStore.configuration.updates.map { configuration ->
            when (configuration?.state) {
                VpnState.CONNECTED -> AgentStatus.INSTALLED
                VpnState.CONNECTING -> AgentStatus.INSTALLING
                VpnState.DISCONNECTING -> AgentStatus.UNINSTALLING
                VpnState.RECONNECTING -> AgentStatus.INSTALLING
                VpnState.ACQUIRED_BY_OTHER -> AgentStatus.UNSPECIFIED
                VpnState.AGENT_BUSY -> AgentStatus.UNSPECIFIED
                VpnState.UNKNOWN -> AgentStatus.UNSPECIFIED
                else -> AgentStatus.UNINSTALLED
            }
        }

    /**
     * Is true only for the three transitional states. A null configuration gives false, because
     * contains(null) finds no match in the list.
     */
    private val actionInProgress: Flow<Boolean> =
        vpnStore.configuration.updates.map { configuration ->
            listOf(
                VpnState.CONNECTING,
                VpnState.RECONNECTING,
                VpnState.DISCONNECTING
            ).contains(configuration?.state)
        }

    /**
     * Only the two states involving the external client produce a message; every other state, null
     * included, yields an empty list.
     */
    private val infos: Flow<List<String>> =
        vpnStore.configuration.updates.map { configuration ->
            when (configuration?.state) {
                VpnState.ACQUIRED_BY_OTHER -> listOf("In use by another Cisco Secure Client")
                VpnState.AGENT_BUSY -> listOf("Cisco Secure Client is not responding")
                else -> emptyList()
            }
        }

    /**
     * Picks the label by priority, so connected wins even when readyToConnect is also true. For
     * example, if not connected, ready, and the last UUID matches a params entry with realm "X",
     * the label is "Connect to X"; with no matching entry or a null realm it is "Connect".
     */
    private val kissLabel: Flow<String> = combine(
        vpnStore.connected,
        vpnStore.readyToConnect,
        vpnStore.configuration.updates
    ) { connected, readyToConnect, configuration ->
        val configUuid =
            configuration?.lastConnectionUuid
        val config =
            configuration
                ?.connectionParams
                ?.firstOrNull { connectionParams ->
                    connectionParams.uuid == configUuid
                }

        val configRealm = config?.realm
        when {
            connected -> "Disconnect"
            readyToConnect && configRealm != null -> "Connect to ${configRealm}"
            readyToConnect -> "Connect"
            else -> "Open"
        }
    }

    /**
     * The getter builds a new PluginHomescreen, and a new hasQuickAction combine, on every access,
     * while the private flows above are created once per instance.
     */
    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            title = "VPN",
            actionLabel = kissLabel,
            actionIcon = flowOf(Icons.AutoMirrored.Filled.ArrowForward),
            status = status,
            actionEnabled = flowOf(true),
            hasQuickAction = combine(
                vpnStore.connected,
                vpnStore.readyToConnect
            ) { connected, readyToConnect ->
                connected || readyToConnect
            },
            actionInProgress = actionInProgress,
            infos = infos,
            settingsAction = {
                it.navigateTo(VpnScreen())
            },
            action = {
                when {
                    vpnStore.connected.value -> {
                        // Disable auto connect
                        vpnStore.setAutoConnect(false)

                        vpnClient.disconnect()
                    }

                    // Branches test .value snapshots in order, so a store that is both connected
                    // and ready takes the disconnect path.
                    vpnStore.readyToConnect.value -> {
                        val configuration =
                            vpnStore.configuration.get()
                        val lastConnectionUuid =
                            configuration?.lastConnectionUuid
                        val lastConnectionConfig =
                            if (lastConnectionUuid == null) null
                            else vpnStore.getConfigByUuid(lastConnectionUuid)
                        val token =
                            configuration?.vpnToken
                        val password =
                            vpnCredentials.password

                        // Connecting directly needs all three: a last config found by UUID, a
                        // stored token and a non-empty password. Note that the password is only
                        // checked here and is not passed to connect.
                        if (lastConnectionConfig != null && token != null && password.isNotEmpty()) {
                            // A fresh empty state is handed to connect as its TOTP holder.
                            val totpState =
                                mutableStateOf("")
                            // The token's characters, not the password, are what connect receives
                            // as secondPassword.
                            val passwordArray =
                                token.toCharArray()
                            vpnClient.connect(
                                lastConnectionConfig,
                                totpState,
                                secondPassword = passwordArray
                            )
                        } else {
                            // Opens the screen with the last config preselected, which is null
                            // when no last UUID was stored or no config matched it.
                            it.navigateTo(
                                VpnScreen(
                                    preselectParams = lastConnectionConfig
                                )
                            )
                        }
                    }

                    else -> {
                        // When neither connected nor ready, the screen opens without any
                        // preselected parameters.
                        it.navigateTo(
                            VpnScreen()
                        )
                    }
                }
            }
        )

}
