package ch.ethz.toolbox.plugin.software.nessus.v1

import ch.ethz.toolbox.device.AgentStatus

import kotlinx.coroutines.flow.FlowCollector

class NessusPluginDefinitionSpecialMap4Collector<T>(
  private val collector: FlowCollector<Boolean>,
  private val definition: NessusPluginDefinition
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Example: with uninstallDisabled true, INSTALLED emits false while UNINSTALLED or UNSPECIFIED
    // emit true.
    val it: AgentStatus = value as AgentStatus
    // Disabled only when uninstalling is forbidden and the agent is installed
    collector.emit(!definition.uninstallDisabled || it != AgentStatus.INSTALLED)
  }
}
