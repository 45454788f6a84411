/*
 * Turns the dark mode override off through the model, passing the system setting, then selects the
 * FALSE segment.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState

internal suspend fun DarkModeOff(
  model: SettingsScreenModel,
  systemIsDarkMode: Boolean,
  segmentState: MutableState<Ternary>
) { // FALSE
  model.setDarkModeOverride(false, systemIsDarkMode)
  segmentState.value = Ternary.FALSE
}
