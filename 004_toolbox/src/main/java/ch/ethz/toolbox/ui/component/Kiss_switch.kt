/*
 * Renders a switch that toggles between a simple mode and an expert mode, with a tooltip naming
 * the other mode. Local state mirrors the mode held by windowSettings, and each toggle writes the
 * flipped value back to windowSettings and then navigates to the screen for that mode.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon

import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.HomeScreen
import ch.ethz.toolbox.ui.screen.kiss.ProfileKissScreen

import kotlinx.coroutines.launch

@Composable
fun KissSwitcher(
    windowSettings: WindowSettings,
    navigator: Navigator,
    modifier: Modifier = Modifier
) {
    val coroutineScope = rememberCoroutineScope()

    // Starts as false, so the switch shows as unchecked until the effect below has read the stored
    // mode.
    val currentSimpleMode = remember { mutableStateOf(false) }

    // Keyed on the windowSettings instance, so it re-reads the mode on first composition or when a
    // different instance is passed, not when the mode changes elsewhere.
    LaunchedEffect(windowSettings) {
        currentSimpleMode.value = windowSettings.isKissMode()
    }

    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
            TooltipAnchorPosition.Above
        ),
        tooltip = {
            PlainTooltip {
                // The tooltip names the mode the switch would move to, so it says expert while
                // simple mode is on.
                if(currentSimpleMode.value)
                    Text("Switch to expert mode")
                else
                    Text("Switch to simple mode")
            }
        },
        state = rememberTooltipState()
    ) {
        Switch(
            checked = currentSimpleMode.value,
            onCheckedChange = {
                coroutineScope.launch {
                    // Flip the current mode
                    currentSimpleMode.value = !currentSimpleMode.value
                    // The handler ignores the value Switch passes in and uses the flipped local
                    // state, so settings and switch stay in step.
                    windowSettings.setKissMode(currentSimpleMode.value)

                    // Switch screen if required
                    if(currentSimpleMode.value) {
                        navigator.navigateTo(ProfileKissScreen())
                    } else {
                        navigator.navigateTo(HomeScreen())
                    }
                }
            },
            modifier = modifier.pointerHoverIcon(icon = PointerIcon.Hand),
            thumbContent = if (currentSimpleMode.value) {
                {
                    Text("K")
                }
            } else {
                // With no thumb content, the thumb shows no "K" label while expert mode is on.
                null
            }
        )
    }
}
