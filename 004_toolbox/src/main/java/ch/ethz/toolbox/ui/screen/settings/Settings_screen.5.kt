/*
 * Renders a labelled segmented-button row for choosing an environment type and, while the dialog
 * flag is set, a restart confirmation popup. The stored user environment comes from the model's
 * flow, treated as PRODUCTION when null, and is copied into a local segment state that the buttons
 * read and write. Segment labels and values come from toolboxEnvironmentSwitcherSegments, which
 * receives the same segment state, scope, model and dialog flag. Confirming the popup launches
 * restartToolbox on this composition's coroutine scope.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// Lets the user switch the toolbox environment; switching needs a restart, which is confirmed
// through a popup.
@Composable
fun ToolboxEnvironmentSwitcher(model: SettingsScreenModel) {

    val coroutineScope = rememberCoroutineScope()

    val showShutdownDialog = remember { mutableStateOf(false) }
    // Local selection that taps write directly; it starts at PRODUCTION and is overwritten
    // whenever the stored environment changes.
    val segmentState = remember { mutableStateOf(EnvironmentType.PRODUCTION) }
    // A null stored value counts as PRODUCTION, and distinctUntilChanged drops repeats so the
    // effect below re-runs only on a real change.
    val envTypeState = model.environment.userEnv.updates
        .map { it ?: EnvironmentType.PRODUCTION }
        .distinctUntilChanged().collectAsState(EnvironmentType.PRODUCTION)
    val type by envTypeState
    // Keyed on type, so each newly stored environment replaces the local selection, including one
    // the user just tapped.
    LaunchedEffect(type) {
        segmentState.value = type
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement =  Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "DEV: Trustnix")
        SingleChoiceSegmentedButtonRow {
            val segmentPairs = toolboxEnvironmentSwitcherSegments(
                segmentState = segmentState,
                coroutineScope = coroutineScope,
                model = model,
                showShutdownDialog = showShutdownDialog
            )

            segmentPairs.forEachIndexed { index, pair ->
                SegmentedButton(
                    selected = pair.second == segmentState.value,
                    onClick = { segmentState.value = pair.second },
                    shape = SegmentedButtonDefaults.itemShape(
                        index = index,
                        count = segmentPairs.size
                    ),
                    enabled = pair.second != segmentState.value
                ) {
                    Text(text = pair.first)
                }
            }
        }
    }

    if (showShutdownDialog.value) {
        // Keyed on scope and model so recompositions reuse the same callback instance.
        val onConfirmRestart = remember(coroutineScope, model) {
            {
                coroutineScope.launch {
                    restartToolbox(model)
                }
                // Makes the lambda return Unit rather than the launched Job.
                Unit
            }
        }
        Popup(
            message = "In order to switch environment restarting the toolbox is required.",
            onSubmit = onConfirmRestart
        )
    }
}
