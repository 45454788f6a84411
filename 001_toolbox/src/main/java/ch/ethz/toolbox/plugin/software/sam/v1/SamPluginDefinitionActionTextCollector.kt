/*
 * Converts each received AgentStatus, or null, into the label for the SAM install action and
 * forwards it downstream.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.device.AgentStatus
import kotlinx.coroutines.flow.FlowCollector

class SamPluginDefinitionActionTextCollector<T>(
    private val downstream: FlowCollector<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(
            when (value as AgentStatus?) {
                AgentStatus.UNINSTALLED -> "Install"
                AgentStatus.UNSPECIFIED -> "Install"
                AgentStatus.INSTALLED -> "Uninstall"
                else -> "Ongoing"
            }
        )
    }
}
