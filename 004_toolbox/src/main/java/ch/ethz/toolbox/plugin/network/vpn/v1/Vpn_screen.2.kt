/*
 * Compose UI for the VPN screen: a popup that collects a one-time code, and a settings row that
 * toggles a stored network password. The caller owns all shared state (dialog visibility, the
 * entered code, the connection job and the password) and passes it in as MutableState holders. The
 * popup checks the text with model.validateOtp on every edit. Confirming writes the code into
 * temporaryOtp and closes the popup, while dismissing it cancels the running connection job.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.CollapsableInfoText
import ch.ethz.toolbox.ui.component.InfoText
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Composable
fun popupOtp(
    model: VpnScreenModel,
    showOtpDialog: MutableState<Boolean>,
    temporaryOtp: MutableState<String>?,
    connectJob: MutableState<Job?>
) {
    // The scope is tied to this composable, so a launched confirm coroutine is cancelled if the
    // popup leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // The typed code is local state, so it starts empty each time the popup is composed afresh.
    val textFieldOtp = remember { mutableStateOf("") }
    val frOtp = remember { FocusRequester() }

    // Dismissing the popup aborts a pending connection attempt
    val onDismiss: () -> Unit = remember(connectJob, showOtpDialog) {
        {
            connectJob.value?.cancel("Cancelled by user")
            showOtpDialog.value = false
        }
    }

    Popup(
        heading = "Add OTP Shared Secret",
        body = "Enter the 6-digit OTP from your authenticator app. It will not be stored.",
        onDismiss = onDismiss
    ) {
        // TODO Add guidance on adding OTP to Authenticator app
        TextField(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(frOtp),
            value = textFieldOtp.value,
            singleLine = true,
            onValueChange = {
                textFieldOtp.value = it
            },
            isError = remember(textFieldOtp.value) {
                // Empty text counts as an error, so the field shows the error state as soon as the
                // popup opens.
                textFieldOtp.value.isEmpty() ||
                        model.validateOtp(textFieldOtp.value).isFailure
            }
        )

        Spacer(modifier = Modifier.size(18.dp))

        // TODO add button bar, this button prevents strings.xml extraction:
        Button(
            enabled = remember(textFieldOtp.value) {
                // This mirrors the isError rule, so the button is enabled only when the field
                // shows no error; remember keyed on the text re-runs validation only when the text
                // changes.
                textFieldOtp.value.isNotEmpty() &&
                        model.validateOtp(textFieldOtp.value).isSuccess
            },
            onClick = {
                coroutineScope.launch {
                    // Validation runs again at click time rather than reusing the enabled check.
                    val otp = model.validateOtp(textFieldOtp.value)
                    if (otp.isSuccess) {
                        // If temporaryOtp is null the code is not kept, but the popup still
                        // closes.
                        temporaryOtp?.value =
                            otp.getOrNull()?.let { String(it) } ?: throw RuntimeException(
                                "Invalid OTP when should be valid")
                        // The popup only closes on a valid code; a failed result leaves it open
                        // with no change.
                        showOtpDialog.value = false
                    }
                }
            }
        ) {
            Text(
                text = "Ok"
            )
        }
    }

    // Keyed on Unit, this runs once after the first composition, when the focusRequester modifier
    // is already attached to the field.
    LaunchedEffect(Unit) {
        frOtp.requestFocus()
    }
}

@Composable
internal fun SettingNetworkPassword(
    model: VpnScreenModel,
    darkMode: Boolean,
    showPasswordDialog: MutableState<Boolean>,
    networkPassword: MutableState<CharArray?>,
    connectionStatus: MutableState<VpnState>,
) {
    // The switch shows whether a password is held, judged by networkPassword being non-null.
    ListItem(
        headlineContent = { Text("VPN Password") },
        supportingContent = { Text("Stored on this device") },
        trailingContent = {
            Switch(
                checked = networkPassword.value != null,
                onCheckedChange = { checked ->
                    if (checked) {
                        // Switching on only opens the dialog; the switch stays off until something
                        // else fills networkPassword.
                        showPasswordDialog.value = true
                    } else {
                        // Switching off clears the password at once, with no confirmation.
                        networkPassword.value = null
                    }
                }
            )
        }
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // TODO turn this heavy grey card into light grey text WITH an (i) preceding,
        //  in all color patterns we used.
        CollapsableInfoText(
            InfoText.VPN_PASSWORD_HELP,
            "Your network/RADIUS password can be \n" +
                    "stored in the Toolbox, so you won't have to enter it every time you connect.",
            model.storedExpandableInfoText,
            darkMode,
            modifier = Modifier.padding(top = 12.dp, bottom = 24.dp)
        )
    }
}
