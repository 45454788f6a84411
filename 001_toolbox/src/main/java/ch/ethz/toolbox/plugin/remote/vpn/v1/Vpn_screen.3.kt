/*
 * Shows a popup that asks the user for an ETH one-time password while a VPN connection is being
 * set up. Typed input is kept in a CharArray held in remembered state, and the old array is
 * zero-filled on every edit. Pressing Done on the keyboard or the Connect link hands the array to
 * the caller through temporaryOtp and closes the popup. Closing the popup any other way cancels
 * the pending connect job. Focus moves to the text field once, when the popup first enters
 * composition.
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * The caller owns all three state holders. This popup only writes showOtpDialog and temporaryOtp,
 * and it only cancels connectJob, never starts it.
 */
@Composable
fun popupOtp(
    model: VpnScreenModel,
    showOtpDialog: MutableState<Boolean>,
    temporaryOtp: MutableState<CharArray>?,
    connectJob: MutableState<Job?>
) {
    /* State */

    val textFieldOtp = remember { mutableStateOf<CharArray>(charArrayOf()) }

    /* Focus */

    val frOtp = remember { FocusRequester() }

    /* Logic */

    val onDismiss = remember(connectJob, showOtpDialog) {{
        // A null job means nothing is running, so dismissing only hides the popup.
        connectJob.value?.cancel("Cancelled by user")
        showOtpDialog.value = false
    }}

    /* Derived */

    val strTitle = "ETH One Time Password (OTP)"
    val strMessage = "Enter your ETH One Time Password (OTP) from the MFA registration."

    /* Build */

    Popup(
        title = strTitle,
        message = strMessage,
        onClose = onDismiss,
    ) {
        TextField(
            modifier = Modifier
                .padding(top = 8.dp)
                .width(model.textFieldWidth)
                .focusRequester(frOtp),
            value = textFieldOtp.value.concatToString(),
            onValueChange = remember {{ value ->
                // Wipe the previous characters before replacing the array
                textFieldOtp.value.fill('\u0000')
                // The remember has no keys, which is fine because textFieldOtp is itself
                // remembered and keeps the same state object.
                textFieldOtp.value = value.toCharArray()
            }},
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = remember(temporaryOtp, showOtpDialog) {{
                    // The array is passed by reference. When temporaryOtp is null the input is
                    // dropped, but the popup still closes.
                    temporaryOtp?.value = textFieldOtp.value
                    showOtpDialog.value = false
                }}
            ),
            singleLine = true,
            label = { Text(text = "OTP") }
        )
        Spacer(Modifier.height(26.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // Enabled only after at least one character is typed. The Done key path has no such
            // check.
            IconProgressLink(
                label = "Connect",
                onClick = remember(temporaryOtp, showOtpDialog) {{
                    // This matches the onDone handler, so any change to the submit behaviour must
                    // be made in both places.
                    temporaryOtp?.value = textFieldOtp.value
                    showOtpDialog.value = false
                }},
                enabled = textFieldOtp.value.isNotEmpty()
            )
        }
        Spacer(Modifier.height(16.dp))
    }

    /* Effect */

    LaunchedEffect(Unit) { frOtp.requestFocus() }

}
