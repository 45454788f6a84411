/*
 * Renders a fixed-height settings row whose switch shows the earlyAccessProgram flag read from the
 * user environment's update flow and writes toggles back through setUpdates.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.EthSwitch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// Row with the Early Access Program switch, bound to the user environment's update setting.
@Composable
private fun EAPSwitcher(model: SettingsScreenModel) {
    val coroutineScope = rememberCoroutineScope()

    // Until the flow emits, the initial value false is shown, so the switch starts off even if the
    // setting is on.
    val enabledState = model.environment.userEnv.updates
        .map { it.earlyAccessProgram }
        .collectAsState(false)
    val enabled = enabledState.value

    // The switch does not hold its own state: it changes position only after setUpdates causes the
    // update flow to emit the new value. The write runs in the composition's scope, so leaving the
    // screen cancels a write that has not finished.
    val onEnabledChange: (Boolean) -> Unit = { checked ->
        coroutineScope.launch {
            model.environment.userEnv.setUpdates(checked)
        }
    }
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
    ) {
        Text("Early Access Program")
        EthSwitch(
            switchState = enabled,
            onSwitchStateChange = onEnabledChange,
        )
    }
}
