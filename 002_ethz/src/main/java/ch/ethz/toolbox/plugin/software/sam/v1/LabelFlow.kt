/*
 * Maps each AgentStatus from upstream to the homescreen action label and emits it downstream in
 * arrival order, one label per status.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.device.AgentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LabelFlow(
    private val upstream: Flow<AgentStatus>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(
        private val downstream: FlowCollector<String>
    ) : FlowCollector<AgentStatus> {
        override suspend fun emit(value: AgentStatus) {
            val label = when (value) {
                // A missing agent reaches here as UNSPECIFIED from StatusFlow, so it also offers
                // Install.
                AgentStatus.UNINSTALLED,
                AgentStatus.UNSPECIFIED -> "Install"

                // Every status not listed here falls through to Ongoing.
                AgentStatus.INSTALLED -> "Uninstall"
                else -> "Ongoing"
            }
            downstream.emit(label)
        }
    }
}
