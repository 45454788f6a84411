/*
 * Emits, for each status from upstream, whether the homescreen quick action is offered, reading
 * the plugin's uninstall flag anew each time.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.device.AgentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UninstallEnabledFlow(
    private val upstream: Flow<AgentStatus>,
    private val definition: SamPluginDefinition
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(Collector(collector, definition))
    }

    private class Collector(
        private val downstream: FlowCollector<Boolean>,
        private val definition: SamPluginDefinition
    ) : FlowCollector<AgentStatus> {
        override suspend fun emit(value: AgentStatus) {
            // False only when uninstall is disabled and the agent is INSTALLED; for example,
            // disabled with UNINSTALLED gives true.
            val enabled = !definition.uninstallDisabled || value != AgentStatus.INSTALLED
            downstream.emit(enabled)
        }
    }
}
