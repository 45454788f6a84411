/*
 * Shows a three-way segmented control for the nullable kissMode flag in the stored window
 * settings. When the storedSettings object changes, the flag is read back into local Ternary
 * state. Each click updates that state at once and then writes the matching value from a
 * coroutine.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

// Row with the expert mode label and a segmented switch; the switch state is loaded
// from the stored window settings and written back when an option is picked.
@Composable
private fun KissModeSwitcher(
    model: SettingsScreenModel,
) {

    // The scope is tied to this composable, so a write still pending when it leaves composition is
    // cancelled along with it.
    val coroutineScope = rememberCoroutineScope()

    // Starts as UNSET, so the "Reset" button shows as selected until the effect below has loaded
    // the stored value.
    val kissSegmentState = remember {
        mutableStateOf(Ternary.UNSET)
    }

    val storedSettings = model.windowSettings.storedSettings

    // Keyed on the storedSettings instance, not on its contents: the read is repeated only when a
    // recomposition supplies a different instance.
    LaunchedEffect(storedSettings) {

        val settings = model.windowSettings.storedSettings.get()

        // With no stored settings, settings?.kissMode is null and maps to UNSET, the same as a
        // stored null flag.
        kissSegmentState.value = when (settings?.kissMode) {

            true -> Ternary.TRUE

            false -> Ternary.FALSE

            null -> Ternary.UNSET

        }

    }

    Row (modifier = Modifier
        .fillMaxWidth()
        .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Expert Mode")
        SingleChoiceSegmentedButtonRow {

            // The list order sets each button's index, so UNSET at index 0 gets the leading
            // itemShape and TRUE at index 2 gets the trailing one.
            val options = listOf(
                Ternary.UNSET,
                Ternary.FALSE,
                Ternary.TRUE,
            )

            val optionLabels = mapOf(

                Ternary.UNSET to "Reset",

                Ternary.FALSE to "OFF",

                Ternary.TRUE to "ON",

            )

            // The selection changes before the write finishes, so the control can show a value
            // that was never stored.
            options.forEachIndexed { index, option ->
                SegmentedButton(
                    selected = kissSegmentState.value == option,
                    onClick = {

                        kissSegmentState.value = option

                        when (option) {

                            // Reset stores null for the flag rather than choosing true or false.
                            Ternary.UNSET -> {
                                coroutineScope.launch {
                                    // If there were no previous settings, the lambda returns null
                                    // instead of creating settings that hold the flag.
                                    model.windowSettings.storedSettings.update { previous ->
                                        previous?.copy(kissMode = null)
                                    }
                                }
                            }

                            Ternary.FALSE -> {
                                coroutineScope.launch {
                                    model.windowSettings.storedSettings.update { previous ->
                                        previous?.copy(kissMode = false)
                                    }
                                }
                            }

                            Ternary.TRUE -> {
                                coroutineScope.launch {
                                    model.windowSettings.storedSettings.update { previous ->
                                        previous?.copy(kissMode = true)
                                    }
                                }
                            }

                        }

                        },
                    shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                    label = {

                        Text(optionLabels[option] ?: "")

                    },

                )
            }
        }
    }

}
