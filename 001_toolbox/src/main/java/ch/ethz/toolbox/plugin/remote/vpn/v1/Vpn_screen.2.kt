/*
 * Shows a popup that collects a VPN tunnel-group name into state owned by the caller and passes it
 * to model-level handlers. Every value arrives as a MutableState, so the caller reads the typed
 * text, controls whether the dialog is visible and holds the connection job that dismissing
 * cancels. Both submission paths launch their handler on a scope tied to the composition and use
 * the same field value and the same non-blank check.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Nothing here reads showTungroupDialog or realmSelected for its own logic: the first is only
 * cleared on dismiss, and the second is only forwarded to the handlers.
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
    // Coroutines launched from this scope are cancelled when the popup leaves composition, so a
    // handler still running at that point stops with it.
    val scope = rememberCoroutineScope()
    Popup(
        title = "VPN Tunnel-Group",
        infoText = "Please enter the desired Tunnel-Group",
        onDismiss = {
            // Dismissing the popup aborts any running connection attempt
            connectJob.value?.cancel("Cancelled by user")
            showTungroupDialog.value = false
        }
    ) {
        // Each keystroke is written straight into textFieldTungroup, so the Confirm button below
        // recomposes its enabled state from the same value.
        TextField(
            value = textFieldTungroup.value,
            onValueChange = { textFieldTungroup.value = it },
            modifier = Modifier
                .padding(top = 8.dp)
                .width(model.textFieldWidth),
            label = { Text("Enter Value") },
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                // The Done key calls popupTungroupSubmit, not popupTungroupConfirm, with the same
                // non-blank check that gates the Confirm button.
                if (textFieldTungroup.value.isNotBlank()) scope.launch {
                    popupTungroupSubmit(model, realmSelected, textFieldTungroup, statusText, showTungroupDialog)
                }
            }),
            singleLine = true
        )
        Spacer(modifier = Modifier.height(26.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Stays disabled while the field is blank or whitespace only, so a value such as "  "
            // keeps it greyed out.
            IconProgressLink(
                text = "Confirm",
                enabled = textFieldTungroup.value.isNotBlank(),
                onClick = { scope.launch { popupTungroupConfirm(model, realmSelected, textFieldTungroup, statusText, showTungroupDialog) } }
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}
