/*
 * Shows a settings row that lets the user either follow the system theme or force light or dark
 * mode. The choice is stored through the model's darkModeOverride and setDarkModeOverride pair as
 * a nullable Boolean, and is mirrored locally as a Ternary that drives the segmented buttons. A
 * LaunchedEffect reloads the stored value whenever the model's stored window settings change. Each
 * click writes the new value in a coroutine and only then updates the local selection. Button
 * indices 0, 1 and 2 map to null, false and true in both directions.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

// Row with the "Force Dark Mode" label and segmented buttons to choose auto, light or dark.
@Composable
fun DarkModeSwitcher(
    model: SettingsScreenModel
) {

    var darkModeResult by remember { mutableStateOf("") }
    var darkModeResultVisible by remember { mutableStateOf(true) }

    // The scope belongs to this composition, so a write still in progress is cancelled if the row
    // leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    // Starts as UNSET, so "Auto" shows as selected until the effect below has read the stored
    // value.
    var segmentState by remember { mutableStateOf(Ternary.UNSET) }

    // Only changes the first button's label; choosing Auto stores null rather than the current
    // system value.
    val systemIsDarkMode = isSystemInDarkTheme()

    // Reload the stored override whenever the stored settings change
    LaunchedEffect(model.windowSettings.storedSettings) {

        // A null override means "follow the system", which maps to UNSET and button 0.
        segmentState = when (model.darkModeOverride()) {
            true -> Ternary.TRUE
            false -> Ternary.FALSE
            null -> Ternary.UNSET
        }

    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ){

        Text(text = "Force Dark Mode")

        if (darkModeResultVisible) {

            Text(
                text = darkModeResult,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )

        }

        SingleChoiceSegmentedButtonRow {

            val options = listOf(
                if (systemIsDarkMode) "Auto (Dark)" else "Auto (Light)",
                "Light",
                "Dark"
            )

            // Button order must match both the onClick mapping and the selected mapping, because
            // both work by index.
            options.forEachIndexed { index, label ->

                SegmentedButton(
                    modifier = Modifier.widthIn(70.dp),
                    shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                    onClick = {

                        coroutineScope.launch {

                            // The selection changes only after setDarkModeOverride returns. For
                            // example, tapping "Light" (index 1) stores false and then selects
                            // FALSE.
                            segmentState = when (index) {

                                0 -> {
                                    model.setDarkModeOverride(null)
                                    Ternary.UNSET
                                }

                                1 -> {
                                    model.setDarkModeOverride(false)
                                    Ternary.FALSE
                                }

                                else -> {
                                    model.setDarkModeOverride(true)
                                    Ternary.TRUE
                                }

                            }

                        }

                    },
                    selected = when (segmentState) {
                        // This is the inverse of the click mapping. The else branch covers TRUE,
                        // which highlights "Dark" at index 2.
                        Ternary.UNSET -> {
                            index == 0
                        }
                        Ternary.FALSE -> {
                            index == 1
                        }
                        else -> {
                            index == 2
                        }
                    }
                ) {
                    Text(label)
                }

            }

        }

    }

}
