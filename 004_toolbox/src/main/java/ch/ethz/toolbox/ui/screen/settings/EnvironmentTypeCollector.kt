package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentType

import kotlinx.coroutines.flow.FlowCollector

class EnvironmentTypeCollector<T>(
    private val downstream: FlowCollector<in EnvironmentType>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T must be Environment or null at runtime; any other value throws ClassCastException
        // here.
        val environment = value as Environment?
        // Falls back to production when no environment or trustnix env is known.
        downstream.emit(environment?.trustnixConfig?.env ?: EnvironmentType.PRODUCTION)
    }
}
