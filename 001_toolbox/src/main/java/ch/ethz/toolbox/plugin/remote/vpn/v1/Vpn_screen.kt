/*
 * Builds the settings rows and popups of the VPN screen with Jetpack Compose and passes their
 * input to a VpnScreenModel. The composables keep little state of their own. The caller passes
 * MutableState holders, and each popup reports back by writing to them: it closes itself through
 * its show flag, puts errors into statusText, hands typed secrets over through temporaryOtp or
 * temporaryPassword, and cancels connectJob when dismissed. Saving runs in coroutines from
 * rememberCoroutineScope and calls model methods such as createOrUpdateConfig and savePassword, or
 * the vpnStore configuration. The two switch rows observe the stored configuration, re-read it
 * when their flag changes, and write the toggled flag back.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.CollapsableInfoText
import ch.ethz.toolbox.ui.component.EthSwitch
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.InfoText
import ch.ethz.toolbox.ui.component.InfoTextShowButton
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Tunnel group list item with the current value and a button to change it;
// shown only when the selected realm needs a tunnel group.
@Composable
internal fun SettingTunnelGroup(
    darkMode : Boolean,
    tungroupNeeded : MutableState<Boolean>,
    textFieldTungroup : MutableState<String>,
    connectionStatus : MutableState<VpnState>,
    realmSelected : MutableState<String>,
    showTungroupDialog : MutableState<Boolean>
) {
    // When the flag is false this function emits nothing, so the row and its Change link disappear
    // instead of showing as disabled.
    if (tungroupNeeded.value) {
        ListItem(
            headlineContent = { Text("Tunnel group") },
            supportingContent = { Text("Tunnel group of the selected realm") },
            trailingContent = {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Card(
                        shape = RoundedCornerShape(8.dp),
                        modifier = Modifier
                            .padding(top = 8.dp, end = 8.dp)
                    ) {
                        // Shows the value held in textFieldTungroup as it is; an empty value gives
                        // an empty card. The text color follows darkMode, not the theme.
                        Text(
                            text = textFieldTungroup.value,
                            modifier = Modifier.padding(8.dp),
                            color = if (darkMode) Color.White else Color.Black
                        )
                    }

                    // Changing is only possible while disconnected and with a realm chosen
                    IconProgressLink(
                        label = "Change",
                        enabled = connectionStatus.value != VpnState.CONNECTED && realmSelected.value != "",
                        onClick = { showTungroupDialog.value = true }
                    )
                }
            }
        )
    }
}

/**
 * Stores the tunnel group for the selected realm and closes the popup whether or not the save
 * worked.
 */
private suspend fun popupTungroupSave(
    model: VpnScreenModel,
    realmSelected: MutableState<String>,
    textFieldTungroup: MutableState<String>,
    statusText: MutableState<String>,
    showTungroupDialog: MutableState<Boolean>
) {

    // Both values are read from the states at call time, so the save uses the text typed up to the
    // moment of Confirm or Done; the result is an error object, or null on success.
    val errSave = model.createOrUpdateConfig(
        realmSelected.value, textFieldTungroup.value
    )
    if (errSave != null) {
        // Only a failure touches statusText, so a success leaves any earlier message in place. If
        // the error has no message, toString on null gives the text "null".
        statusText.value = errSave.message.toString()
    }
    // The popup closes only after createOrUpdateConfig has returned, so it stays open while the
    // config is written.
    showTungroupDialog.value = false
}

/**
 * Popup for entering the tunnel group. The text field writes straight into textFieldTungroup on
 * every keystroke, and both ways of confirming go through popupTungroupSave.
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
    // Coroutines launched from this scope are tied to the popup's place in the composition and are
    // cancelled when it leaves.
    val scope = rememberCoroutineScope()
    Popup(
        title = "VPN Tunnel-Group",
        text = "Please enter the desired Tunnel-Group",
        onDismiss = {
            // Dismissing the popup aborts any running connection attempt
            connectJob.value?.cancel("Cancelled by user")
            showTungroupDialog.value = false
        }
    ) {
        // The width comes from the model, so the tunnel group, OTP and password fields in this
        // file all share one width.
        TextField(
            value = textFieldTungroup.value,
            onValueChange = { textFieldTungroup.value = it },
            modifier = Modifier
                .padding(top = 8.dp)
                .width(model.textFieldWidth),
            label = { Text("Enter Value") },
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                // The Done key uses the same non-blank check that gates the Confirm button.
                if (textFieldTungroup.value.isNotBlank()) scope.launch {
                    popupTungroupSave(model, realmSelected, textFieldTungroup, statusText, showTungroupDialog)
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
            // Disabled for empty or whitespace-only input; for example, "  " keeps the link
            // inactive.
            IconProgressLink(
                label = "Confirm",
                enabled = textFieldTungroup.value.isNotBlank(),
                onClick = { scope.launch { popupTungroupSave(model, realmSelected, textFieldTungroup, statusText, showTungroupDialog) } }
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Popup for the one time password. The typed characters are kept in a CharArray state, and the
 * array is handed to the caller through temporaryOtp when Done or Connect is pressed.
 */
@Composable
fun popupOtp(
    model: VpnScreenModel,
    showOtpDialog: MutableState<Boolean>,
    temporaryOtp: MutableState<CharArray?>?,
    connectJob: MutableState<Job?>
) {
    /* State */

    val textFieldOtp = remember { mutableStateOf<CharArray>(charArrayOf()) }

    /* Focus */

    val frOtp = remember { FocusRequester() }

    /* Logic */

    val onDismiss = remember(connectJob, showOtpDialog) {{
        // Cancels the job in connectJob, if there is one, and closes the popup. The lambda is
        // remembered per connectJob and showOtpDialog holder, so it is rebuilt only when the
        // caller passes different holders.
        connectJob.value?.cancel("Cancelled by user")
        showOtpDialog.value = false
    }}

    /* Derived */

    val strTitle = "ETH One Time Password (OTP)"
    val strMessage = "Enter your ETH One Time Password (OTP) from the MFA registration."

    /* Build */

    Popup(
        title = strTitle,
        text = strMessage,
        onDismiss = onDismiss,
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
                // toCharArray makes a new array from the field's String. The state therefore
                // always holds an array made here, and the array it replaces has just been zeroed.
                textFieldOtp.value = value.toCharArray()
            }},
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = remember(temporaryOtp, showOtpDialog) {{
                    // The array itself is handed over, not a copy, so temporaryOtp and this
                    // popup's state share it. With a null temporaryOtp the safe call skips the
                    // hand-over, but the popup still closes.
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
            // Does the same hand-over as Done. The link becomes enabled only once at least one
            // character has been typed.
            IconProgressLink(
                label = "Connect",
                onClick = remember(temporaryOtp, showOtpDialog) {{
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

/**
 * Stores the typed password through the model in the background, then closes the password popup.
 */
private fun savePassword(
    coroutineScope: CoroutineScope,
    statusText: MutableState<String>,
    model: VpnScreenModel,
    textFieldPassword: MutableState<CharArray>,
    showPasswordDialog: MutableState<Boolean>
) {
    try {
        // launch returns at once, so the try/catch covers only starting the coroutine; the save
        // and its result handling run later, inside the coroutine.
        coroutineScope.launch {
            // Reads the array when the coroutine runs, not when the button was pressed.
            val errSave = model.savePassword(textFieldPassword.value)
            if (errSave != null) {
                statusText.value = errSave.message.toString()
            } else {
                // A successful save clears any earlier status message.
                statusText.value = ""
            }
            // The popup closes after the save in both outcomes.
            showPasswordDialog.value = false
        }
    } catch (e: Exception) {
        statusText.value = e.message.toString()
    }
}

// This part shows the password popup of the VPN screen: it asks for the network
// password, clears and updates the typed text, and either saves it or connects.
@Composable
fun popupPassword(
    model: VpnScreenModel,
    showPasswordDialog: MutableState<Boolean>,
    statusText: MutableState<String>,
    temporaryPassword: MutableState<CharArray?>?,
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
    // The typed password uses remember only, unlike the visibility flag, which uses
    // rememberSaveable. It is therefore not kept across configuration changes, and a recreated
    // popup starts with an empty field.
    val savedPasswordState = remember { mutableStateOf(charArrayOf()) }

    /*
    Focus requesters are used to set the focus on the password field.
     */
    val frPassword = remember { FocusRequester() }

    // The temporaryPassword holder selects the mode. Null means the password is stored through
    // savePassword; non-null means it is only passed back for this connection. The message, the
    // link label and the Remove link all follow this choice.
    Popup(
        title = "Network Password",
        text = when (temporaryPassword) {
            null -> "You can provide your ETH network password (RADIUS) so it can be stored in the keystore. " +
                "If you don't want to save it you will be prompted for it every time you connect your VPN connection."

            else -> "Enter your ETH network password (RADIUS). It will not be stored."
        },
        onDismiss = {
            connectJob.value?.cancel("Cancelled by user")
            showPasswordDialog.value = false
        },
        body = {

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
                        // The icon shows the action a tap would take: an open eye while the text
                        // is hidden, a crossed-out eye while it is visible.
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
                        if (savedPasswordState.value.isEmpty()) {
                            // Ignored while the field is empty, like the disabled Save/Connect link.
                        } else if (temporaryPassword == null)
                            savePassword(
                                coroutineScope,
                                statusText,
                                model,
                                savedPasswordState,
                                showPasswordDialog
                            )
                        else {
                            // Hands over the same array the field state holds, not a copy.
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
                // Repeats the onDone branching. The link is disabled while the field is empty, so
                // this handler has no empty check of its own.
                IconProgressLink(
                    label = when (temporaryPassword) {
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
                    // Enabled only while model.vpnCredentials holds a non-empty stored password,
                    // read at composition time.
                    IconProgressLink(
                        label = "Remove",
                        onClick = {
                            coroutineScope.launch {
                                // The popup closes only after clearPassword returns. If it
                                // throws, the close below is skipped.
                                model.clearPassword()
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
        // Runs once, when the popup first enters the composition, and moves the focus into the
        // password field.
        frPassword.requestFocus()
    }
}

/**
 * Shows the list item for the network password, with its headline, its change
 * button and its explanatory text.
 *
 * @param model The app's [VpnScreenModel].
 */
@Suppress("MagicNumber")
@Composable
internal fun SettingNetworkPassword(
    model: VpnScreenModel,
    darkMode: Boolean,
    showPasswordDialog: MutableState<Boolean>,
    networkPassword: MutableState<CharArray?>,
    connectionStatus: MutableState<VpnState>
) {
    ListItem(
        headlineContent = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "Password")
                // The info button and the collapsable text below use the same InfoText key and the
                // same storedExpandableInfoText store.
                InfoTextShowButton(
                    infoText = InfoText.VPN_PASSWORD_HELP,
                    infoTextStore = model.storedExpandableInfoText,
                    darkMode = darkMode
                )
            }
        },
        supportingContent = {
            Text(text = "Saved network password")
        },
        trailingContent = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Shows "Yes" only for a non-null, non-empty array. A null array gives null !=
                // true and an empty array gives false != true, and both show "No".
                Card(modifier = Modifier.padding(top = 14.dp, end = 8.dp),
                    shape = RoundedCornerShape(8.dp),
                    content = {
                        Text(
                            modifier = Modifier.padding(
                                start = 4.dp,
                                end = 4.dp,
                                top = 2.dp,
                                bottom = 2.dp
                            ),
                            text = if (networkPassword.value?.isNotEmpty() != true) "No" else "Yes"
                        )

                    })

                // The action is remembered per dialog state so the same lambda is reused across
                // recompositions. Changing the password is only enabled while the VPN state is not
                // CONNECTED.
                IconProgressLink(
                    label = "Change",
                    onClick = remember(showPasswordDialog) { { showPasswordDialog.value = true } },
                    enabled = connectionStatus.value != VpnState.CONNECTED
                )
            }
        }
    )
    // The help text sits outside the ListItem, in its own row indented by 32 dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        CollapsableInfoText(
            modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
            infoText = InfoText.VPN_PASSWORD_HELP,
            text = "Your network/RADIUS password can be \n" +
                    "stored in the Toolbox, so you won't have to enter it every time you connect.",
            infoTextStore = model.storedExpandableInfoText,
            darkMode = darkMode
        )
    }
}

// The auto-connect row with its switch, its save result text and its help text.
@Composable
internal fun AutoConnectSwitcher(model: VpnScreenModel, darkMode: Boolean) {
    // Mirrors the stored flag. It starts as false until the stored configuration has been read.
    var saveResult: String by remember { mutableStateOf(value = "") }
    var autoConnectState: Boolean by remember { mutableStateOf(value = false) }
    // resultVisible starts as true but saveResult is empty, so nothing shows until the first
    // toggle.
    var resultVisible: Boolean by remember { mutableStateOf(value = true) }
    val scope: CoroutineScope = rememberCoroutineScope()

    // Follows every emission of the stored configuration; null stands for the time before the
    // first one arrives.
    val vpnConfiguration: VpnConfiguration? by model.vpnStore.configuration.updates
        .collectAsState(initial = null)
    // Reads the store directly instead of using the collected value. A missing configuration
    // counts as off. The block is remembered per model, so the same block is passed to the effect
    // on every recomposition.
    val vpnConfigurationRead: suspend CoroutineScope.() -> Unit =
        remember<suspend CoroutineScope.() -> Unit>(
            model,
        ) {
            {
                // Load stored VPN configuration
                val _vpnConfiguration: VpnConfiguration? = model.vpnStore.configuration.get()

                // Set mutable states
                autoConnectState = _vpnConfiguration?.autoConnectOutsideEthNetwork ?: false
            }
        }
    // Keyed on the observed flag, so the effect runs on first composition and again each time the
    // stored value changes, for example from false to true after a toggle. Each run re-reads the
    // store.
    LaunchedEffect(
        vpnConfiguration?.autoConnectOutsideEthNetwork,
        block = vpnConfigurationRead,
    )

    ListItem(
        headlineContent = {
            Row {
                Text(text = "Auto-connect")

                // Show button for more information
                InfoTextShowButton(
                    InfoText.VPN_AUTO_CONNECT_HELP,
                    model.storedExpandableInfoText,
                    darkMode = darkMode,
                )

                // Show save result
                if (resultVisible) {
                    Text(
                        text = saveResult,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        },
        supportingContent = {},
        trailingContent = {
            Row(
                modifier =
                    Modifier.height(50.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The switch
                EthSwitch(
                    checked = autoConnectState,
                    onCheckedChange = { value ->
                        scope.launch {
                            // Store the new setting
                            model.vpnStore.configuration.update { configuration ->
                                configuration?.copy(autoConnectOutsideEthNetwork = value)
                            }
                            // Set after the store update returns. This happens even when nothing
                            // was stored, in which case the update lambda gave null, and the
                            // switch still shows the new value and "Saved".
                            autoConnectState = value
                            // This row never hides or clears the label, so "Saved" stays visible
                            // after the first toggle.
                            saveResult = "Saved"
                            resultVisible = true
                        }
                    },
                )
            }
        },
    )

    // Collapsable help text below the switch
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp)) {
        // Information about the switch
        CollapsableInfoText(
            InfoText.VPN_AUTO_CONNECT_HELP,
            text =
                "If you switch this option on the Toolbox \n" +
                    "will try to connect to VPN if you are not in \n" +
                    "the ETH network.",
            model.storedExpandableInfoText,
            darkMode = darkMode,
            modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
        )
    }
}

/**
 * Thin readers and writers over the state holders that AutoDisconnectSwitcher owns.
 */
private fun isAutoDisconnectEnabled(autoDisconnectState: MutableState<Boolean>): Boolean {
    return autoDisconnectState.value
}
private fun setAutoDisconnectEnabled(autoDisconnectState: MutableState<Boolean>, enabled: Boolean) {
    autoDisconnectState.value = enabled
}
private fun isResultVisible(resultVisible: MutableState<Boolean>): Boolean {
    return resultVisible.value
}
private fun getSaveResult(saveResult: MutableState<String>): String {
    return saveResult.value
}
/**
 * Writes the new auto-disconnect flag to the store, then shows a timed confirmation and updates
 * the switch.
 */
private suspend fun autoDisconnectSwitcherAction(
    model: VpnScreenModel,
    newAutoDisconnectEnabled: Boolean,
    coroutineScope: CoroutineScope,
    saveResult: MutableState<String>,
    resultVisible: MutableState<Boolean>,
    autoDisconnectState: MutableState<Boolean>,
) {
    // Only the flag changes; the connections and every other setting are carried over. A missing
    // stored configuration stays missing.
    val existing = model.vpnStore.configuration.get()
    val newConfig = existing?.copy(
        autoDisconnectOnEthzNetwork = newAutoDisconnectEnabled
    )
    // set writes whatever the copy produced; when nothing was stored, null is written back.
    model.vpnStore.configuration.set(newConfig)
    // The confirmation runs in its own coroutine so its delays do not hold up the caller. The
    // switch state is updated only here, after set has returned.
    coroutineScope.launch {
        saveResult.value = "Settings saved!"
        resultVisible.value = true
        autoDisconnectState.value = newAutoDisconnectEnabled
        // Timeline from the toggle: the label shows for 2000 ms, is hidden, and its text is
        // emptied 500 ms later, at 2500 ms.
        delay(2000)
        resultVisible.value = false
        delay(500)
        saveResult.value = ""
    }
}
/**
 * Row for the auto-disconnect flag. It is built like AutoConnectSwitcher, but defaults to on and
 * uses a confirmation that hides itself.
 */
@Composable
internal fun AutoDisconnectSwitcher(
    model: VpnScreenModel,
    darkMode: Boolean,
) {
    val saveResult = remember { mutableStateOf("") }
    // Starts as true, which matches the fallback used when the store has no value.
    val autoDisconnectState = remember { mutableStateOf(true) }
    val resultVisible = remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()

    // Collected only so that its flag can key the effect below; the switch itself reads
    // autoDisconnectState.
    val configuration = model.vpnStore.configuration.updates.collectAsState(initial = null).value

    // Re-reads the stored setting whenever the observed flag changes
    LaunchedEffect(configuration?.autoDisconnectOnEthzNetwork) {
        // Reads the store rather than the collected configuration; a null configuration yields
        // true.
        val config = model.vpnStore.configuration.get()
        setAutoDisconnectEnabled(
            autoDisconnectState,
            config?.autoDisconnectOnEthzNetwork ?: true
        )
    }

    ListItem(
        headlineContent = {
            Row {
                Text("Auto-disconnect on ETH network")
                InfoTextShowButton(
                    InfoText.VPN_AUTO_DISCONNECT_HELP,
                    model.storedExpandableInfoText,
                    darkMode
                )

                if (isResultVisible(resultVisible)) {
                    Text(
                        text = getSaveResult(saveResult),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        },
        supportingContent = {},
        trailingContent = {
            Row(
                modifier = Modifier.height(50.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The handler is remembered on the scope and the model, and the states it captures
                // are themselves remembered, so the cached lambda keeps pointing at live state.
                // The switch moves only after autoDisconnectSwitcherAction has written the store.
                EthSwitch(
                    checked = isAutoDisconnectEnabled(autoDisconnectState),
                    onCheckedChange = remember(coroutineScope, model) {
                        { newAutoDisconnectEnabled ->
                            coroutineScope.launch {
                                // Passes the same scope on, so the timed confirmation runs after
                                // this launch ends and stays tied to this composable's
                                // composition.
                                autoDisconnectSwitcherAction(
                                    model,
                                    newAutoDisconnectEnabled,
                                    coroutineScope,
                                    saveResult,
                                    resultVisible,
                                    autoDisconnectState
                                )
                            }
                        }
                    }
                )
            }
        }
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp)
    ) {
        CollapsableInfoText(
            InfoText.VPN_AUTO_DISCONNECT_HELP,
            "If enabled, the Toolbox will automatically disconnect VPN\n" +
                    "when you connect to the ETH Wi-Fi network (eduroam, eth, eth-5).",
            model.storedExpandableInfoText,
            darkMode,
            Modifier.padding(top = 12.dp, bottom = 24.dp)
        )
    }
}

/**
 * Disables the autostart of the Cisco Secure Client app and stops it, reports the outcome in
 * statusText, asks for a fresh VPN state and closes the dialog.
 */
private suspend fun ciscoGuiWarningDialogAction(
    model: VpnScreenModel,
    showDialog: MutableState<Boolean>,
    statusText: MutableState<String>
) {
    // Autostart is switched off before the stop, and that step's outcome is not reported;
    // statusText depends only on the Boolean from stopCiscoGui.
    model.disableCiscoGuiAutostart()
    if (model.stopCiscoGui()) {
        statusText.value = "Cisco Secure Client stopped"
    } else {
        statusText.value = "Failed to stop Cisco Secure Client"
    }
    // Closes the dialog in both outcomes, before the update is emitted.
    showDialog.value = false
    model.emitVpnUpdate()
}

// Popup that tells the user the Cisco client is running, with buttons to stop
// the client or to ignore the warning.
@Composable
fun ciscoGuiWarningDialog(
    showDialog: MutableState<Boolean>,
    model: VpnScreenModel,
    statusText: MutableState<String>
) {

    // Lets the click handler start the suspend action.
    val coroutineScope = rememberCoroutineScope()

    // Dismissing only closes the dialog: the other client keeps running and statusText is left as
    // it is.
    Popup(
        title = "Cisco Secure Client Running",
        text = "The Cisco Secure Client app is running and has acquired the VPN " +
                "connection. The Toolbox cannot control the VPN while it is active.",
        onDismiss = {
            showDialog.value = false
        }
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // 4 * 6 gives 24 dp of space above the buttons.
            Spacer(Modifier.height((4 * 6).dp))

            // Buttons to resolve the warning
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {

                IconProgressLink(
                    label = "Stop Cisco Client",
                    onClick = {
                        coroutineScope.launch {
                            ciscoGuiWarningDialogAction(
                                model = model,
                                showDialog = showDialog,
                                statusText = statusText
                            )
                        }
                    }
                )

                // 3 * 6 gives 18 dp between the two links.
                Spacer(modifier = Modifier.width((3 * 6).dp))

                // Has the same effect as dismissing the dialog.
                IconProgressLink(
                    label = "Ignore",
                    onClick = {
                        showDialog.value = false
                    }
                )
            }
        }
    }
}
