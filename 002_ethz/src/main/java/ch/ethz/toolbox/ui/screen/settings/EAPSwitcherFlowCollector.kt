/*
 * Turns each upstream value, cast to a nullable Environment, into a preview flag for downstream.
 */
package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.Stage

import kotlinx.coroutines.flow.FlowCollector

private class EAPSwitcherFlowCollector<T>(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null value gives false, because null never equals PREVIEW.
        downstream.emit((value as Environment?)?.stage == Stage.PREVIEW)
    }
}
