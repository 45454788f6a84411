/*
 * Turns each upstream value, cast to a nullable Environment, into the environment type from its
 * config for the downstream collector.
 */
package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentType

import kotlinx.coroutines.flow.FlowCollector

private class EnvironmentSwitcherFlowCollector<T>(private val downstream: FlowCollector<EnvironmentType>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null value or null config falls back to PRODUCTION.
        downstream.emit((value as Environment?)?.config?.env ?: EnvironmentType.PRODUCTION)
    }
}
