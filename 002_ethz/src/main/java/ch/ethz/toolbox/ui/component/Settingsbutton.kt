/*
 * Draws a small settings icon button with a hover tooltip above it, and clicking the button
 * navigates to a new SettingsScreen. The button and its tooltip text both depend on
 * updateRequired.current: while it is true the button is disabled and the tooltip shows no label,
 * so this button cannot open settings.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.provider.updateRequired
import ch.ethz.toolbox.ui.screen.settings.SettingsScreen

@Composable
fun SettingsButton(navigator: Navigator) {

    val tooltipState = rememberTooltipState()
    // Remembered, so the same provider is kept across recompositions.
    val tooltipPositionProvider = TooltipDefaults.rememberTooltipPositionProvider(
        TooltipAnchorPosition.Above
    )

    // When an update is required, this lambda emits no content, so hovering shows no label.
    TooltipBox(
        tooltip = { if (!updateRequired.current) PlainTooltip { Text("User Settings") } },
        state = tooltipState,
        positionProvider = tooltipPositionProvider
    ) {
        // The enabled flag reads the same condition as the tooltip, so the two stay in step; each
        // click creates a fresh SettingsScreen.
        IconButton(
            enabled = !updateRequired.current,
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
            onClick = {
                navigator.navigateTo(SettingsScreen())
            }
        ) {
            // The contentDescription gives screen readers a label, because the icon has no visible
            // text.
            Icon(
                imageVector = Icons.Default.Settings,
                contentDescription = "Go to User Settings",
                modifier = Modifier.size(18.dp)
            )
        }
    }
}
