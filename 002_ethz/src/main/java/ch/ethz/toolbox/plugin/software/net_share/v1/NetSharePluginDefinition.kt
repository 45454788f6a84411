/*
 * Builds the Net Share tile for the plugin homescreen from the store's share status. That one
 * status flow feeds the tile's status, its action label and its icon. Tapping the action always
 * opens NetShareScreen.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.Section

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class NetSharePluginDefinition(
    netShareStore: NetShareStore,
) : PluginDefinition(
    section = Section.NET_SHARE,
    pluginId = netSharePluginId,
) {

    /**
     * This is the same MutableStateFlow instance as the store's, so any status the store sets
     * shows up on the tile.
     */
    private val installedFlow: MutableStateFlow<AgentStatus> =
        netShareStore.shareStatus

    /**
     * The getter builds a new PluginHomescreen on each read. Each copy maps the shared flow again.
     */
    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            title = "IT-Shop Net Share",
            actionLabel = installedFlow.map { status ->
                when (status) {
                    // The store starts as UNSPECIFIED, so a fresh tile reads "Connect". Any status
                    // not listed here falls through to "Connecting".
                    AgentStatus.UNINSTALLED, AgentStatus.UNSPECIFIED -> "Connect"
                    AgentStatus.INSTALLED -> "Disconnect"
                    else -> "Connecting"
                }
            },
            actionIcon = installedFlow.map { status ->
                when (status) {
                    AgentStatus.INSTALLED, AgentStatus.UNINSTALLED -> Icons.AutoMirrored.Filled.ArrowForward
                    else -> Icons.AutoMirrored.Filled.ArrowForward
                }
            },
            status = installedFlow,
            actionEnabled = flowOf(true),
            infos = flowOf(emptyList()),
            action = { navigator ->
                navigator.navigateTo(NetShareScreen())
            }
        )

}
