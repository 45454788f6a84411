/*
 * Builds the auto-connect row of the VPN screen, with a label, help button and short-lived save
 * message on the left and a switch on the right. AutoConnectSwitcher owns the remembered state
 * (switch position, message text, message visibility) and a coroutine scope, and passes them to
 * both children. This lets the switch's handler change what the label shows. Toggling calls the
 * model inside a coroutine, then sets the switch again from model.isAutoConnectOn and briefly
 * shows "Saved" or "Not saved".
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.InfoText
import ch.ethz.toolbox.ui.component.InfoTextShowButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Shows the given result, then hides it again after two seconds. */
private fun CoroutineScope.showResult(
    saveResult: MutableState<String>,
    resultVisible: MutableState<Boolean>,
    result: String
) {
    // Text is set before visibility, so the message never appears with stale content.
    saveResult.value = result
    resultVisible.value = true
    // The hiding timer runs on the caller's scope, so it ends with that scope. Each call starts
    // its own timer, so an earlier timer can hide a later message before its own two seconds are
    // up.
    launch {
        delay(2000L)
        resultVisible.value = false
    }
}

@Composable
private fun AutoConnectText(
    model: VpnScreenModel,
    darkMode: Boolean,
    resultVisible: MutableState<Boolean>,
    saveResult: MutableState<String>
) {
    Row(verticalAlignment = Alignment.Top) {
        Text("Auto-connect")
        InfoTextShowButton(
            InfoText.VPN_AUTO_CONNECT_HELP,
            model.storedExpandableInfoText,
            darkMode
        )

        // The result of the last save, shown only for a short time.
        if (resultVisible.value) {
            // Only composed while resultVisible is true, so an empty saveResult is never drawn.
            Text(
                text = saveResult.value,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
private fun AutoConnectSwitch(
    coroutineScope: CoroutineScope,
    model: VpnScreenModel,
    autoConnectState: MutableState<Boolean>,
    saveResult: MutableState<String>,
    resultVisible: MutableState<Boolean>
) {
    Row(modifier = Modifier.height(50.dp), verticalAlignment = Alignment.CenterVertically) {

        // thumbContent is a lambda only when checked; passing null leaves the thumb empty.
        Switch(
            // Draw a thumb inside the switch toggle, depending on the state.
            thumbContent = if (autoConnectState.value) {
                // Show a check.
                { Icon(imageVector = Icons.Filled.Check, contentDescription = null) }
            } else {
                // Show nothing.
                null
            },
            checked = autoConnectState.value,
            onCheckedChange = { isChecked ->
                coroutineScope.launch {
                    try {
                        // Runs inside the launched coroutine, so the change callback returns at
                        // once and the model call does not block the UI.
                        model.onAutoConnectSwitch(isChecked)
                        // Refresh the UI.
                        autoConnectState.value = model.isAutoConnectOn
                        // Success is announced only when auto-connect ends up on; switching it off
                        // shows no message.
                        if (model.isAutoConnectOn) {
                            coroutineScope.showResult(
                                saveResult = saveResult,
                                resultVisible = resultVisible,
                                result = "Saved"
                            )
                        }
                    } catch (exception: Exception) {
                        // On any Exception, autoConnectState is left unchanged, so the switch
                        // keeps its previous position.
                        coroutineScope.showResult(
                            saveResult = saveResult,
                            resultVisible = resultVisible,
                            result = "Not saved"
                        )
                    }
                }
            },
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
        )
    }
}

/**
 * Lets the user switch auto-connect on or off.
 */
@Composable
fun AutoConnectSwitcher(model: VpnScreenModel, darkMode: Boolean) {

    // These states survive recomposition and are shared by the label and the switch.
    val resultVisible = remember { mutableStateOf(false) }
    val saveResult = remember { mutableStateOf("") }
    // Scope is bound to this composition; its coroutines, including pending hide timers, are
    // cancelled when it leaves.
    val coroutineScope = rememberCoroutineScope()

    // Read from the model only once; later changes to model.isAutoConnectOn made elsewhere, or a
    // new model instance, are not picked up until this state is rebuilt.
    val autoConnectState = remember {
        mutableStateOf(model.isAutoConnectOn)
    }

    Column(verticalArrangement = Arrangement.Top) {
        Row {

            // Left side
            AutoConnectText(
                model = model,
                darkMode = darkMode,
                resultVisible = resultVisible,
                saveResult = saveResult
            )

            // The weighted spacer takes the leftover width, pushing the switch to the right edge.
            Spacer(modifier = Modifier.weight(1f))

            // Right side
            AutoConnectSwitch(
                coroutineScope = coroutineScope,
                model = model,
                autoConnectState = autoConnectState,
                saveResult = saveResult,
                resultVisible = resultVisible
            )
        }
    }
}
