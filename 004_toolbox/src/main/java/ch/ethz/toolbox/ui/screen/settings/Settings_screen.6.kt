/*
 * Renders a developer-only settings row for picking between the development and production
 * environments, plus a restart notice. The stored environment arrives as a stream; a missing value
 * is read as production, and each new value is copied into a local selection that both segments
 * draw from. Tapping the segment that is not selected writes that environment to the store.
 * Tapping the segment that is already selected opens a popup whose accept action calls the model's
 * restart.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SegmentedButton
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

// Shows the environment choice row and, when asked for, the restart notice.
@Composable
private fun EnvironmentSwitcher(model: SettingsScreenModel) {
    // This scope is tied to the composition, so the suspend calls to store the environment and to
    // restart can be started from the click handlers.
    val scope = rememberCoroutineScope()
    var showShutdownDialog by remember { mutableStateOf(false) }
    // The selection starts at PRODUCTION and shows that until the stream delivers a stored value.
    val segmentedState = remember { mutableStateOf(EnvironmentType.PRODUCTION) }

    // A stored null maps to PRODUCTION, so null and PRODUCTION give the same state, and
    // distinctUntilChanged lets only real changes through.
    val envType by model.environment.userEnv.updates
        .map { it ?: EnvironmentType.PRODUCTION }
        .distinctUntilChanged()
        .collectAsState(initial = EnvironmentType.PRODUCTION)

    // Keep the selected segment in line with the stored environment
    LaunchedEffect(envType) {
        segmentedState.value = envType
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = "DEV: Environment")
        SingleChoiceSegmentedButtonRow {
            SegmentedButton(
                onClick = {
                    if (segmentedState.value == EnvironmentType.DEVELOPMENT) {
                        showShutdownDialog = true
                    } else {
                        scope.launch {
                            model.environment.putCurrentEnvironment(EnvironmentType.DEVELOPMENT)
                        }
                    }
                },
                shape = RoundedCornerShape(
                    topStartPercent = 50,
                    bottomStartPercent = 50
                ),
                selected = segmentedState.value == EnvironmentType.DEVELOPMENT,
            ) {
                Text(text = "DEV")
            }
            SegmentedButton(
                onClick = {
                    if (segmentedState.value == EnvironmentType.PRODUCTION) {
                        showShutdownDialog = true
                    } else {
                        scope.launch {
                            model.environment.putCurrentEnvironment(EnvironmentType.PRODUCTION)
                        }
                    }
                },
                shape = RoundedCornerShape(
                    topEndPercent = 50,
                    bottomEndPercent = 50
                ),
                selected = segmentedState.value == EnvironmentType.PRODUCTION,
            ) {
                Text(text = "PROD")
            }
        }
    }

    // Once the flag is set, the popup stays in the composition, and accepting it launches
    // model.restart() in the remembered scope.
    if (showShutdownDialog) {
        Popup(
            body = "In order to switch environment restarting the toolbox is required.",
            onAccept = { scope.launch { model.restart() } },
        )
    }
}
