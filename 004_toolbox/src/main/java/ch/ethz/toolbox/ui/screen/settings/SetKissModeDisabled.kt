/*
 * Launches a save of kiss mode as false and marks the segment FALSE without waiting for it.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun setKissModeDisabled(
    coroutineScope: CoroutineScope,
    kissSegmentState: MutableState<Ternary>,
    model: SettingsScreenModel
) {
    coroutineScope.launch { saveKissModeDisabled(model) }
    // Set before the launched save runs or finishes, whatever its outcome.
    kissSegmentState.value = Ternary.FALSE
}
