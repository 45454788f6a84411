package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.Stage
import kotlinx.coroutines.flow.FlowCollector

class EapSwitcherMapCollector<T>(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<T> {
    // This function is called by the upstream. Because we use the
    // operator `map`, "it" is of the type provided by the upstream.
    override suspend fun emit(value: T) {
        // Null or any stage other than PREVIEW gives false; a value that is not an Environment
        // throws ClassCastException.
        val eapSwitcherViewState = when {
            (value as Environment?)?.stage == Stage.PREVIEW -> true
            else -> false
        }

        // Emit whether the preview stage is active to the downstream.
        downstream.emit(eapSwitcherViewState)
    }
}
