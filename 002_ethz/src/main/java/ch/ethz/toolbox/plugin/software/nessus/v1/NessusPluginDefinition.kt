/*
 * Registers the Nessus agent as a plugin in the agent section and builds its home-screen tile from
 * the stored agent state. Every tile property is derived from one status flow, so the label,
 * status, enabled state and info text change together when the store emits. A
 * managed-configuration feature flag, read on each access, can block uninstalling an installed
 * agent: the tile is then disabled, shows an organization notice, and its action does nothing.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.FeatureFlag
import ch.ethz.toolbox.device.ManagedConfig
import ch.ethz.toolbox.device.ManagedConfigStore
import ch.ethz.toolbox.plugin.PluginDefinition
import ch.ethz.toolbox.plugin.PluginHomescreen
import ch.ethz.toolbox.plugin.Section
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class NessusPluginDefinition(
    storage: NessusStore,
    private val managedConfig: ManagedConfig = ManagedConfigStore.current,
) : PluginDefinition(
    section = Section.AGENT,
    pluginId = nessusPluginId
) {
    /**
     * A null stored record counts as UNSPECIFIED, so a device with no record is offered
     * installation.
     */
    private val installedFlow: Flow<AgentStatus> = storage.nessus.updates.map { nessus ->
        nessus?.installed ?: AgentStatus.UNSPECIFIED
    }

    internal val uninstallDisabled: Boolean
        get() = managedConfig.featureFlags.contains(FeatureFlag.DISABLE_NESSUS_UNINSTALL)

    /**
     * A new tile is built on each read, and every flow in it maps the same installed state.
     */
    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            "Nessus",
            installedFlow.map {
                // Any status other than the three named here, such as an in-progress state, is
                // labelled Ongoing.
                when (it) {
                    AgentStatus.UNINSTALLED, AgentStatus.UNSPECIFIED -> "Install"
                    AgentStatus.INSTALLED -> "Uninstall"
                    else -> "Ongoing"
                }
            },
            installedFlow.map {
                when (it) {
                    AgentStatus.INSTALLED -> Icons.AutoMirrored.Filled.ArrowForward
                    AgentStatus.UNINSTALLED -> Icons.AutoMirrored.Filled.ArrowForward
                    else -> Icons.AutoMirrored.Filled.ArrowForward
                }
            },
            installedFlow,
            flowOf(true),
            // The action stays available unless an installed agent may not be uninstalled
            installedFlow.map {
                !uninstallDisabled || it != AgentStatus.INSTALLED
            },
            infos = installedFlow.map {
                // This uses the same condition that disables the tile, so the notice appears
                // exactly when the action is blocked.
                if (uninstallDisabled && it == AgentStatus.INSTALLED) {
                    listOf("Managed by your organization")
                } else {
                    emptyList()
                }
            },
            action = { navigator ->
                when (installedFlow.firstOrNull()) {
                    AgentStatus.INSTALLED -> {
                        if (!uninstallDisabled) {
                            navigator.navigateTo(
                                NessusAgentUninstallationScreen()
                            )
                        }
                    }
                    else -> {
                        navigator.navigateTo(
                            NessusAgentInstallationScreen()
                        )
                    }
                }
            }
        )
}
