/*
 * Shows a developer switch for the user's environment. The model's update flow feeds envType,
 * which an effect copies into segmentState, and the three segmented buttons for TEST, INTEGRATION
 * and PRODUCTION highlight from that state. A click on a segment other than the current one only
 * stores its target in pendingEnv. That makes the confirmation popup appear, and confirming runs
 * restartWithEnvironment with the target. Because clicks never write segmentState, the highlight
 * moves only when the model's stored environment changes.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// The developer environment switcher: a row with a segmented control that picks the
// environment and a confirmation popup shown when a restart is needed to apply the choice.
// compactHeight and maxWidth are declared elsewhere in this file.
@Composable
private fun EnvironmentSwitcher(model: SettingsScreenModel) {
    // UI
    val coroutineScope = rememberCoroutineScope()

    // Environment
    var pendingEnv by remember {
        // A non-null value means a switch is waiting for confirmation and keeps the popup on
        // screen; null means no popup.
        mutableStateOf<EnvironmentType?>(value = null)
    }
    // Kept apart from envType so the buttons read a state that only the effect below writes; it
    // starts at PRODUCTION, the same as the flow's initial value, so the first frame is
    // consistent.
    val segmentState = remember {
        mutableStateOf(EnvironmentType.PRODUCTION)
    }
    // The identity map passes values through unchanged; distinctUntilChanged drops repeated equal
    // emissions, so a re-sent TEST after TEST does not count as a change.
    val envType by model.environment.userEnv.updates.map {
        it
    }.distinctUntilChanged().collectAsState(initial = EnvironmentType.PRODUCTION)

    // Reruns each time envType differs from the previous value and mirrors it into the segment
    // state.
    LaunchedEffect(envType) {
        segmentState.value = envType
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "DEV: Environment")
        SingleChoiceSegmentedButtonRow {
            // Each segment ignores clicks when it is already current or when the current
            // environment is LOCAL, so from LOCAL no switch can be started here. For example, with
            // TEST current, tapping Integration sets pendingEnv to INTEGRATION and the popup
            // opens.
            SegmentedButton(
                selected = segmentState.value == EnvironmentType.TEST,
                onClick = {
                    if (listOf(EnvironmentType.TEST, EnvironmentType.LOCAL).contains(segmentState.value)) {
                        // Nothing to do ...
                    } else {
                        pendingEnv = EnvironmentType.TEST
                    }
                },
                shape = SegmentedButtonDefaults.itemShape(
                    index = 0,
                    count = 3
                ),
                modifier = Modifier
                    .height(compactHeight)
                    .widthIn(max = maxWidth),
                icon = {}
            ) {
                Text(
                    text = "Test"
                )
            }
            SegmentedButton(
                selected = segmentState.value == EnvironmentType.INTEGRATION,
                onClick = {
                    if (listOf(EnvironmentType.INTEGRATION, EnvironmentType.LOCAL).contains(segmentState.value)) {
                        // Nothing to do ...
                    } else {
                        pendingEnv = EnvironmentType.INTEGRATION
                    }
                },
                shape = SegmentedButtonDefaults.itemShape(
                    index = 1,
                    count = 3
                ),
                modifier = Modifier
                    .height(compactHeight)
                    .widthIn(max = maxWidth),
                icon = {}
            ) {
                Text(
                    text = "Integration"
                )
            }
            SegmentedButton(
                selected = segmentState.value == EnvironmentType.PRODUCTION,
                onClick = {
                    if (listOf(EnvironmentType.PRODUCTION, EnvironmentType.LOCAL).contains(segmentState.value)) {
                        // Nothing to do ...
                    } else {
                        pendingEnv = EnvironmentType.PRODUCTION
                    }
                },
                shape = SegmentedButtonDefaults.itemShape(
                    index = 2,
                    count = 3
                ),
                modifier = Modifier
                    .height(compactHeight)
                    .widthIn(max = maxWidth),
                icon = {}
            ) {
                Text(
                    text = "Production"
                )
            }
        }
    }

    // This will confirm the selected enviromnent
    if (pendingEnv != null) {
        // The confirm lambda is remembered per scope and model only, yet it still sees the latest
        // choice, because pendingEnv is a delegated state read at the moment the lambda runs.
        Popup(
            message = "In order to switch environment the Toolbox will restart.",
            confirm = remember(coroutineScope, model) {
                {
                    // Launched in the composition-bound scope, so the call is cancelled if the
                    // switcher leaves the composition first.
                    coroutineScope.launch {
                        restartWithEnvironment(
                            model = model,
                            environment = pendingEnv
                        )
                    }
                }
            }
        )
    }
}
