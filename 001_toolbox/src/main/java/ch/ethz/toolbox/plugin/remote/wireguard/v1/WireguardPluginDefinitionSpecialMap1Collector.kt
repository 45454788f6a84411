/*
 * Reads each upstream value as a set and sends one AgentStatus per value to the wrapped collector.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import ch.ethz.toolbox.device.AgentStatus

import kotlinx.coroutines.flow.FlowCollector

class WireguardPluginDefinitionSpecialMap1Collector<T>(
  private val collector: FlowCollector<AgentStatus>
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // A value that is not a set makes this cast throw; only emptiness is checked, never the
    // elements.
    val it: Set<*> = value as Set<*>
    // No configured tunnels means the agent counts as uninstalled
    collector.emit(
        if (it.isEmpty()) AgentStatus.UNINSTALLED else AgentStatus.INSTALLED)
  }
}
