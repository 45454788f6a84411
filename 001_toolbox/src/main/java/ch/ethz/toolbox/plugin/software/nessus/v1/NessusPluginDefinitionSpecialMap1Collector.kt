/*
 * Sends one AgentStatus per upstream value to the wrapped collector, reading it from an optional
 * NessusAgent.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.NessusAgent

import kotlinx.coroutines.flow.FlowCollector

class NessusPluginDefinitionSpecialMap1Collector<T>(
  private val collector: FlowCollector<AgentStatus>
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // A null agent sends UNSPECIFIED instead of failing.
    val it: NessusAgent? = value as NessusAgent?
    collector.emit(
        it?.installed ?: AgentStatus.UNSPECIFIED)
  }
}
