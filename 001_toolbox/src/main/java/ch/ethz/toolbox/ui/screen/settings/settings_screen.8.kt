/*
 * Shows a settings row that toggles Sentry error reporting through the screen model. The switch is
 * seeded from model.sentryActive(). Toggling updates the switch at once, then starts or stops
 * Sentry in a coroutine; enabling also sends a test message before showing "Success".
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.EthSwitch
import kotlinx.coroutines.launch

// Row with the telemetry label, the last report result and a switch toggling Sentry.
@Composable
private fun TelemetrySwitcher(model: SettingsScreenModel) {
    // Starts empty, so the middle text is blank until an enable completes; disabling does not
    // clear it.
    val reportResult = remember { mutableStateOf("") }
    val reportResultVisible = remember { mutableStateOf(true) }
    val reportState = remember { mutableStateOf(false) }

    // Initializes State using Sentry Status
    LaunchedEffect(model.sentryStore.sentryConfig) {
        // Reruns whenever sentryConfig changes, so a change in the store overwrites any value set
        // by the switch.
        reportState.value = model.sentryActive()
    }
    // This scope follows the composable, so pending start or stop work is cancelled when the row
    // leaves composition.
    val scope = rememberCoroutineScope()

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
        EthSwitch(
            checked = reportState.value,
            onCheckedChange = {
                reportState.value = it

                scope.launch {
                    if (it) {
                        model.sentryStore.startSentry()
                        model.captureSentryTestMessage()
                        // Set only after both calls return; if either throws, the text is not
                        // updated.
                        reportResult.value = "Success"
                        reportResultVisible.value = true
                    } else {
                        model.sentryStore.stopSentry()
                    }
                }
            }
        )
    }
}
