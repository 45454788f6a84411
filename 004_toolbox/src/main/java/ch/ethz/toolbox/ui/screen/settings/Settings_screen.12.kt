/*
 * Renders a four-segment environment picker, one SegmentedButton per EnvironmentType value. Each
 * segment reads segmentState to decide whether it is highlighted. A click on an unselected segment
 * launches the matching switch function with the model in the given coroutine scope, then raises
 * showShutdownDialog. The composable never writes segmentState itself, so the highlight moves only
 * when the caller changes that state.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Factory
import androidx.compose.material3.Icon
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import ch.ethz.toolbox.device.EnvironmentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One segment per environment; picking a different one starts the switch and asks for a restart.
@Composable
private fun SingleChoiceSegmentedButtonRowScope.EnvironmentSegmentButtons(
    segmentState: MutableState<EnvironmentType>,
    coroutineScope: CoroutineScope,
    model: SettingsScreenModel,
    showShutdownDialog: MutableState<Boolean>
) {
    // itemShape(index, count) gives this first of four segments its leading rounded edge. Adding,
    // removing or reordering segments means updating every index and the count of 4.
    SegmentedButton(
        selected = segmentState.value == EnvironmentType.LOCAL,
        onClick = remember(coroutineScope, model) {
            {
                // Clicking the segment that is already selected does nothing: no switch is
                // launched and no dialog appears.
                if (segmentState.value != EnvironmentType.LOCAL) {
                    // launch returns at once, so the switch runs asynchronously and may still be
                    // running when the dialog flag is set below.
                    coroutineScope.launch {
                        switchToLocal(model)
                    }
                    // This is set in the click handler, not in the coroutine, so the dialog
                    // neither waits for the switch to finish nor depends on its outcome.
                    showShutdownDialog.value = true
                }
            }
        },
        shape = SegmentedButtonDefaults.itemShape(0, 4),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(imageVector = Icons.Default.Build, contentDescription = null) },
        label = { Text(text = "Local") }
    )

    // The handler is remembered per scope and model only. It still sees the current selection
    // because it reads segmentState.value at click time rather than capturing a value.
    SegmentedButton(
        selected = segmentState.value == EnvironmentType.TEST,
        onClick = remember(coroutineScope, model) {
            {
                if (segmentState.value != EnvironmentType.TEST) {
                    coroutineScope.launch {
                        switchToTest(model)
                    }
                    showShutdownDialog.value = true
                }
            }
        },
        shape = SegmentedButtonDefaults.itemShape(1, 4),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(imageVector = Icons.Default.BugReport, contentDescription = null) },
        label = { Text(text = "Test") }
    )

    // The same pattern applies at index 2 of 4, with switchToIntegration as the launched action.
    SegmentedButton(
        selected = segmentState.value == EnvironmentType.INTEGRATION,
        onClick = remember(coroutineScope, model) {
            {
                if (segmentState.value != EnvironmentType.INTEGRATION) {
                    coroutineScope.launch {
                        switchToIntegration(model)
                    }
                    showShutdownDialog.value = true
                }
            }
        },
        shape = SegmentedButtonDefaults.itemShape(2, 4),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(imageVector = Icons.Default.Computer, contentDescription = null) },
        label = { Text(text = "Integration") }
    )

    // This is the last segment, index 3 of 4, so itemShape rounds its trailing edge. Its click
    // path mirrors the other three.
    SegmentedButton(
        selected = segmentState.value == EnvironmentType.PRODUCTION,
        onClick = remember(coroutineScope, model) {
            {
                if (segmentState.value != EnvironmentType.PRODUCTION) {
                    coroutineScope.launch {
                        switchToProduction(model)
                    }
                    showShutdownDialog.value = true
                }
            }
        },
        shape = SegmentedButtonDefaults.itemShape(3, 4),
        modifier = Modifier.height(compactHeight).widthIn(max = maxWidth),
        icon = { Icon(imageVector = Icons.Default.Factory, contentDescription = null) },
        label = { Text(text = "Production") }
    )
}
