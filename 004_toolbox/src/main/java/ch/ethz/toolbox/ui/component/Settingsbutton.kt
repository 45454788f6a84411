/*
 * Renders a gear icon button wrapped in a tooltip that shows "Settings" above it. Clicking the
 * button asks the given navigator to navigate to a new SettingsScreen. The button is disabled
 * while updateRequired.current is true, so settings cannot be opened then.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.provider.updateRequired
import ch.ethz.toolbox.ui.screen.settings.SettingsScreen

/**
 * A composable settings button that
 * displays a button which navigates to the settings
 * screen when clicked
 *
 * @param navigator
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsButton(
    navigator: Navigator
) {

    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
            TooltipAnchorPosition.Above
        ),
        tooltip = {
            PlainTooltip {
                Text("Settings")
            }
        },
        state = rememberTooltipState()
    ) {
        // The click lambda is remembered keyed on navigator, so recompositions reuse the same
        // lambda and it is rebuilt only when a different navigator is passed. Each click still
        // constructs a fresh SettingsScreen.
        val settingsScreen = remember(navigator) {
            { navigator.navigateTo(SettingsScreen()) }
        }
        // The hand cursor applies only while a hover-capable pointer, such as a mouse, is over the
        // button.
        IconButton(
            enabled = !updateRequired.current,
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
            onClick = settingsScreen
        ) {
            Icon(
                imageVector = Icons.Default.Settings,
                contentDescription = "Settings button"
            )
        }
    }
}
