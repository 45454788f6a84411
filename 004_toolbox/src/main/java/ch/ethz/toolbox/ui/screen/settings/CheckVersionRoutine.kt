/*
 * Requests an update check while showing the spinner, then marks the check as done.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun checkVersionRoutine(
    spinning: MutableState<Boolean>,
    model: SettingsScreenModel,
    isChecked: MutableState<Boolean>,
) {
    spinning.value = true
    model.emitUpdateCheck()
    // Fixed one-second pause before clearing the spinner, whatever the check's result.
    delay(1000)
    isChecked.value = true
    spinning.value = false
}
