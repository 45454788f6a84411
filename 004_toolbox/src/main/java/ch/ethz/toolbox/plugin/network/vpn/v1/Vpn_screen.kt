/*
 * Draws the Compose pieces of the VPN screen that deal with the tunnel group and the network
 * password. A settings row and two popups share MutableState holders owned by the caller, so any
 * change made in one shows at once in the others. The settings button copies the selected realm,
 * without its ".ethz.ch" suffix, into the tunnel-group text field and opens the tunnel-group
 * popup. On Done, that popup resolves the typed text through `model.get` into `realmSelected`. The
 * password popup either stores the password through the model or hands it to the caller's
 * temporary state. Clicking the backdrop of either popup cancels any pending `connectJob` and
 * closes it.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shows the tunnel-group row only while `tungroupNeeded` is true; otherwise it emits nothing, so
 * the row disappears without any other layout change.
 */
@Composable
private fun SettingTunnelGroup(
    darkMode: Boolean,
    tungroupNeeded: MutableState<Boolean>,
    textFieldTungroup: MutableState<String>,
    connectionStatus: MutableState<VpnState>,
    realmSelected: MutableState<String>,
    showTungroupDialog: MutableState<Boolean>,
) {
    if (tungroupNeeded.value) {
        ListItem(
            headlineContent = { Text(text = "Tunnel Group") },
            supportingContent = { Text(text = "Tunnel group used for the VPN connection") },
            trailingContent = {
                Row {
                    // While a connection is active or being set up, the current realm is shown
                    // read-only in place of the edit button.
                    AnimatedVisibility(
                        visible = (connectionStatus.value == VpnState.CONNECTED) || (connectionStatus.value == VpnState.CONNECTING)
                    ) {
                        Text(
                            text = realmSelected.value,
                            style = Styles.TextBaseEmpty,
                            modifier = Modifier.alpha(Styles.Alpha.Light)
                        )
                    }
                    // The button's condition is the exact negation of the one above, so in every
                    // VpnState exactly one of the realm text and the settings button is visible.
                    AnimatedVisibility(
                        visibleState = remember {
                            // Starting at false while the target is set to true makes the button
                            // expand in on first display instead of appearing at once.
                            MutableTransitionState(initialState = false)
                        }.apply {
                            // Reassigned on every recomposition, so the animation follows each
                            // change of `connectionStatus`.
                            targetState = (connectionStatus.value != VpnState.CONNECTED) && (connectionStatus.value != VpnState.CONNECTING)
                        },
                        enter = expandHorizontally(),
                        exit = shrinkHorizontally()
                    ) {
                        // Strips only the first ".ethz.ch", so a realm "vpn.ethz.ch" is prefilled
                        // as "vpn" before the dialog opens.
                        IconButton(
                            onClick = {
                                textFieldTungroup.value = realmSelected.value.replaceFirst(".ethz.ch", "")
                                showTungroupDialog.value = true
                            }
                        ) {
                            Icon(
                                painter = painterResource(id = Res.drawable.actionSettings),
                                contentDescription = "Settings",
                                tint = ThemedColors.onSurface(darkMode),
                                modifier = Modifier.alpha(Styles.Alpha.Normal)
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * Edits the tunnel group in a popup. `textFieldTungroup` holds the draft text, and the resolved
 * value is written to `realmSelected` only when the user presses Done.
 */
@Composable
fun popupTungroup(
    model: VpnScreenModel,
    showTungroupDialog: MutableState<Boolean>,
    statusText: MutableState<String>,
    textFieldTungroup: MutableState<String>,
    realmSelected: MutableState<String>,
    connectJob: MutableState<Job?>,
) {
    val coroutineScope = rememberCoroutineScope()

    Popup(
        title = "VPN Tunnel-Group",
        subTitle = "Please enter the desired Tunnel-Group",
        onBackdropClick = remember(connectJob, showTungroupDialog) {
            {
                connectJob.value?.cancel("Cancelled by user")
                showTungroupDialog.value = false
            }
        }
    ) {

        Spacer(modifier = Modifier.padding(bottom = Styles.ItemSpacing.medium))

        val frTungroup = remember {
            FocusRequester()
        }
        // Keeps the prefill from `realmSelected` to a single time, so later focus changes do not
        // overwrite what the user has typed.
        var initialOnFocusChangeApplied by remember { mutableStateOf(false) }

        ThemedTextField(
            model = model,
            value = textFieldTungroup.value,
            onValueChange = { textFieldTungroup.value = it },
            isError = statusText.value.isNotEmpty(),
            label = "Tunnel-Group",
            shape = Styles.Rounding.small,
            singleLine = false,
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    statusText.value = ""
                    coroutineScope.launch {
                        // The lookup runs in a coroutine, and the dialog flag below is cleared
                        // without waiting for it to finish.
                        realmSelected.value = model.get(Secrets.Tungroup, textFieldTungroup.value)
                    }
                    showTungroupDialog.value = false
                }
            ),
            modifier = Modifier
                .focusRequester(frTungroup)
                .onFocusChanged {
                    // Copies the realm into the field only when the very first focus callback
                    // reports focus.
                    if (it.isFocused && !initialOnFocusChangeApplied) {
                        textFieldTungroup.value =
                            realmSelected.value.replaceFirst(".ethz.ch", "")
                    }

                    // Set on every callback, whatever the focus state, so the check above can pass
                    // at most once.
                    initialOnFocusChangeApplied = true
                },
            leadingIcon = {
                Icon(
                    painter = painterResource(id = Res.drawable.actionText),
                    contentDescription = "Tunnel-Group",
                    modifier = Modifier.alpha(Styles.Alpha.Free),
                    tint = ThemedColors.onSurface(model.settingsRepository.readDarkMode())
                )
            }
        )

        // Runs once when the popup content enters composition and puts the cursor in the field.
        LaunchedEffect(Unit, block = {
            frTungroup.requestFocus()
        })
    }
}

/**
 * Asks for the network password in a popup. With a null `temporaryPassword` the entry is saved
 * through the model; otherwise it is handed to the caller for a single use and not saved.
 */
@Composable
fun popupPassword(
    model: VpnScreenModel,
    showPasswordDialog: MutableState<Boolean>,
    statusText: MutableState<String>,
    temporaryPassword: MutableState<CharArray>?,
    connectJob: MutableState<Job?>,
) {
    val coroutineScope = rememberCoroutineScope()
    // Saved across configuration changes, so the show/hide choice survives a rotation, while the
    // password text below is not saved.
    val passwordHidden = rememberSaveable { mutableStateOf(true) }
    // Holds the password as a CharArray that starts empty and lives only as long as this
    // composable.
    val textFieldPassword = remember { mutableStateOf(charArrayOf()) }
    val frPassword = remember {
        FocusRequester()
    }

    Popup(
        title = "Network Password",
        subTitle = if (temporaryPassword == null) {
            "You can provide your ETH network password (RADIUS) so it can be stored in the keystore." +
                    " If you don't want to save it you will be prompted for it every time" +
                    " you connect your VPN connection."
        } else {
            "Enter your ETH network password (RADIUS). It will not be stored."
        },
        onBackdropClick = remember(connectJob, showPasswordDialog) {
            {
                connectJob.value?.cancel("Cancelled by user")
                showPasswordDialog.value = false
            }
        }
    ) {
        ThemedTextField(
            model = model,
            value = textFieldPassword.value,
            onValueChange = { textFieldPassword.value = it },
            isError = statusText.value.isNotEmpty(),
            label = "Password",
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    coroutineScope.launch {
                        // The same null check that picked the subtitle decides what happens to the
                        // password. Null persists it under `Secrets.VpnPassword`; otherwise the
                        // caller receives the characters, and the error text is cleared so the
                        // field no longer shows an error.
                        if (temporaryPassword == null) {
                            model.add(
                                Secrets.VpnPassword,
                                content = textFieldPassword.value
                            )
                        } else {
                            temporaryPassword.value = textFieldPassword.value
                            statusText.value = ""
                        }
                    }
                    showPasswordDialog.value = false
                }
            ),
            modifier = Modifier
                .focusRequester(frPassword),
            leadingIcon = {
                Icon(
                    painter = painterResource(id = Res.drawable.actionPassword),
                    contentDescription = "Password",
                    modifier = Modifier.alpha(Styles.Alpha.Free),
                    tint = ThemedColors.onSurface(model.settingsRepository.readDarkMode())
                )
            },
            trailingIcon = {
                IconButton(onClick = { passwordHidden.value = !passwordHidden.value }) {
                    // A true value means hidden, so the icon then offers "Show Password", and the
                    // change between icons is animated.
                    AnimatedContent(targetState = passwordHidden.value) { state ->
                        Icon(
                            modifier = Modifier.alpha(Styles.Alpha.Light),
                            painter = (if (state) painterResource(id = Res.drawable.actionVisibility) else painterResource(
                                id = Res.drawable.actionVisibilityOff
                            )),
                            contentDescription = if (state) "Show Password" else "Hide Password",
                            tint = ThemedColors.onSurface(model.settingsRepository.readDarkMode())
                        )
                    }
                }
            },
            visualTransformation = if (passwordHidden.value) PasswordVisualTransformation() else VisualTransformation.None,
            shape = Styles.Rounding.small,
            singleLine = true
        )
    }

    // Placed outside the Popup content, but like the tunnel-group popup it requests focus only
    // once, when this composable first enters composition.
    LaunchedEffect(Unit, block = {
        // Focus field the first time after the dialog is shown
        frPassword.requestFocus()
    })
}
