/*
 * Shows a start-on-login row whose switch calls the model's enable or disable method directly on
 * change. Only a call that returns without throwing moves the switch; a failure keeps the old
 * position and shows an error text that a coroutine hides after three seconds.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.EthSwitch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The autostart switch row: its state, its result text and the toggle handling.
@Composable
fun AutostartSwitcher(model: SettingsScreenModel) {
    val autostartResult = remember { mutableStateOf("") }
    // Read once, when the row enters composition; outside changes are not picked up later.
    val autostartState = remember { mutableStateOf(value = model.autostartActive()) }
    val autostartResultVisible = remember { mutableStateOf(value = true) }
    val scope = rememberCoroutineScope()
    // Holds the pending hide coroutine so a newer failure can cancel it.
    val autostartHideJob = remember { mutableStateOf<Job?>(null) }
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Start on login",
        )
        if (autostartResultVisible.value) {
            Text(
                text = autostartResult.value,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        EthSwitch(
            checked = autostartState.value,
            onCheckedChange = remember(scope, model) {
                { checked: Boolean ->
                    val success = if (checked) {
                        // runCatching turns any exception from the model into a failure result.
                        runCatching { model.autostartEnable() }.isSuccess
                    } else {
                        runCatching { model.autostartDisable() }.isSuccess
                    }
                    // Re-shows the text in case an earlier hide job turned it off.
                    autostartResultVisible.value = true
                    if (success) {
                        autostartState.value = checked
                        autostartResult.value = ""
                    } else {
                        autostartResult.value = if (checked) "Failed to enable." else "Failed to disable."
                        // Restarting the countdown: failing at 0 s and again at 2 s hides the
                        // message at 5 s.
                        autostartHideJob.value?.cancel()
                        autostartHideJob.value = scope.launch {
                            delay(timeMillis = 3000)
                            autostartResultVisible.value = false
                        }
                    }
                }
            },
        )
    }
}
