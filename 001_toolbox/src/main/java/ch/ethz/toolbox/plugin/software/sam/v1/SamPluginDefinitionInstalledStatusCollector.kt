/*
 * Reads the installed status from each received SamAgentV2 and emits it downstream.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.SamAgentV2
import kotlinx.coroutines.flow.FlowCollector

class SamPluginDefinitionInstalledStatusCollector<T>(
    private val downstream: FlowCollector<AgentStatus>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        downstream.emit(
            (value as SamAgentV2?)?.installed ?: AgentStatus.UNSPECIFIED
        )
    }
}
