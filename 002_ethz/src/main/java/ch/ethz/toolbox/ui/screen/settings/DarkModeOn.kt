/*
 * Turns the dark mode override on through the model, passing the system setting, then selects the
 * TRUE segment.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState

internal suspend fun DarkModeOn(
  model: SettingsScreenModel,
  systemIsDarkMode: Boolean,
  segmentState: MutableState<Ternary>
) { // TRUE
  model.setDarkModeOverride(true, systemIsDarkMode)
  segmentState.value = Ternary.TRUE
}
