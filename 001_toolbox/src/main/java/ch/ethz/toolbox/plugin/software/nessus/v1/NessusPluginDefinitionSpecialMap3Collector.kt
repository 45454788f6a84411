/*
 * Turns each upstream AgentStatus into an icon for the wrapped ImageVector collector, sending
 * exactly one icon per status.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.ui.graphics.vector.ImageVector

import ch.ethz.toolbox.device.AgentStatus

import kotlinx.coroutines.flow.FlowCollector

class NessusPluginDefinitionSpecialMap3Collector<T>(
  private val collector: FlowCollector<ImageVector>
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val it: AgentStatus = value as AgentStatus
    collector.emit(
        when(it) {
          // Both branches return the same forward arrow, so the emitted icon never varies with
          // status; the auto-mirrored variant flips in right-to-left layouts.
          AgentStatus.INSTALLED, AgentStatus.UNINSTALLED ->
            Icons.AutoMirrored.Filled.ArrowForward
          else -> Icons.AutoMirrored.Filled.ArrowForward
        })
  }
}
