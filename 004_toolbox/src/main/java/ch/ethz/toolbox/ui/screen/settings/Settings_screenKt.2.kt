/*
 * Renders the three-option theme picker: dark, light and follow-system. Each button writes the
 * choice through the settings model inside a coroutine and then mirrors it into the shared
 * darkModeOverride state, which drives which button shows as selected. Choosing the theme that
 * already matches the system stores no override (null, shown as UNSET), so an explicit dark or
 * light preference is only kept when it differs from the system. Small accessors for version and
 * boolean state follow.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrightnessAuto
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Icon
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.version.Version
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Applied to every button so the row keeps one compact height.
 */
private val compactHeight = 56.dp

/**
 * Caps each of the three buttons, so the row is at most 270 dp wide.
 */
private val maxWidth = 90.dp

// Content of the dark mode segmented button row: dark, light and follow-system.
@Composable
private fun DarkModeSegmentButtons(
    darkModeOverride: MutableState<Ternary?>,
    coroutineScope: CoroutineScope,
    model: SettingsScreenModel,
    isSystemInDarkTheme: Boolean,
    scope: SingleChoiceSegmentedButtonRowScope,
) {
    // SegmentedButton is an extension on the row scope, so it needs this receiver to be callable.
    with(scope) {
        SegmentedButton(
            modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
            selected = darkModeOverride.value == Ternary.TRUE,
            onClick = remember(coroutineScope, model, isSystemInDarkTheme) {
                {
                    // Clicking the already-selected button does nothing and launches no coroutine.
                    // A null state matches no button, so any click goes through.
                    if (darkModeOverride.value != Ternary.TRUE) {
                        coroutineScope.launch {
                            // Example: the system is dark and the user taps Dark. The preference
                            // is cleared to null and the state becomes UNSET, so the follow-system
                            // button lights up instead of Dark. The state is only assigned after
                            // the model call, inside the coroutine.
                            if (isSystemInDarkTheme) {
                                model.setPreferenceDarkTheme(null)
                                darkModeOverride.value = Ternary.UNSET
                            } else {
                                model.setPreferenceDarkTheme(true)
                                darkModeOverride.value = Ternary.TRUE
                            }
                        }
                    }
                }
            },
            shape = SegmentedButtonDefaults.itemShape(index = 0, count = 3),
            label = { Icon(Icons.Default.DarkMode, "Dark-mode icon") },
            icon = {
                Icon(
                    modifier = Modifier.fillMaxSize(),
                    imageVector = Icons.Default.Check,
                    contentDescription = "Icon",
                )
            },
        )
        SegmentedButton(
            modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
            selected = darkModeOverride.value == Ternary.FALSE,
            onClick = remember(coroutineScope, model, isSystemInDarkTheme) {
                {
                    if (darkModeOverride.value != Ternary.FALSE) {
                        coroutineScope.launch {
                            // Mirror of the dark case. On a light system, tapping Light stores
                            // null and selects follow-system. Only a dark system keeps an explicit
                            // false.
                            if (!isSystemInDarkTheme) {
                                model.setPreferenceDarkTheme(null)
                                darkModeOverride.value = Ternary.UNSET
                            } else {
                                model.setPreferenceDarkTheme(false)
                                darkModeOverride.value = Ternary.FALSE
                            }
                        }
                    }
                }
            },
            shape = SegmentedButtonDefaults.itemShape(index = 1, count = 3),
            label = { Icon(Icons.Filled.LightMode, "Light-mode icon") },
            icon = {
                Icon(
                    modifier = Modifier.fillMaxSize(),
                    imageVector = Icons.Default.Check,
                    contentDescription = "Icon",
                )
            },
        )
        SegmentedButton(
            modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
            selected = darkModeOverride.value == Ternary.UNSET,
            onClick = remember(coroutineScope, model, isSystemInDarkTheme) {
                {
                    // Follow-system clears the preference whatever the current system theme is.
                    if (darkModeOverride.value != Ternary.UNSET) {
                        coroutineScope.launch {
                            model.setPreferenceDarkTheme(null)
                            darkModeOverride.value = Ternary.UNSET
                        }
                    }
                }
            },
            shape = SegmentedButtonDefaults.itemShape(index = 2, count = 3),
            label = { Icon(Icons.Filled.BrightnessAuto, "System-mode icon") },
            icon = {
                Icon(
                    modifier = Modifier.fillMaxSize(),
                    imageVector = Icons.Default.Check,
                    contentDescription = "Icon",
                )
            },
        )
    }
}

// Accessors for the version-check state.
private val State<Version>._updateVersion: Version
    get() = value

/**
 * Reads the current value of a boolean state holder.
 */
private fun (MutableState<Boolean>).get(): Boolean {
    return value
}

/**
 * Writes through to the state value, so composables reading it see the new value.
 */
private fun (MutableState<Boolean>).set(value: Boolean) {
    this.value = value
}
