/*
 * Four segmented buttons let the user choose Trustnix environment types and mirror the stored
 * choice read from model.environment.userEnv.updates. A press never writes directly; it stages a
 * candidate set in pendingTrustnixEnvs, which shows a Popup. Only the popup's yes action stores
 * that set through userEnv.update in a coroutine and then clears it. segmentState is written only
 * by the LaunchedEffect, so the buttons change only once a stored update emits back through the
 * flow.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MultiChoiceSegmentedButtonRow
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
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

@Composable
private fun ToolboxEnvironmentSwitcher(model: SettingsScreenModel) {
    val coroutineScope = rememberCoroutineScope()

    // Null means no confirmation is pending; a non-null value is the set waiting for the popup's
    // answer.
    var pendingTrustnixEnvs by remember { mutableStateOf<Set<EnvironmentType>?>(null) }
    // Starts at PRODUCTION, the same initial value given to collectAsState, until the first stored
    // value arrives.
    val segmentState = remember { mutableStateOf<Set<EnvironmentType>>(setOf(EnvironmentType.PRODUCTION)) }

    // Reflect user preference
    val activeEnvTypes by model.environment.userEnv.updates
        .map { env -> env.types }
        .distinctUntilChanged()
        .collectAsState(setOf(EnvironmentType.PRODUCTION))
    // Keyed on the collected set, so it copies into segmentState only when a distinct stored value
    // arrives.
    LaunchedEffect(activeEnvTypes) { segmentState.value = activeEnvTypes }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text("Trustnix")

        MultiChoiceSegmentedButtonRow {


            // All four buttons share this modifier, so they have the same height and width limit.
            val baseModifier = Modifier
                .height(compactHeight)
                .widthIn(max = maxWidth)

            // Local and Test are exclusive
            SegmentedButton(
                modifier = baseModifier,
                checked = EnvironmentType.LOCAL in segmentState.value,
                shape = SegmentedButtonDefaults.itemShape(0, 4),
                onCheckedChange = {
                    if (it) pendingTrustnixEnvs = setOf(EnvironmentType.LOCAL)
                },
                icon = {},
                label = { Text(EnvironmentType.LOCAL.name) }
            )

            // Only a true check is acted on, so pressing an already selected LOCAL or TEST does
            // nothing, and leaving it requires choosing another button.
            SegmentedButton(
                modifier = baseModifier,
                checked = EnvironmentType.TEST in segmentState.value,
                shape = SegmentedButtonDefaults.itemShape(1, 4),
                onCheckedChange = {
                    if (it) pendingTrustnixEnvs = setOf(EnvironmentType.TEST)
                },
                icon = {},
                label = { Text(EnvironmentType.TEST.name) }
            )

            // Integration and Production may be combined; the last one selected cannot be removed
            SegmentedButton(
                modifier = baseModifier,
                checked = EnvironmentType.INTEGRATION in segmentState.value,
                shape = SegmentedButtonDefaults.itemShape(2, 4),
                onCheckedChange = { checked ->
                    val current = segmentState.value.filter { e -> e == EnvironmentType.PRODUCTION }.toSet()
                    val next = if (checked) current + EnvironmentType.INTEGRATION else current
                    if (next.isNotEmpty()) pendingTrustnixEnvs = next
                },
                icon = {},
                label = { Text(EnvironmentType.INTEGRATION.name) }
            )

            // Keeps INTEGRATION if present and drops LOCAL and TEST. With {INTEGRATION,
            // PRODUCTION} stored, unchecking gives {INTEGRATION}. With {PRODUCTION} alone,
            // unchecking gives an empty set, so nothing is staged. With {TEST} stored, checking
            // gives {PRODUCTION}.
            SegmentedButton(
                modifier = baseModifier,
                checked = EnvironmentType.PRODUCTION in segmentState.value,
                shape = SegmentedButtonDefaults.itemShape(3, 4),
                onCheckedChange = { checked ->
                    val current = segmentState.value.filter { e -> e == EnvironmentType.INTEGRATION }.toSet()
                    val next = if (checked) current + EnvironmentType.PRODUCTION else current
                    if (next.isNotEmpty()) pendingTrustnixEnvs = next
                },
                icon = {},
                label = { Text(EnvironmentType.PRODUCTION.name) }
            )

        }


    }

    // Reflect internal state changes

    if (pendingTrustnixEnvs != null) {
        // Names are joined with a plus sign, so staging {INTEGRATION, PRODUCTION} shows both names
        // separated by "+".
        val title = "Trustnix Environment switched to ${pendingTrustnixEnvs?.joinToString("+") { it.name }}"
        Popup(
            message = title,
            yesAction = {
                coroutineScope.launch {
                    // The set is read when the coroutine runs, and the stored value then returns
                    // through updates to refresh the buttons.
                    pendingTrustnixEnvs?.let { model.environment.userEnv.update(it) }
                    // Clearing only after the update finishes keeps the popup visible until the
                    // write completes.
                    pendingTrustnixEnvs = null
                }
            }
        )
    }

}
