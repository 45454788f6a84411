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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// This part shows the password popup of the VPN screen: it asks for the network
// password, clears and updates the typed text, and either saves it or connects.
// Used here, declared in other parts:
//   fun savePassword(coroutineScope: CoroutineScope, statusText: MutableState<String>, model: VpnScreenModel, textFieldPassword: MutableState<CharArray>, showPasswordDialog: MutableState<Boolean>)
@Composable
fun popupPassword(
    model: VpnScreenModel,
    showPasswordDialog: MutableState<Boolean>,
    statusText: MutableState<String>,
    temporaryPassword: MutableState<CharArray>?,
    connectJob: MutableState<Job?>,
) {

    /*
    Before the actual dialog ui, we prepare the necessary objects.
     */
    val coroutineScope = rememberCoroutineScope()

    /*
    Password state (switchable) and typed password state.
     */
    val passwordHiddenState = rememberSaveable { mutableStateOf(true) }
    // The typed password is kept as a CharArray rather than a String so each old copy can be
    // zero-filled when it is replaced. It uses plain remember, not rememberSaveable, so the
    // password is never written to saved instance state and starts empty each time the popup is
    // composed.
    val savedPasswordState = remember { mutableStateOf(charArrayOf()) }

    /*
    Focus requesters are used to set the focus on the password field.
     */
    val frPassword = remember { FocusRequester() }

    // Dismissing the popup cancels any pending connect job, because that connection is waiting for
    // the password entered here.
    Popup(
        title = "Network Password",
        text = when (temporaryPassword) {
            // A null temporaryPassword means save mode, where the password goes to the keystore.
            // Non-null means one-time connect mode. The same check also picks the button label and
            // whether Remove is shown.
            null -> "You can provide your ETH network password (RADIUS) so it can be stored in the keystore. " +
                "If you don't want to save it you will be prompted for it every time you connect your VPN connection."

            else -> "Enter your ETH network password (RADIUS). It will not be stored."
        },
        onDismiss = {
            connectJob.value?.cancel("Cancelled by user")
            showPasswordDialog.value = false
        },
        content = {

            /*
            The password field.
             */
            TextField(
                value = savedPasswordState.value.concatToString(),
                onValueChange = {
                    savedPasswordState.value.fill('\u0000')
                    savedPasswordState.value = it.toCharArray()
                },
                label = { Text("Password") },
                placeholder = { Text("Password") },
                visualTransformation = if (passwordHiddenState.value) PasswordVisualTransformation() else VisualTransformation.None,
                singleLine = true,
                trailingIcon = {
                    IconButton(onClick = { passwordHiddenState.value = !passwordHiddenState.value }) {
                        // The icon shows the action the button will take: the Visibility icon
                        // appears while the text is hidden.
                        Icon(
                            imageVector = if (passwordHiddenState.value) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                            contentDescription = if (passwordHiddenState.value) "Show password" else "Hide password"
                        )
                    }
                },
                modifier = Modifier
                    .padding(top = 8.dp)
                    .width(model.textFieldWidth)
                    .focusRequester(frPassword),
                keyboardActions = KeyboardActions(
                    onDone = {

                        /*
                        When we are supplied with a temporary password, we set it and close the dialog.
                        Otherwise, we call the savePassword method that will set the credentials in the
                        keystore.
                         */
                        if (temporaryPassword == null)
                            savePassword(
                                coroutineScope,
                                statusText,
                                model,
                                savedPasswordState,
                                showPasswordDialog
                            )
                        else {
                            // This hands over the same array object, not a copy. Closing the popup
                            // right away stops any further onValueChange in this field from
                            // zero-filling the password the caller now holds.
                            temporaryPassword.value = savedPasswordState.value
                            showPasswordDialog.value = false
                        }
                    }
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done)
            )
            
            /*
            Some space.
             */
            Spacer(Modifier.height(26.dp))

            /*
            The button to save the password or to connect.
             */
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // Save/Connect stays disabled until at least one character is typed.
                IconProgressLink(
                    text = when (temporaryPassword) {
                        null -> "Save"
                        else -> "Connect"
                    },
                    onClick = {

                        /*
                        Same as above, when we are supplied with a temporary password, we set it and
                        close the dialog. Otherwise, we call the savePassword method that will set
                        the credentials in the keystore.
                         */
                        if (temporaryPassword == null)
                            savePassword(
                                coroutineScope,
                                statusText,
                                model,
                                savedPasswordState,
                                showPasswordDialog
                            )
                        else {
                            // Same hand-off as the Done key: the array is shared with the caller,
                            // so the popup must close before any further edit can wipe it.
                            temporaryPassword.value = savedPasswordState.value
                            showPasswordDialog.value = false
                        }
                    },
                    enabled = savedPasswordState.value.isNotEmpty(),
                )
                
                /*
                The button to remove the password, this is only shown when we're not in the
                temporary password state.
                 */
                if (temporaryPassword == null) {
                    Spacer(Modifier.width(8.dp))
                    // Remove is enabled only when a non-empty password is already stored.
                    IconProgressLink(
                        text = "Remove",
                        onClick = {
                            coroutineScope.launch {
                                // The popup closes only after removeCredentials returns. If it
                                // throws, the close below is skipped.
                                model.removeCredentials()
                                showPasswordDialog.value = false
                            }
                        },
                        enabled = model.vpnCredentials.password.isNotEmpty(),
                    )
                }
            }
            
            /*
            Some space.
             */
            Spacer(Modifier.height(16.dp))

        }
    )

    /*
    Below are the effects that are run when the dialog is shown, which put the focus on the password
    field.
     */

    LaunchedEffect(Unit) {
        // The Unit key makes this run once when the popup enters composition, not on every
        // recomposition. It runs after the TextField has attached frPassword, so the focus request
        // has a target.
        frPassword.requestFocus()
    }
}
