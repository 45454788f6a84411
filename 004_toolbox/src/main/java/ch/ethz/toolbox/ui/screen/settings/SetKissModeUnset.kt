/*
 * Launches a save of a null kiss mode and shows UNSET in the segment right away.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun setKissModeUnset(
    coroutineScope: CoroutineScope,
    kissSegmentState: MutableState<Ternary>,
    model: SettingsScreenModel
) {
    coroutineScope.launch { saveKissModeUnset(model) }
    // Set before the launched coroutine has run.
    kissSegmentState.value = Ternary.UNSET
}
