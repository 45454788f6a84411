/*
 * Compose dialogs for the VPN screen. The tungroup popup lets the user enter a tungroup and saves
 * it, together with the selected realm, through the screen model. The password helper saves a
 * password through the model. Each save runs in a coroutine, writes any error message into the
 * shared status text, and then clears the flag that shows its dialog.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Saves the current tungroup text for the currently selected realm. An error's message goes into
 * statusText. On success, statusText keeps whatever it held before. The dialog flag is cleared in
 * both cases, so the popup closes even when the save fails.
 */
private suspend fun popupTungroupSave(
    model: VpnScreenModel,
    realmSelected: MutableState<String>,
    textFieldTungroup: MutableState<String>,
    statusText: MutableState<String>,
    showTungroupDialog: MutableState<Boolean>
) {

    val errSave = model.createOrUpdateConfig(
        realmSelected.value, textFieldTungroup.value
    )
    if (errSave != null) {
        statusText.value = errSave.message.toString()
    }
    showTungroupDialog.value = false
}

/**
 * Both saving paths run the same popupTungroupSave call in a coroutine: the keyboard Done action
 * and the Save button.
 */
@Composable
fun popupTungroup(
    model: VpnScreenModel,
    showTungroupDialog: MutableState<Boolean>,
    statusText: MutableState<String>,
    textFieldTungroup: MutableState<String>,
    realmSelected: MutableState<String>,
    connectJob: MutableState<Job?>
) {

    // This scope belongs to this composable. Coroutines launched from it are cancelled once
    // popupTungroup leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Dismissing the popup resets the status text to empty and hides the dialog without saving.
    Popup(
        onDismissRequest = { showTungroupDialog.value = false; statusText.value = "" }
    ) {

        TextField(value = textFieldTungroup.value,
            onValueChange = {
                textFieldTungroup.value = it

            },
            modifier = Modifier
                .padding(top = 8.dp)
                .width(model.textFieldWidth),
            label = { Text("tungroup") },
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                if (textFieldTungroup.value.isNotBlank()) coroutineScope.launch {
                    // Done saves only non-blank input. The same check drives the Save button's
                    // enabled state, so input such as "  " cannot be saved from either path.
                    popupTungroupSave(
                        model,
                        realmSelected,
                        textFieldTungroup,
                        statusText,
                        showTungroupDialog
                    )
                }
            }), singleLine = true
        )

        Spacer(modifier = Modifier.height(26.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The hand pointer icon shows on hover, which matters on desktop or pointer input.
            Button(
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                enabled = textFieldTungroup.value.isNotBlank(),
                onClick = {
                    coroutineScope.launch {
                        popupTungroupSave(
                            model,
                            realmSelected,
                            textFieldTungroup,
                            statusText,
                            showTungroupDialog
                        )
                    }
                },
                content = { Text("Save") })
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Launches the save in the caller's scope and returns before it finishes. When the save completes,
 * the status text is cleared on success or set to the error message on failure. The password
 * dialog is hidden in either case.
 */
private fun popupPasswordSave(
    coroutineScope: CoroutineScope,
    statusText: MutableState<String>,
    model: VpnScreenModel,
    textFieldPassword: MutableState<CharArray>,
    showPasswordDialog: MutableState<Boolean>
) {
    try {
        coroutineScope.launch {
            // The password is passed to the model as the CharArray held in textFieldPassword.
            val errSave = model.savePassword(textFieldPassword.value)
            if (errSave != null) {
                statusText.value = errSave.message.toString()
            } else {
                statusText.value = ""
            }
            showPasswordDialog.value = false
        }
    } catch (e: Exception) {
        statusText.value = e.message.toString()
    }
}
