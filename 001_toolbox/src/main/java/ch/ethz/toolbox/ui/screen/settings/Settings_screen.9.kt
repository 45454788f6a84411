/*
 * Renders a settings row for choosing a dark-mode override and keeps that row in sync with the
 * stored window settings. When the row is first shown, and whenever the stored settings change, an
 * effect reads the model's override and turns true, false or null into the Ternary selection. Each
 * of the three segmented buttons acts only when it is not already selected. It then launches a
 * coroutine that writes the override through the window settings and afterwards updates both the
 * selection and isDarkMode. A failed write leaves the selection unchanged and only logs the error.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoMode
import androidx.compose.material.icons.filled.Brightness4
import androidx.compose.material.icons.filled.Brightness7
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import co.touchlab.kermit.Logger
import kotlinx.coroutines.launch

// Dark Mode Switcher
// A row with a label, the current override result and a segmented choice of
// forced dark, forced light, or following the system.
@Composable
fun DarkModeSwitcher(model: SettingsScreenModel) {
  val darkModeResult by remember { mutableStateOf("") }
  val darkModeResultVisible by remember { mutableStateOf(true) }
  val coroutineScope = rememberCoroutineScope()
  // Starts as UNSET, so the Auto segment shows as selected until the effect below has read the
  // stored override.
  val segmentState = remember { mutableStateOf(Ternary.UNSET) }
  // Read during composition, so the Auto handler uses the system theme from the latest
  // recomposition. It is also a remember key, which rebuilds the handlers when the system theme
  // flips.
  val systemIsDarkMode = isSystemInDarkTheme()
  // Load the stored override whenever the stored settings change
  LaunchedEffect(model.windowSettings.storedSettings) {
    // Maps the nullable override: true selects Dark, false selects Light and null selects Auto.
    when (model.darkModeOverride()) { true -> Ternary.TRUE; false -> Ternary.FALSE; null -> Ternary.UNSET }
      .also { segmentState.value = it }
  }
  // Render UI
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .height(50.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text("Force Dark Mode")
    if (darkModeResultVisible) {
      Text(
        text = darkModeResult,
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.bodyMedium
      )
    }
    // Only segmentState decides which segment shows as selected, so after a failed write the old
    // segment stays highlighted.
    SingleChoiceSegmentedButtonRow {
      SegmentedButton(
        selected = segmentState.value == Ternary.TRUE,
        onClick = remember(coroutineScope, model, systemIsDarkMode) { {
          // Clicking the segment that is already selected does nothing, so no redundant write or
          // coroutine is started.
          if (segmentState.value != Ternary.TRUE) {
            coroutineScope.launch {
              try {
                // The override is persisted first. If this call throws, the two assignments below
                // are skipped, so the selection and isDarkMode keep their old values and only the
                // log entry remains.
                model.windowSettings.setDarkModeOverride(true)
                segmentState.value = Ternary.TRUE
                isDarkMode = true
              } catch (e: Exception) {
                Logger.e("Failed setting dark mode override to dark mode: ${e.message}", e)
              }
            }
          }
        } },
        shape = SegmentedButtonDefaults.itemShape(0, 3),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(Icons.Filled.Brightness4, null) },
        label = { Text("Dark") },
      )
      // itemShape index 1 of 3 gives this segment the middle shape, between Dark at 0 and Auto at
      // 2. Its handler mirrors Dark, but stores false.
      SegmentedButton(
        selected = segmentState.value == Ternary.FALSE,
        onClick = remember(coroutineScope, model, systemIsDarkMode) {
          {
            if (segmentState.value != Ternary.FALSE) {
              coroutineScope.launch {
                try {
                  model.windowSettings.setDarkModeOverride(false)
                  segmentState.value = Ternary.FALSE
                  isDarkMode = false
                } catch (e: Exception) {
                  Logger.e("Failed setting dark mode override to light mode: ${e.message}", e)
                }
              }
            }
          }
        },
        shape = SegmentedButtonDefaults.itemShape(1, 3),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(Icons.Filled.Brightness7, null) },
        label = { Text("Light") },
      )
      // Auto clears the stored override by passing null. It then copies the system theme into
      // isDarkMode, so if the system was dark at the last composition, isDarkMode becomes true.
      SegmentedButton(
        selected = segmentState.value == Ternary.UNSET,
        onClick = remember(coroutineScope, model, systemIsDarkMode) {
          {
            if (segmentState.value != Ternary.UNSET) {
              coroutineScope.launch {
                try {
                  model.windowSettings.setDarkModeOverride(null)
                  segmentState.value = Ternary.UNSET
                  isDarkMode = systemIsDarkMode
                } catch (e: Exception) {
                  Logger.e("Failed resetting dark mode override to system mode: ${e.message}", e)
                }
              }
            }
          }
        },
        shape = SegmentedButtonDefaults.itemShape(2, 3),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(imageVector = Icons.Filled.AutoMode, null) },
        label = { Text("Auto") }
      )
    }
  }
}
