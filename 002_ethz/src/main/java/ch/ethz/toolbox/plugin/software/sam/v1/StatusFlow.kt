/*
 * Converts the nullable stored agent into its AgentStatus, emitting one status per upstream value
 * so the other SAM flows can work on a non-null stream.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.SamAgentV2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StatusFlow(
    private val upstream: Flow<SamAgentV2?>
) : Flow<AgentStatus> {
    override suspend fun collect(collector: FlowCollector<AgentStatus>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(
        private val downstream: FlowCollector<AgentStatus>
    ) : FlowCollector<SamAgentV2?> {
        override suspend fun emit(value: SamAgentV2?) {
            // A null agent becomes UNSPECIFIED, which later shows Install.
            val status = value?.installed ?: AgentStatus.UNSPECIFIED
            downstream.emit(status)
        }
    }
}
