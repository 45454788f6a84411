package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentType
import kotlinx.coroutines.flow.FlowCollector

/**
 * A null Environment, config or env maps to PRODUCTION; a value that is not an Environment throws
 * ClassCastException.
 */
class EnvironmentMapCollector<T>(private val downstream: FlowCollector<EnvironmentType?>) :
    FlowCollector<T> {
    // This function is called by the upstream. Because we use the
    // operator `map`, "it" is of the type provided by the upstream.
    override suspend fun emit(value: T) {
        // Assign the environment type to the variable, falling back to production.
        val environmentType = (value as Environment?)?.config?.env ?: EnvironmentType.PRODUCTION

        // Emit the environment type to the downstream.
        downstream.emit(environmentType)
    }
}
