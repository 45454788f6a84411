/*
 * Turns on the spinner while the model emits an update check, then marks the check done after one
 * second.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

private suspend fun CheckVersionAction(
  spinning: MutableState<Boolean>,
  model: SettingsScreenModel,
  isChecked: MutableState<Boolean>
) {
  spinning.value = true

  model.emitUpdateCheck()

  delay(1000.milliseconds)
  writeIsChecked(isChecked, true)

  spinning.value = false
}
