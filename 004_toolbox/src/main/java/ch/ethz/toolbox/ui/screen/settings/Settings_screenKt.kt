/*
 * Renders a settings row for turning error and telemetry reporting on or off. The switch starts
 * from model.sentryActive() and reloads whenever model.sentryStore.sentryConfig changes. Each
 * toggle launches a coroutine that calls sentry.optIn or sentry.optOut, then model.sentryRefresh,
 * then reads sentryActive again. It then shows "Settings updated." for two seconds.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
private fun TelemetrySwitcher(
    model: SettingsScreenModel
) {

    // Starts empty, so the status Text is composed but blank until the first toggle.
    val reportResult = remember { mutableStateOf("") }
    val reportState = remember { mutableStateOf(false) }
    val reportResultVisible = remember { mutableStateOf(true) }
    // Scope is tied to this composable; leaving the screen cancels a running toggle coroutine,
    // including its pending hide step.
    val coroutineScope = rememberCoroutineScope()

    // Reload the switch state whenever the stored Sentry configuration changes
    LaunchedEffect(model.sentryStore.sentryConfig) {
        reportState.value = model.sentryActive()
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Send Errors & Telemetry")
        if (reportResultVisible.value) {
            Text(
                text = reportResult.value,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Switch(
            checked = reportState.value,
            onCheckedChange = {
                coroutineScope.launch {
                    // it is the requested position; the shown state is not set from it directly.
                    if (it) {
                        sentry.optIn()
                    } else {
                        sentry.optOut()
                    }
                    // Refresh must run before sentryActive() below, or the switch could show the
                    // state from before the change.
                    model.sentryRefresh()
                    reportResultVisible.value = true
                    reportResult.value = "Settings updated."
                    // If the opt-in or opt-out did not take effect, the switch falls back to the
                    // actual state.
                    reportState.value = model.sentryActive()
                    // Each toggle starts its own coroutine, so an earlier toggle's timer can hide
                    // the message less than 2000 ms after a later toggle.
                    delay(2000L)
                    reportResultVisible.value = false
                }
            },
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
            thumbContent = if (reportState.value) {
                {
                    // The check mark in the thumb appears only while reporting is on.
                    Icon(
                        imageVector = Icons.Rounded.Check,
                        contentDescription = null,
                        modifier = Modifier.size(SwitchDefaults.IconSize)
                    )
                }
            } else {
                null
            }
        )
    }
}
