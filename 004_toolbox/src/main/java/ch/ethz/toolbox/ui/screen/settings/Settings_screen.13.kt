/*
 * Provides parts of the settings screen: a row of three segmented buttons for choosing the backend
 * environment, a short-lived result message, and a handler for the telemetry toggle. Each
 * environment button checks the current selection, launches the matching switch function in the
 * caller's coroutine scope, and raises the shutdown-dialog flag. Result messages go through
 * showResult, which writes state holders owned by the caller and keeps one hide timer at file
 * level that every caller shares. The telemetry handler only moves applyTelemetryChange into a
 * coroutine and hands it the state holders it reports back through.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.R
import ch.ethz.toolbox.device.EnvironmentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * All three buttons share these sizes, so the row stays compact and its buttons stay the same
 * size.
 */
private val compactHeight = 32.dp
private val maxWidth = 140.dp

// Environment buttons; a click switches the environment (unless already selected or LOCAL)
// and asks for a shutdown of the app.
@Composable
private fun SingleChoiceSegmentedButtonRowScope.EnvironmentSegments(
    segmentState: MutableState<EnvironmentType>,
    coroutineScope: CoroutineScope,
    model: SettingsScreenModel,
    showShutdownDialog: MutableState<Boolean>
) {
    // Test environment
    SegmentedButton(
        modifier = androidx.compose.ui.Modifier
            .height(compactHeight)
            .widthIn(max = maxWidth),
        selected = segmentState.value == EnvironmentType.TEST,
        onClick = remember(coroutineScope, model) {
            {
                // The remembered lambda reads segmentState.value when it runs, so it sees the
                // current selection even though it is cached only on scope and model. A click on
                // the already selected button does nothing, and so does any click while LOCAL is
                // active. For example, from PRODUCTION a click on Test launches the switch and
                // shows the dialog.
                if (segmentState.value !in listOf(EnvironmentType.TEST, EnvironmentType.LOCAL)) {
                    coroutineScope.launch {
                        switchToTestEnvironment(model)
                    }
                    // This is set at once, without waiting for the launched switch to finish.
                    showShutdownDialog.value = true
                }
            }
        },
        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 3),
        icon = {},
        label = { Text(stringResource(R.string.test_environment_title)) }
    )

    // Integration environment
    SegmentedButton(
        modifier = androidx.compose.ui.Modifier
            .height(compactHeight)
            .widthIn(max = maxWidth),
        selected = segmentState.value == EnvironmentType.INTEGRATION,
        onClick = remember(coroutineScope, model) {
            {
                // The rule is the same as for the Test button, with INTEGRATION as the no-op
                // target.
                if (segmentState.value !in listOf(EnvironmentType.INTEGRATION, EnvironmentType.LOCAL)) {
                    coroutineScope.launch {
                        switchToIntegrationEnvironment(model)
                    }
                    showShutdownDialog.value = true
                }
            }
        },
        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 3),
        icon = {},
        label = { Text(stringResource(R.string.integration_environment_title)) }
    )

    // Production environment
    SegmentedButton(
        modifier = androidx.compose.ui.Modifier
            .height(compactHeight)
            .widthIn(max = maxWidth),
        selected = segmentState.value == EnvironmentType.PRODUCTION,
        onClick = remember(coroutineScope, model) {
            {
                // The rule is the same again; itemShape with index 2 of count 3 gives this button
                // the end-of-row shape.
                if (segmentState.value !in listOf(EnvironmentType.PRODUCTION, EnvironmentType.LOCAL)) {
                    coroutineScope.launch {
                        switchToProductionEnvironment(model)
                    }
                    showShutdownDialog.value = true
                }
            }
        },
        shape = SegmentedButtonDefaults.itemShape(index = 2, count = 3),
        icon = {},
        label = { Text(stringResource(R.string.production_environment_title)) }
    )
}

// Timer that hides the most recently shown result.
private var hideResultJob: Job? = null

// Shows the result text and hides it again after two seconds.
private fun showResult(
    coroutineScope: CoroutineScope,
    reportResultRef: MutableState<String>,
    reportResultVisibleRef: MutableState<Boolean>,
    result: String
) {
    reportResultRef.value = result
    reportResultVisibleRef.value = true
    // The job is held at file level, not per screen, so this cancel also stops a timer that
    // another caller of showResult started.
    hideResultJob?.cancel()
    hideResultJob = coroutineScope.launch {
        // Each call replaces the previous timer, so a newer result always stays for its full
        // two seconds.
        delay(2000)
        reportResultVisibleRef.value = false
    }
}

/**
 * This lets a callback that cannot suspend start the telemetry change. It returns at once, and the
 * outcome shows up later through the passed state holders.
 */
private fun onTelemetryChanged(
    coroutineScope: CoroutineScope,
    model: SettingsScreenModel,
    reportResultRef: MutableState<String>,
    reportResultVisibleRef: MutableState<Boolean>,
    reportStateRef: MutableState<Boolean>,
    enabled: Boolean
) {
    coroutineScope.launch {
        applyTelemetryChange(
            model = model,
            enabled = enabled,
            coroutineScope = coroutineScope,
            reportResultRef = reportResultRef,
            reportResultVisibleRef = reportResultVisibleRef,
            reportStateRef = reportStateRef
        )
    }
}
