/*
 * Removes the dark mode override by passing null to the model, then selects the UNSET segment.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.MutableState

internal suspend fun DarkModeUnset(
  model: SettingsScreenModel,
  systemIsDarkMode: Boolean,
  segmentState: MutableState<Ternary>
) { // UNSET (auto/system)
  model.setDarkModeOverride(null, systemIsDarkMode)
  segmentState.value = Ternary.UNSET
}
