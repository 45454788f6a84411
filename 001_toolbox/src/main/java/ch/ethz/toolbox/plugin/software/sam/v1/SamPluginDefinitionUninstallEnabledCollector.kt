/*
 * Decides whether the SAM uninstall action is enabled, using each status value and the
 * definition's uninstallDisabled flag.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.device.AgentStatus
import kotlinx.coroutines.flow.FlowCollector

class SamPluginDefinitionUninstallEnabledCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val definition: SamPluginDefinition,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(
            !(definition.uninstallDisabled && (value as AgentStatus?) == AgentStatus.INSTALLED)
        )
    }
}
