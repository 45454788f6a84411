/*
 * Renders the autostart setting as a Compose row whose switch never flips on its own. A toggle
 * launches a coroutine that asks the model to change autostart, shows the model's returned
 * message, then re-reads the real state from the model to position the switch.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

// A row with a label, the result of the last autostart change and a switch
// that toggles start on login.
@Composable
internal fun AutostartSwitcher(model: SettingsScreenModel) {
    // Starts empty, so the middle text shows nothing until the first toggle.
    var autostartResult by remember { mutableStateOf("") }
    // Read from the model once, when first composed; later changes made outside this screen show
    // only after the next toggle re-queries.
    var autostartState by remember { mutableStateOf(model.autostartActive()) }
    var autostartResultVisible by remember { mutableStateOf(true) }
    // Coroutines started here are tied to this composable and are cancelled when it leaves the
    // composition.
    val scope = rememberCoroutineScope()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "Start on login")
        if (autostartResultVisible) {
            Text(
                text = autostartResult,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Switch(
            modifier = Modifier
                .pointerHoverIcon(PointerIcon.Hand),
            checked = autostartState,
            thumbContent = if (autostartState) {
                {
                    Icon(
                        imageVector = CheckIcon(),
                        contentDescription = "on",
                        modifier = Modifier.size(SwitchDefaults.IconSize)
                    )
                }
            } else {
                null
            },
            onCheckedChange = { checked ->
                scope.launch {
                    // The string the model returns is shown as is, as feedback on the change.
                    autostartResult = model.setAutostart(checked)
                    autostartResultVisible = true
                    // The switch follows the queried state, not the requested one, so a change
                    // that did not take effect leaves the switch where it was.
                    autostartState = model.autostartActive()
                }
            }
        )
    }
}
