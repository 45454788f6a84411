/*
 * Maps each emitted environment to the set of environment types of its active configs and forwards
 * that set to the downstream collector.
 */
package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentType
import kotlinx.coroutines.flow.FlowCollector

class EnvironmentTypesCollector<T>(
    private val downstream: FlowCollector<Set<EnvironmentType>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values must be Environment or null; any other type makes this cast throw.
        val environment = value as Environment?
        // Without an environment or active configs, fall back to production only.
        val active = environment
            ?.activeTrustnixConfigs()
            ?.map { it.env }
            ?.toSet()
            ?: setOf(EnvironmentType.PRODUCTION)

        downstream.emit(active)
    }
}
