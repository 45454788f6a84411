/*
 * Defines the SAM agent plugin. One status stream from the stored agent feeds the homescreen
 * label, icon, status, quick-action flag and warnings, and the click handler routes to
 * installation or uninstallation. A managed-config flag can block uninstalling.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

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

class SamPluginDefinition(
    storage: SamStore,
    private val managedConfig: ManagedConfig = ManagedConfigStore.current
) : PluginDefinition(
    section = Section.AGENT,
    pluginId = samPluginId
) {

    /**
     * Each derived flow collects this separately, so every collector opens its own read of
     * storage.sam.updates.
     */
    private val installedFlow: Flow<AgentStatus> = StatusFlow(storage.sam.updates)

    internal val uninstallDisabled: Boolean
        get() = FeatureFlag.DISABLE_SAM_UNINSTALL in managedConfig.featureFlags

    override val pluginHomescreen: PluginHomescreen
        get() = PluginHomescreen(
            title = "SAM",
            actionLabel = LabelFlow(installedFlow),
            actionIcon = IconFlow(installedFlow),
            status = installedFlow,
            actionEnabled = flowOf(true),
            hasQuickAction = UninstallEnabledFlow(installedFlow, this),
            infos = WarningsFlow(installedFlow, this)
        ) { navController ->
            when (installedFlow.firstOrNull()) {
                // With uninstall disabled, clicking an installed agent does nothing; null from an
                // empty flow goes to installation.
                AgentStatus.INSTALLED -> if (!uninstallDisabled) {
                    navController.navigateTo(SAMAgentUninstallationScreen())
                }

                else -> {
                    navController.navigateTo(SAMAgentInstallationScreen())
                }
            }
        }

}
