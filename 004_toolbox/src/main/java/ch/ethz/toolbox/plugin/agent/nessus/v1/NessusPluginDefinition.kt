/*
 * Registers the Nessus agent in the software section and builds its home-screen tile from the
 * stored agent state. The label, icon and status all derive from installedFlow. The getter builds
 * a new PluginHomescreen on each access. The action reads the status once to choose between the
 * uninstall and install screens.
 */
package ch.ethz.toolbox.plugin.agent.nessus.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.AgentStatus.INSTALLED
import ch.ethz.toolbox.device.AgentStatus.UNINSTALLED
import ch.ethz.toolbox.device.AgentStatus.UNSPECIFIED
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.PluginId
import ch.ethz.toolbox.plugin.Section

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class NessusPluginDefinition(
    storage: NessusStore,
    private val nessusMgr: NessusAgentManager
) : PluginDefinition(Section.SOFTWARE, PluginId("nessus", "1")) {

    /**
     * A null stored state counts as UNSPECIFIED, so a fresh store shows Install.
     */
    private val installedFlow: Flow<AgentStatus> = storage
        .nessus
        .updates
        .map { state -> state?.installed ?: UNSPECIFIED }

    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            title = "Nessus",
            actionLabel = installedFlow.map { installed ->
                when(installed) {
                    // Any status other than these three, such as an in-progress one, falls to the
                    // Ongoing label.
                    UNINSTALLED, UNSPECIFIED -> "Install"
                    INSTALLED -> "Uninstall"
                    else -> "Ongoing"
                }
            },
            actionIcon = installedFlow.map { Icons.AutoMirrored.Filled.ArrowForward },
            status = installedFlow,
            actionEnabled = flowOf(true),
            infos = flowOf(emptyList()),
            action = { navigator ->
                when (installedFlow.firstOrNull()) {
                    // firstOrNull collects one value and stops; every status except INSTALLED
                    // opens the installation screen.
                    INSTALLED -> navigator.navigateTo(NessusAgentUninstallationScreen())
                    else -> navigator.navigateTo(NessusAgentInstallationScreen())
                }
            }
        )


}
