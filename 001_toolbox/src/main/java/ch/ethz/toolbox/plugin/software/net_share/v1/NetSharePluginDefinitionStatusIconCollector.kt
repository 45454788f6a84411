/*
 * Maps each received value, cast to AgentStatus or null, to the net share status icon and emits it
 * to the wrapped downstream collector. A value of any other type makes the cast throw
 * ClassCastException.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.ui.graphics.vector.ImageVector
import ch.ethz.toolbox.device.AgentStatus
import kotlinx.coroutines.flow.FlowCollector

class NetSharePluginDefinitionStatusIconCollector<T>(
    private val downstream: FlowCollector<ImageVector>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(
            when (value as AgentStatus?) {
                AgentStatus.INSTALLED -> Icons.AutoMirrored.Filled.ArrowForward
                AgentStatus.UNINSTALLED -> Icons.AutoMirrored.Filled.ArrowForward
                else -> Icons.AutoMirrored.Filled.ArrowForward
            }
        )
    }
}
