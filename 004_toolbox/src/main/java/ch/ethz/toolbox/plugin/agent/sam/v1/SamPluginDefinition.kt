/*
 * Exposes the SAM plugin's homescreen entry, deriving its label, icon and status from the SAM
 * agent record held in SamStore. Every homescreen flow is built from one status flow, and the
 * click handler reads that status once to choose between the installation and uninstallation
 * screens.
 */
package ch.ethz.toolbox.plugin.agent.sam.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.plugin.Section
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class SamPluginDefinition(
    storage: SamStore,
) : PluginDefinition(Section.SOFTWARE, pluginId = PluginId("sam", "1")) {

    /**
     * A null stored record falls back to UNSPECIFIED, so the homescreen treats "nothing stored
     * yet" as not installed.
     */
    private val installedFlow: Flow<AgentStatus> = storage.sam.updates.map { it?.installed ?: AgentStatus.UNSPECIFIED }

    /**
     * As a getter, every access builds a new PluginHomescreen whose flows each re-map
     * installedFlow.
     */
    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            "SAM",
            installedFlow.map {
                // UNSPECIFIED and UNINSTALLED both offer installing and INSTALLED offers
                // uninstalling; any other status is shown as an ongoing operation.
                when (it) {
                    AgentStatus.UNSPECIFIED     -> "Install"
                    AgentStatus.UNINSTALLED     -> "Install"
                    AgentStatus.INSTALLED       -> "Uninstall"
                    else  -> "Ongoing"
                }
            },
            installedFlow.map {
                when (it) {
                    AgentStatus.UNSPECIFIED     -> Icons.AutoMirrored.Filled.ArrowForward
                    AgentStatus.UNINSTALLED     -> Icons.AutoMirrored.Filled.ArrowForward
                    AgentStatus.INSTALLED       -> Icons.AutoMirrored.Filled.ArrowForward
                    else  -> Icons.AutoMirrored.Filled.ArrowForward
                }
            },
            installedFlow,
            flowOf(true),
            flowOf(listOf()),
            { navigator ->
                when (installedFlow.firstOrNull()) {
                    // firstOrNull takes the status once at click time; any other value, including
                    // null from an empty flow, opens the installation screen.
                    AgentStatus.INSTALLED -> navigator.navigateTo(SAMAgentUninstallationScreen())
                    else -> navigator.navigateTo(SAMAgentInstallationScreen())
                }
            }
        )
}
