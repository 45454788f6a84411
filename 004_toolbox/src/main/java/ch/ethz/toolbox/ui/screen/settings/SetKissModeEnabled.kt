/*
 * Launches a save of kiss mode as true and marks the segment TRUE without waiting.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun setKissModeEnabled(
    coroutineScope: CoroutineScope,
    kissSegmentState: MutableState<Ternary>,
    model: SettingsScreenModel
) {
    coroutineScope.launch { model.saveKissMode(true) }
    // Updated at once, before the launched save completes or fails.
    kissSegmentState.value = Ternary.TRUE
}
