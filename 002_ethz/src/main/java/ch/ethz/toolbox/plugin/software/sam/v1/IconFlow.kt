/*
 * Turns a stream of AgentStatus values into icons for the homescreen action. Each status received
 * from upstream is mapped and emitted downstream at once, in the same order. Each collect starts a
 * fresh collection of upstream.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.ui.graphics.vector.ImageVector
import ch.ethz.toolbox.device.AgentStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IconFlow(
    private val upstream: Flow<AgentStatus>
) : Flow<ImageVector> {
    override suspend fun collect(collector: FlowCollector<ImageVector>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(
        private val downstream: FlowCollector<ImageVector>
    ) : FlowCollector<AgentStatus> {
        override suspend fun emit(value: AgentStatus) {
            val image = when (value) {
                AgentStatus.INSTALLED,
                AgentStatus.UNINSTALLED -> Icons.AutoMirrored.Filled.ArrowForward

                else -> Icons.AutoMirrored.Filled.ArrowForward
            }
            // Suspends until downstream has handled the icon, so upstream waits on the consumer.
            downstream.emit(image)
        }
    }
}
