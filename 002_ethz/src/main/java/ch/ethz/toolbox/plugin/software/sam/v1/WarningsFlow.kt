/*
 * Emits the info lines shown with the plugin for each upstream status, re-reading the plugin's
 * uninstall flag each time; a flag change appears only with the next status.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.device.AgentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WarningsFlow(
    private val upstream: Flow<AgentStatus>,
    private val definition: SamPluginDefinition
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(Collector(collector, definition))
    }

    private class Collector(
        private val downstream: FlowCollector<List<String>>,
        private val definition: SamPluginDefinition
    ) : FlowCollector<AgentStatus> {
        override suspend fun emit(value: AgentStatus) {
            // This is the exact opposite of UninstallEnabledFlow's condition, so a warning appears
            // precisely when the quick action is off.
            val warnings = if (definition.uninstallDisabled && value == AgentStatus.INSTALLED) {
                listOf("Managed by your organization")
            } else {
                emptyList()
            }
            downstream.emit(warnings)
        }
    }
}
