/*
 * Builds two pieces of the settings screen: a three-way true/false/unset segmented row for kiss
 * mode and a switch for EAP. The segments read and hand on one shared MutableState of Ternary,
 * which decides which segment is shown as selected. The EAP switch is driven by two flows on the
 * settings model. In both, a user action only launches a coroutine on the given scope and returns,
 * leaving the work to the model or the update function.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ch.ethz.toolbox.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Three segments (true / false / unset); a click only launches an update
// when it selects a value other than the current one.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SingleChoiceSegmentedButtonRowScope.KissModeSegments(
    kissSegmentState: MutableState<Ternary>,
    coroutineScope: CoroutineScope,
    model: SettingsScreenModel
) {
    // The shape index must match the segment's position out of three so the row's outer corners
    // come out right; this one is first.
    SegmentedButton(
        modifier = Modifier
            .height(compactHeight)
            .widthIn(max = maxWidth),
        selected = kissSegmentState.value == Ternary.TRUE,
        shape = SegmentedButtonDefaults.itemShape(index = 0, count = 3),
        onClick = remember(coroutineScope, model) {
            // The guard reads kissSegmentState.value when the click happens, so it checks the
            // latest selection rather than the one at composition.
            fun() {
                if (kissSegmentState.value != Ternary.TRUE) {
                    // onClick returns at once; the update function gets the same scope and state
                    // object, so the selection it sets later is what the segments show.
                    coroutineScope.launch {
                        kissModeTrueUpdate(
                            coroutineScope = coroutineScope,
                            kissSegmentState = kissSegmentState,
                            model = model
                        )
                    }
                }
            }
        },
        icon = {},
        label = {
            Text(text = stringResource(id = R.string.misc_true_label))
        }
    )

    // Middle segment, index 1 of 3.
    SegmentedButton(
        modifier = Modifier
            .height(compactHeight)
            .widthIn(max = maxWidth),
        selected = kissSegmentState.value == Ternary.FALSE,
        shape = SegmentedButtonDefaults.itemShape(index = 1, count = 3),
        onClick = remember(coroutineScope, model) {
            fun() {
                if (kissSegmentState.value != Ternary.FALSE) {
                    coroutineScope.launch {
                        kissModeFalseUpdate(
                            coroutineScope = coroutineScope,
                            kissSegmentState = kissSegmentState,
                            model = model
                        )
                    }
                }
            }
        },
        icon = {},
        label = {
            Text(text = stringResource(id = R.string.misc_false_label))
        }
    )

    // Last segment, index 2. If the state is TRUE, a click here launches kissModeUnsetUpdate; a
    // second click while the state is UNSET launches nothing.
    SegmentedButton(
        modifier = Modifier
            .height(compactHeight)
            .widthIn(max = maxWidth),
        selected = kissSegmentState.value == Ternary.UNSET,
        shape = SegmentedButtonDefaults.itemShape(index = 2, count = 3),
        onClick = remember(coroutineScope, model) {
            fun() {
                if (kissSegmentState.value != Ternary.UNSET) {
                    coroutineScope.launch {
                        kissModeUnsetUpdate(
                            coroutineScope = coroutineScope,
                            kissSegmentState = kissSegmentState,
                            model = model
                        )
                    }
                }
            }
        },
        icon = {},
        label = {
            Text(text = stringResource(id = R.string.misc_unset_label))
        }
    )
}

@Composable
private fun EAPSwitcher(
    model: SettingsScreenModel
) {
    // This scope is cancelled when EAPSwitcher leaves the composition, and any eapUpdate still
    // running is cancelled with it.
    val coroutineScope = rememberCoroutineScope()
    val enabled by collectIn(flow = model.eapFlow)
    // Kept as a State instead of delegated, so it is read through .value below.
    val eapSource = collectIn(flow = model.eapSourceFlow)

    // applied is true only when the EAP source is REMOTE, whatever the checked value.
    BitsetSwitcher(
        title = UiTextHolder.Id(R.string.settings_eap_title),
        description = UiTextHolder.Id(R.string.settings_eap_description),
        help = UiTextHolder.Id(R.string.settings_eap_help),
        checked = enabled,
        applied = eapSource.value == InstanceSource.REMOTE,
        onCheckedChange = remember(coroutineScope, model) {
            // The switch's new value goes to eapUpdate unchanged, and no check against the current
            // value is made first.
            fun(active: Boolean) {
                coroutineScope.launch {
                    model.eapUpdate(active = active)
                }
            }
        }
    )
}
