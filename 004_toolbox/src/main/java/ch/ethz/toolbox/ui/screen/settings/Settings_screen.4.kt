/*
 * Shows a full-width row with a label and a switch bound to the EAP flag, which is read from the
 * user environment's update flow. Toggling the switch launches a coroutine that calls
 * `setEapEnabled`. The switch's checked state follows only the flow, not the tap itself.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// Row with a switch that shows and toggles the early access program flag.
@Composable
fun EAPSwitcher(model: SettingsScreenModel) {
    val coroutineScope = rememberCoroutineScope()
    // Until the flow emits its first value, `initial = false` keeps the switch shown as off.
    val enabledState = model.environment.userEnv.updates
        .map { it.eapEnabled }
        .collectAsState(initial = false)
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
    ) {
        Text(
            "Early Access Program",
        )
        // The callback is remembered with the scope and model as keys, so recompositions reuse the
        // same lambda.
        Switch(
            checked = enabledState.value,
            onCheckedChange = remember(coroutineScope, model) { { active ->
                coroutineScope.launch {
                    // This runs in the composition-bound scope, so it is cancelled if the switcher
                    // leaves composition.
                    model.setEapEnabled(active)
                }
            } },
            thumbContent = if (enabledState.value) {
                {
                    // The thumb label appears only while the flag is on.
                    Text("ETH")
                }
            } else {
                // A `null` thumb leaves the default thumb with no content.
                null
            },
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
        )
    }
}
