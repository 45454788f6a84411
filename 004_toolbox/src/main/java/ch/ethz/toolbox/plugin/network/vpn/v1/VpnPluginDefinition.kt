/*
 * Registers the VPN plugin under remote access and builds its homescreen tile, whose status
 * follows the stored VPN configuration and whose tap opens the VPN screen.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.plugin.Section

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class VpnPluginDefinition(
    vpnStore: VpnStore
) : PluginDefinition(
    Section.REMOTE_ACCESS,
    PluginId("vpn", "1")
) {
    /**
     * Only a CONNECTED state maps to INSTALLED; a null configuration or any other state maps to
     * UNINSTALLED.
     */
    private val status: Flow<AgentStatus> = vpnStore.configuration.updates.map {
        if (it?.state == VpnState.CONNECTED) AgentStatus.INSTALLED else AgentStatus.UNINSTALLED
    }

    /**
     * Each read builds a new tile, but every tile shares the one status flow.
     */
    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            name = "VPN",
            description = flowOf("Manage"),
            icon = flowOf(Icons.AutoMirrored.Filled.ArrowForward),
            status = status,
            sectionEnabled = flowOf(true)
        ) { navigator ->
            navigator.navigateTo(VpnScreen())
        }
}
