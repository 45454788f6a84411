/*
 * Compose UI for the VPN screen: a popup that asks for a one-time password, and a settings row
 * labelled Password with an info button. The popup focuses its text field once, keeps what is
 * typed in its own remembered state, and on keyboard Done or Connect copies the text into the
 * caller's temporaryOtp and sets showOtpDialog to false. The caller reads both states to use the
 * value and to stop showing the popup.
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
import androidx.compose.material3.ListItem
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.InfoText
import ch.ethz.toolbox.ui.component.InfoTextShowButton
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun popupOtp(
    model: VpnScreenModel,
    showOtpDialog: MutableState<Boolean>,
    temporaryOtp: MutableState<String>?,
    connectJob: MutableState<Job?>,
) {

    val frOtp = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once per entry into composition, so focus goes to the field as
    // soon as the popup appears.
    LaunchedEffect(Unit) {
        frOtp.requestFocus()
    }

    val coroutineScope = rememberCoroutineScope()

    // Hands the entered OTP over and closes the dialog.
    fun connect(textFieldOtp: MutableState<String>) {
        // When temporaryOtp is null the typed value is dropped, but the dialog still closes.
        temporaryOtp?.value = textFieldOtp.value
        showOtpDialog.value = false
    }

    // Remembered inside this composable, so each new composition of the popup starts with an empty
    // field.
    val textFieldOtp = remember { mutableStateOf("") }

    // Dismissing only clears showOtpDialog and leaves temporaryOtp as it was.
    Popup(onDismissRequest = { showOtpDialog.value = false }) {

        TextField(
            value = textFieldOtp.value,
            onValueChange = { textFieldOtp.value = it },
            modifier = Modifier
                .padding(top = 8.dp)
                .width(model.textFieldWidth)
                .focusRequester(frOtp),
            label = { Text("OTP") },
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                coroutineScope.launch {
                    // Done submits whatever is typed, blank included; only the button below checks
                    // for blank input.
                    connect(textFieldOtp)
                }
            }),
            singleLine = true,
        )

        Spacer(modifier = Modifier.height(26.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Recomputed whenever textFieldOtp changes; whitespace-only input such as "  " keeps
            // Connect disabled.
            val enabled = textFieldOtp.value.isNotBlank()

            IconProgressButton(
                text = "Connect",
                onClick = {
                    coroutineScope.launch {
                        connect(textFieldOtp)
                    }
                },
                enabled = enabled
            )
        }

        Spacer(modifier = Modifier.height(16.dp))
    }

}

@Composable
fun SettingNetworkPassword(model: VpnScreenModel, darkMode: Boolean) {
    // The button shows or hides the VPN_PASSWORD_HELP text through model.storedExpandableInfoText
    // and receives darkMode as given.
    ListItem(
        headlineContent = {
            Row {
                Text("Password")
                InfoTextShowButton(InfoText.VPN_PASSWORD_HELP, model.storedExpandableInfoText, darkMode)
            }
        }
    )
}
