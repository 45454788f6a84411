/*
 * Converts each received AgentStatus, or null, into the net share button text and forwards it
 * downstream.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import ch.ethz.toolbox.device.AgentStatus
import kotlinx.coroutines.flow.FlowCollector

class NetSharePluginDefinitionStatusTextCollector<T>(
    private val downstream: FlowCollector<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(
            when (value as AgentStatus?) {
                AgentStatus.UNINSTALLED -> "Connect"
                AgentStatus.UNSPECIFIED -> "Connect"
                AgentStatus.INSTALLED -> "Disconnect"
                else -> "Connecting"
            }
        )
    }
}
