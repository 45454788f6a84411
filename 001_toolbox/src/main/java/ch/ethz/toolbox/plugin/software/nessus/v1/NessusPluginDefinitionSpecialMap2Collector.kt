/*
 * Turns each upstream AgentStatus into one action label for the wrapped String collector.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import ch.ethz.toolbox.device.AgentStatus

import kotlinx.coroutines.flow.FlowCollector

class NessusPluginDefinitionSpecialMap2Collector<T>(
  private val collector: FlowCollector<String>
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val it: AgentStatus = value as AgentStatus
    // Label of the action offered for the current agent status
    collector.emit(
        when(it) {
          AgentStatus.INSTALLED -> "Uninstall"
          // An UNSPECIFIED status still offers Install; every status not named here yields
          // Ongoing.
          AgentStatus.UNINSTALLED, AgentStatus.UNSPECIFIED -> "Install"
          else -> "Ongoing"
        })
  }
}
