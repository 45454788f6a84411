/*
 * Collects the network password in a popup and hands it to the installation flow. The typed text
 * is kept as a CharArray in Compose state, and each edit overwrites the previous array with NUL
 * characters. Releasing Enter or tapping Confirm launches confirmNetworkPassword in the
 * composition's coroutine scope. That function cancels any pending install job, checks that a
 * password was typed or is already stored, and copies the input into the app context. It then runs
 * performInstallation, closes the dialog and wipes the typed characters.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

/**
 * Shows a popup dialog asking for the network password.
 * The dialog is only shown if showPasswordDialog is true.
 */
@Composable
fun networkPasswordDialog(
    showPasswordDialog: MutableState<Boolean>,
    networkPassword: MutableState<CharArray?>,
    realm: MutableState<Realm?>,
    errorMessage: MutableState<String?>,
    model: ProfileScreenModel,
    installJob: Job?
) {
    // Holds the password as a CharArray rather than a String so it can be zeroed; plain remember
    // means it is not restored after a configuration change.
    val textFieldValue = remember { mutableStateOf(CharArray(0)) }
    // Saved across configuration changes, so the show/hide choice survives rotation; the password
    // starts masked.
    val passwordHidden = rememberSaveable { mutableStateOf(true) }
    // Shown as the Confirm link's progress state; only confirmNetworkPassword sets and clears it.
    val isPwdSectionLoading = remember { mutableStateOf(false) }

    val focusRequester = remember { FocusRequester() }
    // Remembered outside the visibility check, so it stays true after the first layout and later
    // openings rely on the LaunchedEffect below for focus.
    val positioned = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val width = 280.dp

    // Everything inside, including enterHandled and the LaunchedEffect, only enters composition
    // while the flag is true and is dropped when it turns false.
    if (showPasswordDialog.value) {
        // used to prevent multiple submissions
        val enterHandled = remember { mutableStateOf(false) }

        // Zeroes the old array before replacing it, so the previous copy of the password is not
        // left in memory.
        fun onPasswordChanged(input: String) {
            textFieldValue.value.fill('\u0000')
            textFieldValue.value = input.toCharArray()
        }

        // Dismissing hides the dialog and cancels installJob with a reason; nothing is stored in
        // the app context on this path.
        Popup(
            title = "ETH network password",
            description = "Please enter your ETH network password to include it in the operating system's network profiles.",
            onDismissRequested = {
                showPasswordDialog.value = false
                installJob?.cancel("Aborted by user")
            }
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The CharArray is converted to a String on each recomposition, and edits come
                // back through onPasswordChanged.
                TextField(
                    value = textFieldValue.value.concatToString(),
                    onValueChange = { onPasswordChanged(it) },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .focusable()
                        .onGloballyPositioned { coordinates ->
                            // request focus once the field has been laid out
                            if (!positioned.value) {
                                // Set before requesting focus so later layout passes do not
                                // request it again.
                                positioned.value = true
                                focusRequester.requestFocus()
                            }
                        }
                        .padding(top = 8.dp)
                        .width(width)
                        .onKeyEvent { keyEvent ->
                            if (
                                keyEvent.type == KeyEventType.KeyUp
                                &&
                                keyEvent.key == Key.Enter
                            ) {
                                // Guards against several submissions from repeated Enter releases.
                                // The flag is cleared again once the submission has finished.
                                if (enterHandled.value == false) {
                                    // Set before launching so a second Enter release that arrives
                                    // before the coroutine runs is ignored.
                                    enterHandled.value = true
                                    // confirmNetworkPassword is not a suspend function, so it
                                    // finishes before the flag is cleared on the next line.
                                    scope.launch {
                                        confirmNetworkPassword(
                                            model,
                                            networkPassword,
                                            realm,
                                            errorMessage,
                                            installJob,
                                            showPasswordDialog,
                                            isPwdSectionLoading,
                                            textFieldValue
                                        )
                                        enterHandled.value = false
                                    }
                                    enterHandled.value = true
                                }
                                // Consuming Enter stops the single-line field from handling it
                                // further; any other key event returns false and passes through.
                                return@onKeyEvent true
                            } else {
                                return@onKeyEvent false
                            }
                        },
                    label = { Text("Password") },
                    placeholder = { Text("Enter password") },
                    trailingIcon = {
                        passwordToggle(passwordHidden)
                    },
                    visualTransformation = if (passwordHidden.value) PasswordVisualTransformation() else VisualTransformation.None,
                    singleLine = true
                )

                Spacer(modifier = Modifier.height(26.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Enabled only while the field has text, so this path always submits typed
                    // input.
                    IconProgressLink(
                        text = "Confirm",
                        onClick = {
                            scope.launch {
                                confirmNetworkPassword(
                                    model,
                                    networkPassword,
                                    realm,
                                    errorMessage,
                                    installJob,
                                    showPasswordDialog,
                                    isPwdSectionLoading,
                                    textFieldValue
                                )
                            }
                        },
                        isInProgress = isPwdSectionLoading.value,
                        enabled = (textFieldValue.value.isNotEmpty())
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
            }

        }

        // Runs when the dialog enters composition and waits 100 ms before requesting focus, giving
        // the popup time to appear.
        LaunchedEffect(showPasswordDialog.value) {
            if (showPasswordDialog.value) {
                delay(100.milliseconds)
                focusRequester.requestFocus()
            }
        }
    }
}

/**
 * Confirms the network password and performs the installation.
 * Checks if there is a network password in the android app context.
 */
private fun confirmNetworkPassword(
    profileScreenModel: ProfileScreenModel,
    networkPassword: MutableState<CharArray?>,
    realm: MutableState<Realm?>,
    errorMessage: MutableState<String?>,
    installJob: Job?,
    showPasswordDialog: MutableState<Boolean>,
    isPwdSectionLoading: MutableState<Boolean>,
    textFieldValue: MutableState<CharArray>
) {
    // Any running install job is cancelled first, even when the check below then fails.
    installJob?.cancel("Updated by user")
    // Empty input is accepted only if the app context already holds a password. For example, an
    // empty field with a stored password skips the store step and installs with the stored one.
    if (textFieldValue.value.none() && !profileScreenModel.bridge.appContext.getNetworkPassword().hasNetworkPassword()) {
        errorMessage.value = "You need to enter your network password"
        return
    }
    if (textFieldValue.value.isNotEmpty()) {
        // Stores a copy so that zeroing the field's array below does not also wipe the stored
        // password.
        profileScreenModel.bridge.appContext.setNetworkPassword(textFieldValue.value.copyOf())
    }
    // The loading flag brackets the synchronous performInstallation call.
    isPwdSectionLoading.value = true
    // Receives the realm and errorMessage states, so it can report its outcome to them.
    performInstallation(
        true,
        realm,
        errorMessage,
        profileScreenModel.bridge
    )
    // The dialog closes after the installation call whatever it wrote to errorMessage.
    showPasswordDialog.value = false
    isPwdSectionLoading.value = false
    // Wipes the typed characters and then swaps in an empty array, which disables Confirm the next
    // time the dialog opens.
    textFieldValue.value.fill('\u0000')
    textFieldValue.value = CharArray(0)
}
