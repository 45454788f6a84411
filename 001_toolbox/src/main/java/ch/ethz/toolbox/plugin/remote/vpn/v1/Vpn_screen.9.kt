/*
 * Builds the VPN screen's setting cards, switches and dialogs in Compose: a tunnel group card, a
 * network password card, auto-connect and auto-disconnect switches, dialogs for the tunnel group,
 * the OTP and the password, and a check that runs before the logging screen opens. Nearly all
 * state lives in MutableState objects owned by the caller. A card sets a show flag such as
 * showTungroupDialog, and the matching popup renders while that flag is true. Dialogs that change
 * connection input replace the running job in a fixed order: hand any existing job to
 * cancelAndJoinConnectJob, call scanConfigured, then save or call startConnect. Storage work runs
 * in coroutines on model.scope, and failures are written as message text into statusText.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This Composable function displays a clickable card with the tunnel group.
 * Clicking it while disconnected opens the tunnel group dialog.
 */
@Composable
fun SettingTunnelGroup(
    darkMode: Boolean,
    tungroupNeeded: MutableState<Boolean>,
    textFieldTungroup: MutableState<String>,
    connectionStatus: MutableState<VpnState>,
    realmSelected: MutableState<String>,
    showTungroupDialog: MutableState<Boolean>
) {
    // When tungroupNeeded is false nothing is emitted, not even the trailing 20 dp spacer, so the
    // card and its gap appear or vanish together.
    if (tungroupNeeded.value) {
        Card(
            shape = RoundedCornerShape(0.dp),
            elevation = cardElevation(),
            colors = CardDefaults.cardColors(containerColor = cardColor(darkMode)),
            modifier = Modifier
                .clickable {
                    // Taps in any state other than Disconnected do nothing, so the tunnel group
                    // cannot be changed from this card while a connection is starting or running.
                    if (connectionStatus.value == VpnState.Disconnected) {
                        showTungroupDialog.value = true
                    }
                },
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This column is the row's only weighted child, so it takes the whole row width;
                // the 0.9 weight would only matter next to other weighted siblings.
                Column(
                    modifier = Modifier
                        .weight(0.9f)
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {
                    Text(
                        text = "Vpn.TungroupDialog.title",
                        fontSize = Theme.fontSize2XL,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    // An empty tunnel group is shown as the literal "<None>". Dark mode uses the
                    // theme's dark primary text color; light mode uses gray.
                    Text(
                        color = if (darkMode) {
                            Theme.DARK_PRIMARY_TEXT_COLOR
                        } else {
                            Color.Gray
                        },
                        text = textFieldTungroup.value.ifEmpty { "<None>" },
                    )
                }
            }
        }
        Spacer(modifier = Modifier.size(20.dp))
    }
}

/**
 * Shows a popup for selecting the realm and tunnel group.
 * It allows the user to choose from a list of realm options and updates the selected options accordingly.
 * For the "other" realm, a text field for entering a custom tunnel group is shown.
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
    // Stores the selected realm and tunnel group, shows any error and closes the dialog
    suspend fun save() {
        // createOrUpdateConfig reads realmSelected and textFieldTungroup at the moment save runs,
        // and both callers set those values before they launch it. A non-null return counts as an
        // error. Its message goes to statusText, and a null message becomes the text "null".
        val errSave = model.createOrUpdateConfig(realmSelected.value, textFieldTungroup.value)
        if (errSave != null) {
            statusText.value = errSave.message.toString()
        }
        // The dialog closes whether or not the save failed, so an error is only visible where
        // statusText is displayed.
        showTungroupDialog.value = false
    }

    // The requester is attached only to the step-1 text field, and requestFocus is called only
    // while that field is in the composition.
    val focusRequester = remember { FocusRequester() }
    // Step state: 0 = realm picker, 1 = manual group entry (only shown for "other" realm)
    val step = remember { mutableIntStateOf(0) }
    // Local copies of realmSelected and textFieldTungroup so the external dialog fields
    // reflect only what is actually saved when the user clicks 'Apply'.
    val localRealmSelected = remember { mutableStateOf(realmSelected.value) }
    // These remember blocks have no key, so the drafts copy the outer values once, when
    // popupTungroup first enters composition. Later changes to realmSelected or textFieldTungroup
    // do not flow back into them.
    val localTextFieldTungroup = remember { mutableStateOf(textFieldTungroup.value) }
    // The title is computed again on every recomposition, so it follows step as soon as step
    // changes.
    val titleText = if (step.intValue == 0) "Select Realm" else "Enter Tunnel Group"
    // The step and draft states are remembered outside this check, so they keep their values while
    // the dialog is hidden and reappear with it.
    if (showTungroupDialog.value) {
        ThemeAlertDialog(
            title = {
                Text(text = titleText)
            },
            text = {
                Column {
                    if (step.intValue == 0) {
                        // Step 0: realm dropdown
                        ExposedDropdownField(
                            value = localRealmSelected.value,
                            options = realmOptions,
                            onOptionSelected = { opt ->
                                localRealmSelected.value = opt
                                if (opt != "other") {
                                    // Known realm: apply immediately and close the dialog.
                                    realmSelected.value = opt
                                    // A known realm that is also listed in tungroupOptions becomes
                                    // its own tunnel group, and any other known realm clears the
                                    // group to "". For example, picking a realm present in both
                                    // lists sets textFieldTungroup to that same string.
                                    textFieldTungroup.value = if (opt in tungroupOptions) opt else ""
                                    // The ?.let leaves connectJob null without calling
                                    // cancelAndJoinConnectJob when no job exists. Otherwise
                                    // connectJob takes whatever that call returns.
                                    connectJob.value = connectJob.value?.let { cancelAndJoinConnectJob(it, model.scope) }
                                    scanConfigured(model)
                                    // The save runs on model.scope, not a composition scope, so it
                                    // keeps running after the dialog closes. This path starts no
                                    // new connection, unlike the OTP and password dialogs, which
                                    // call startConnect.
                                    model.scope.launch {
                                        save()
                                    }
                                } else {
                                    // "other" moves on to the manual tunnel group entry.
                                    step.intValue = 1
                                }
                            },
                            textFieldLabel = "Realm",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 8.dp),
                        )
                        // Show realm name as secondary label for known realms
                        if (localRealmSelected.value != "other") {
                            // A realm missing from realmNames gets an empty name. With the draft
                            // group "abc" the label would then read " → [abc]".
                            val realmName = realmNames[localRealmSelected.value] ?: ""
                            val tungroupLabel = localTextFieldTungroup.value.ifEmpty { "" }
                            // The bracketed group comes from the local draft. Picking a known
                            // realm leaves the draft unchanged; only typing in step 1, Back, or a
                            // dismiss in step 1 changes it.
                            Text(
                                text = "$realmName → [$tungroupLabel]",
                                fontSize = Theme.fontSizeSM,
                                color = Theme.PRIMARY_TEXT_COLOR,
                            )
                        }
                        Text(
                            text = "Select the realm whose tunnel group to use for VPN connection.",
                            textAlign = TextAlign.Start,
                            fontSize = Theme.fontSizeSM,
                        )
                    } else {
                        // Step 1: tunnel group entry (only shown for "other" realm)
                        TextField(
                            value = localTextFieldTungroup.value,
                            onValueChange = { localTextFieldTungroup.value = it },
                            label = { Text("Vpn.Tungroup.TextLine.labelText") },
                            placeholder = { Text("Vpn.Tungroup.TextLine.placeholderText") },
                            maxLines = 1,
                            singleLine = true,
                            textStyle = TextStyle(fontSize = Theme.fontSizeMD),
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = {
                                    // Done only closes the keyboard; the group is kept as typed
                                    // and Apply saves it.
                                    defaultKeyboardAction(ImeAction.Done)
                                }
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester),
                            isError = localTextFieldTungroup.value.isEmpty()
                        )
                        // Automatically focus on the text field and show the keyboard
                        LaunchedEffect(Unit) {
                            // This effect starts each time the step-1 branch enters composition
                            // and is disposed when the branch leaves. It runs after the field
                            // carrying focusRequester has been composed, so returning to step 1
                            // focuses the field again.
                            focusRequester.requestFocus()
                        }
                        // Step 1 can only be reached by choosing "other" in the picker, so this
                        // hint always refers to a custom group.
                        Text(
                            text = "Enter the tunnel group associated with your realm selection.",
                            textAlign = TextAlign.Start,
                            fontSize = Theme.fontSizeSM,
                        )
                    }
                }
            },
            onDismissRequest = {
                if (step.intValue == 1) {
                    // Go back to realm picker; restore local draft for "other"
                    step.intValue = 0
                    // A back gesture or outside tap during step 1 behaves like the Back button.
                    // The dialog stays open on the picker with "other" selected and the typed
                    // group discarded, and no outer value changes.
                    localRealmSelected.value = "other"
                    localTextFieldTungroup.value = ""
                } else {
                    // At step 0 a dismiss only hides the dialog. realmSelected and
                    // textFieldTungroup keep their last applied values, and the drafts are kept
                    // for the next opening.
                    showTungroupDialog.value = false
                }
            },
            confirmButton = {
                if (step.intValue == 1) {
                    // Apply exists only in step 1. At step 0 there is no confirm button, because
                    // picking a known realm applies it at once.
                    TextButton(
                        onClick = {
                            // Apply draft "other" + custom group
                            realmSelected.value = "other"
                            textFieldTungroup.value = localTextFieldTungroup.value
                            connectJob.value = connectJob.value?.let { cancelAndJoinConnectJob(it, model.scope) }
                            scanConfigured(model)
                            model.scope.launch {
                                // The outer values are set before save is launched, so save stores
                                // "other" with the typed group. step returns to 0 immediately,
                                // while the dialog closes only when save finishes.
                                save()
                            }
                            step.intValue = 0
                        },
                        colors = ButtonDefaults.textButtonColors(contentColor = Theme.PRIMARY),
                        modifier = Modifier.testTag("vpn_tungroup_apply")
                    ) { Text("Apply") }
                }
            },
            dismissButton = {
                if (step.intValue == 1) {
                    // Back exists only in step 1. It does the same as a dismiss request there:
                    // back to the picker with "other" selected and an empty draft.
                    TextButton(
                        onClick = {
                            // back one step
                            step.intValue = 0
                            localRealmSelected.value = "other"
                            localTextFieldTungroup.value = ""
                        },
                        colors = ButtonDefaults.textButtonColors(contentColor = Theme.PRIMARY),
                        modifier = Modifier.testTag("vpn_tungroup_back")
                    ) { Text("Back") }
                }
            },
        )
    }
}

/**
 * Shows a popup for entering the one-time password (OTP) to connect to the VPN.
 */
@Composable
fun popupOtp(
    model: VpnScreenModel,
    showOtpDialog: MutableState<Boolean>,
    temporaryOtp: MutableState<String>,
    connectJob: MutableState<Job?>
) {
    // The requester stays tied to the OTP field, and the LaunchedEffect below uses it to focus the
    // field when the dialog content is composed.
    val focusRequester = remember { FocusRequester() }
    // The typed OTP lives in the caller's temporaryOtp, so it outlives the hidden dialog unless a
    // dismiss or Cancel clears it.
    if (showOtpDialog.value) {
        ThemeAlertDialog(
            title = {
                Text("Vpn.OtpDialog.title")
            },
            text = {
                Column {
                    // No visual transformation is set, so the digits are displayed as typed.
                    // NumberPassword only asks for the numeric password keyboard.
                    TextField(
                        value = temporaryOtp.value,
                        onValueChange = {
                            // Ensure intermediate otp is recorded
                            temporaryOtp.value = it
                        },
                        label = { Text("Vpn.OtpDialog.textField.label") },
                        placeholder = { Text("Vpn.OtpDialog.textField.value") },
                        maxLines = 1,
                        singleLine = true,
                        textStyle = TextStyle(fontSize = Theme.fontSizeMD),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                // Done only closes the keyboard; the otp is kept as typed.
                                defaultKeyboardAction(ImeAction.Done)
                            }
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                        isError = temporaryOtp.value.isEmpty(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                    )
                    // Automatically focus on the text field
                    LaunchedEffect(Unit) {
                        // This effect is keyed on Unit and lives inside the dialog content, so
                        // focus is requested again each time the dialog is shown after being
                        // hidden.
                        focusRequester.requestFocus()
                    }
                    Text(
                        text = "Vpn.OtpDialog.descriptionText",
                        textAlign = TextAlign.Start,
                        fontSize = Theme.fontSizeSM,
                    )
                }
            },
            onDismissRequest = {
                showOtpDialog.value = false
                temporaryOtp.value = ""
            },
            confirmButton = {
                TextButton(
                    enabled = temporaryOtp.value.isNotEmpty(),
                    onClick = {
                        // Save the otp to cache
                        model.saveOtp(temporaryOtp.value)
                        // Cancel the current connection job and restart
                        connectJob.value = connectJob.value?.let { cancelAndJoinConnectJob(it, model.scope) }
                        scanConfigured(model)
                        connectJob.value = startConnect(model)
                        showOtpDialog.value = false
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = Theme.PRIMARY)
                ) {
                    // The confirm button is enabled only for a non-empty OTP. Its click runs in
                    // one pass with no coroutine: saveOtp first, then the job replacement,
                    // scanConfigured and startConnect, then closing. temporaryOtp is not cleared
                    // here, so the typed value is still present if the dialog opens again.
                    Text("Vpn.OtpDialog.yesButton")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        // Reset the cache and the textline
                        model.resetOtp()
                        showOtpDialog.value = false
                        temporaryOtp.value = ""
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = Theme.PRIMARY)
                ) {
                    // Cancel also calls model.resetOtp, while a dismiss request only clears the
                    // field state and hides the dialog. Neither path cancels or starts a
                    // connection.
                    Text("Vpn.OtpDialog.cancelButton")
                }
            },
        )
    }
}

/**
 * Collects the network password into the caller's temporaryPassword CharArray and stores it
 * through model.savePassword. Ok and the keyboard's Done both restart the connection. Ok restarts
 * only after savePassword's coroutine has finished and set statusText. Done saves inside its own
 * coroutine, leaves statusText untouched, and restarts right after the save call returns.
 */
@Composable
fun popupPassword(
    model: VpnScreenModel,
    showPasswordDialog: MutableState<Boolean>,
    statusText: MutableState<String>,
    temporaryPassword: MutableState<CharArray>,
    connectJob: MutableState<Job?>
) {
    // Saves the password in the background, shows any error and closes the dialog
    fun savePassword(coroutineScope: CoroutineScope, textFieldPassword: MutableState<CharArray>) {
        try {
            coroutineScope.launch {
                // Success sets statusText to "", which hides the red line in this dialog; failure
                // puts the error message there. In both cases the dialog closes once the save
                // returns.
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

    val focusRequester = remember { FocusRequester() }
    // While hidden, the dialog keeps whatever is in temporaryPassword, and the card's click may
    // load the stored password into its own state before the dialog appears.
    if (showPasswordDialog.value) {
        ThemeAlertDialog(
            title = {
                Text(text = "Password")
            },
            text = {
                Column {
                    // The displayed String is rebuilt from the array on every recomposition. Each
                    // edit replaces the state with a new CharArray from toCharArray instead of
                    // changing the old array.
                    TextField(
                        value = String(temporaryPassword.value),
                        onValueChange = {
                            // Ensure intermediate password is recorded
                            temporaryPassword.value = it.toCharArray()
                        },
                        visualTransformation = PasswordVisualTransformation(),
                        maxLines = 1,
                        singleLine = true,
                        textStyle = TextStyle(fontSize = Theme.fontSizeMD),
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                        isError = temporaryPassword.value.isEmpty(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Password,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                // Save the password and reconnect on 'done'
                                model.scope.launch {
                                    // Inside this coroutine each step waits for the one before, so
                                    // the old job is replaced and startConnect is called only
                                    // after savePassword returns. The dialog closes last, after
                                    // the new job is stored.
                                    model.savePassword(temporaryPassword.value)
                                    // Cancel the current connection job and restart
                                    connectJob.value = connectJob.value?.let { cancelAndJoinConnectJob(it, model.scope) }
                                    scanConfigured(model)
                                    connectJob.value = startConnect(model)
                                    // Closing here and not before the save keeps the dialog open
                                    // if savePassword suspends for a while.
                                    showPasswordDialog.value = false
                                }
                            }
                        )
                    )
                    // Automatically focus on the text field
                    LaunchedEffect(Unit) {
                        // Focus is requested each time the dialog content enters composition, so
                        // the field is ready for typing when the card opens the dialog.
                        focusRequester.requestFocus()
                    }
                    Text(
                        text = "Enter password",
                        textAlign = TextAlign.Start,
                        fontSize = Theme.fontSizeSM,
                    )
                    // The red line appears only while statusText holds text. Since savePassword
                    // sets statusText to "" on success, a successful Ok hides any earlier message.
                    if (statusText.value.isNotEmpty()) {
                        Spacer(modifier = Modifier.size(16.dp))
                        Text(
                            color = Color.Red,
                            text = statusText.value,
                            textAlign = TextAlign.Left
                        )
                    }
                }
            },
            onDismissRequest = {
                // Clear password to avoid duplication in next input
                temporaryPassword.value = charArrayOf()
                showPasswordDialog.value = false
            },
            confirmButton = {
                TextButton(
                    enabled = temporaryPassword.value.isNotEmpty(),
                    onClick = {
                        model.scope.launch {
                            // coroutineScope waits for the save that savePassword launches in it
                            coroutineScope { savePassword(this, temporaryPassword) }
                            // Cancel the current connection job and restart
                            connectJob.value = connectJob.value?.let { cancelAndJoinConnectJob(it, model.scope) }
                            // This line runs only after coroutineScope returns, and that waits for
                            // the coroutine savePassword launched in it. By then the dialog has
                            // already been closed and statusText updated.
                            scanConfigured(model)
                            // connectJob now holds the Job returned by startConnect. The next
                            // dialog that restarts the connection passes it to
                            // cancelAndJoinConnectJob.
                            connectJob.value = startConnect(model)
                        }
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = Theme.PRIMARY)
                ) {
                    // Ok restarts the connection only once the save has finished.
                    Text("Ok")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        // Clear password to avoid duplication in next input
                        temporaryPassword.value = charArrayOf()
                        showPasswordDialog.value = false
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = Theme.PRIMARY)
                ) {
                    // Cancel and a dismiss request both empty the array and hide the dialog
                    // without saving. The next opening therefore starts blank unless the card's
                    // getPassword load refills it.
                    Text("Cancel")
                }
            },
        )
    }
}

/**
 * This Composable function displays a clickable Card with network password.
 * It updates the UI and the network password based on different events and values.
 */
@Composable
fun SettingNetworkPassword(
    model: VpnScreenModel,
    darkMode: Boolean,
    showPasswordDialog: MutableState<Boolean>,
    networkPassword: MutableState<CharArray>,
    connectionStatus: MutableState<VpnState>
) {
    // When transformation is true the password is shown as typed. When it is false, one asterisk
    // is shown per character, so a 6-character password reads "******". It starts as false.
    val transformation = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Card(
            shape = RoundedCornerShape(0.dp),
            elevation = cardElevation(),
            colors = CardDefaults.cardColors(containerColor = cardColor(darkMode)),
            modifier = Modifier
                .clickable {
                    // Only in the Disconnected state does a tap do anything. The dialog flag is
                    // set at once, and the stored password is fetched in parallel and written into
                    // networkPassword when getPassword returns. A null result leaves the current
                    // value.
                    if (connectionStatus.value == VpnState.Disconnected) {
                        model.scope.launch {
                            val pwd = model.getPassword()
                            if (pwd != null) {
                                networkPassword.value = pwd
                            }
                        }
                        showPasswordDialog.value = true
                    }
                },
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(
                    modifier = Modifier
                        .weight(0.9f)
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {
                    Text(
                        text = "Vpn.NetworkPasswordDialog.title",
                        fontSize = Theme.fontSize2XL,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    // The masked form has one asterisk per Char, so it reveals the password's
                    // length. An empty array shows nothing in either mode.
                    Text(
                        color = if (darkMode) {
                            Theme.DARK_PRIMARY_TEXT_COLOR
                        } else {
                            Color.Gray
                        },
                        text = String(networkPassword.value).let {
                            if (transformation.value) {
                                it
                            } else {
                                "*".repeat(
                                    String(networkPassword.value).length
                                )
                            }
                        }
                    )
                }
                // Weights 0.9 and 0.1 split the row 90/10 between the text column and this icon
                // column. On a 400 dp row that gives 360 dp and 40 dp.
                Column(
                    modifier = Modifier
                        .weight(0.1f)
                        .padding(vertical = 16.dp)
                ) {
                    // Each tap flips transformation and so switches the value line between plain
                    // text and asterisks. The flag is plain remember state, so it returns to
                    // masked when the card leaves and re-enters composition.
                    IconButton(onClick = { transformation.value = !transformation.value }) {
                    }
                    Icon(
                        painter = troubleshootIcon(),
                        contentDescription = "TBD",
                    )
                }
            }
        }
        // Spacer to separate the cards
        Spacer(modifier = Modifier.size(20.dp))
    }
}

/**
 * Shows the stored "auto-connect" setting as a switch and writes changes back through setProperty.
 * Turning it on starts the InternetMonitor service. The stored value is read through
 * LaunchedEffect and again on every tap of the card, and only the exact string "true" counts as
 * on.
 */
@Composable
fun AutoConnectSwitcher(model: VpnScreenModel, darkMode: Boolean) {
    var saveResult by remember { mutableStateOf("") }
    // The switch starts unchecked and shows the stored setting once it is read.
    var autoConnectState by remember { mutableStateOf(false) }
    // Keyed on model, so the read runs on first composition and again if a different model is
    // passed. A missing or other value leaves the switch off.
    LaunchedEffect(model) { autoConnectState = model.selectProperty("auto-connect") == "true" }
    var resultVisible by remember { mutableStateOf(false) }

    // Shows the result text for two seconds
    fun showResult(coroutineScope: CoroutineScope, result: String) {
        // Each call sets the message, shows it, and launches its own 2000 ms timer in the given
        // scope. That timer hides whatever message is visible when it fires.
        saveResult = result
        resultVisible = true
        coroutineScope.launch {
            delay(2000)
            resultVisible = false
        }
    }

    Text(
        text = "Auto Connect",
        fontSize = Theme.fontSizeMD,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp)
    )
    Card(
        shape = RoundedCornerShape(0.dp),
        elevation = cardElevation(),
        colors = CardDefaults.cardColors(containerColor = cardColor(darkMode)),
        modifier = Modifier.clickable {
            // Tapping the card only re-reads storage to bring the switch in line with it; it never
            // toggles the setting.
            model.scope.launch {
                // Retrieve the auto-connect setting from cache
                val autoConnect = model.selectProperty("auto-connect")
                autoConnectState = autoConnect == "true"
            }
        },
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(0.9f)
                    .padding(16.dp)
            ) {
                Text(
                    text = "Auto Connect",
                    fontSize = Theme.fontSize2XL,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = "Enable to auto-connect to Vpn when network is available",
                    textAlign = TextAlign.Start,
                    fontSize = Theme.fontSizeSM,
                )
            }
            // Weights 0.9 and 0.3 split the width left after the unweighted result text 75/25. For
            // example, 300 dp of free width gives 225 dp to the label column and 75 dp to the
            // switch.
            Switch(
                modifier = Modifier
                    .weight(0.3f),
                checked = autoConnectState,
                onCheckedChange = { enabled ->
                    model.scope.launch {
                        // Save the value of auto-connect
                        autoConnectState = enabled
                        // The switch shows the new value before setProperty returns and keeps it
                        // whether or not the save succeeds. The stored form is "true" or "false",
                        // which matches the check used when reading it back.
                        val errSave = model.setProperty("auto-connect", enabled.toString())
                        // Only restart InternetMonitor when auto-connect is set to true
                        if (enabled) {
                            val intent = Intent(model.app, InternetMonitor::class.java)
                            // startService is called with model.app as context every time the
                            // switch turns on. Turning it off starts no service, and this code
                            // stops none.
                            model.app.startService(intent)
                            showResult(model.scope, "Auto Connect is On")
                        } else {
                            showResult(model.scope, "Auto Connect is Off")
                        }
                        if (errSave != null) {
                            // When the save failed, this second call replaces the On or Off
                            // message with the error text and starts another 2000 ms timer.
                            showResult(model.scope, errSave.message.toString())
                        }
                    }
                }
            )
            // The result text is an unweighted row child. While it is visible it is measured
            // first, and the label column and switch share what is left.
            if (resultVisible) {
                Text(
                    text = saveResult,
                    textAlign = TextAlign.Start,
                    fontSize = Theme.fontSizeXL,
                    color = Theme.PRIMARY,
                )
            }
        }
    }
    Spacer(modifier = Modifier.size(20.dp))
}

/**
 * Shows the stored "auto-disconnect" setting as a switch, in the same way as AutoConnectSwitcher.
 * No LaunchedEffect reads the stored value, so the switch starts off and matches storage only
 * after the card is tapped or the switch is toggled.
 */
@Composable
fun AutoDisconnectSwitcher(model: VpnScreenModel, darkMode: Boolean) {
    var saveResult by remember { mutableStateOf("") }
    var autoDisconnectState by remember { mutableStateOf(false) }
    var resultVisible by remember { mutableStateOf(false) }

    // Shows the result text for two seconds
    fun showResult(coroutineScope: CoroutineScope, result: String) {
        saveResult = result
        resultVisible = true
        coroutineScope.launch {
            delay(2000)
            resultVisible = false
        }
    }

    Text(
        "Auto Disconnect",
        fontSize = Theme.fontSizeMD,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(start = 16.dp, bottom = 8.dp)
    )
    Card(
        shape = RoundedCornerShape(0.dp),
        elevation = cardElevation(),
        colors = CardDefaults.cardColors(containerColor = cardColor(darkMode)),
        modifier = Modifier.clickable {
            model.scope.launch {
                // Retrieve the auto-disconnect setting from cache
                val autoDisconnect = model.selectProperty("auto-disconnect")
                // Only the exact string "true" turns the switch on; a missing or different value
                // turns it off.
                autoDisconnectState = autoDisconnect == "true"
            }
        }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(0.9f)
                    .padding(16.dp)
            ) {
                Text(
                    "Auto Disconnect",
                    fontSize = Theme.fontSize2XL,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = "Enable to auto-disconnect from Vpn when network is unavailable(SIM card needed)",
                    textAlign = TextAlign.Start,
                    fontSize = Theme.fontSizeSM,
                )
            }
            Switch(
                modifier = Modifier
                    .weight(0.3f),
                checked = autoDisconnectState,
                onCheckedChange = { enabled ->
                    model.scope.launch {
                        // Save the value of auto-disconnect
                        autoDisconnectState = enabled
                        // The switch already shows the new value, and it keeps it whether or not
                        // this write succeeds.
                        val errSave = model.setProperty("auto-disconnect", enabled.toString())
                        // Only restart InternetMonitor when auto-disconnect is set to true
                        if (enabled) {
                            val intent = Intent(model.app, InternetMonitor::class.java)
                            // The same InternetMonitor service is started as by the auto-connect
                            // switch, here when auto-disconnect turns on.
                            model.app.startService(intent)
                            showResult(model.scope, "Auto Disconnect is On")
                        } else {
                            showResult(model.scope, "Auto Disconnect is Off")
                        }
                        if (errSave != null) {
                            // An error message replaces the On or Off text and starts its own 2000
                            // ms hide timer.
                            showResult(model.scope, errSave.message.toString())
                        }
                    }
                }
            )
            // Both switchers keep their own result state, so a message in one never appears in the
            // other.
            if (resultVisible) {
                Text(
                    text = saveResult,
                    textAlign = TextAlign.Start,
                    fontSize = Theme.fontSizeXL,
                    color = Theme.PRIMARY,
                )
            }
        }
    }
    Spacer(modifier = Modifier.size(20.dp))
}

/**
 * Explains the logging alternative and lets the user turn the warning off. "Do not show again"
 * hides the dialog at once and writes "show-cisco-warning" as "false" on model.scope, sending any
 * failure message to statusText. "Acknowledged" and a dismiss request only hide it, so it shows
 * again on the next showCiscoGuiWarning call. No button here opens Logging.
 */
@Composable
fun ciscoGuiWarningDialog(
    showDialog: MutableState<Boolean>,
    model: VpnScreenModel,
    statusText: MutableState<String>
) {
    if (showDialog.value) {
        ThemeAlertDialog(
            title = {
                Text(text = "The Logging screen")
            },
            text = {
                Column {
                    Text("Instead, you could use the Logging screen in Cisco Secure Client.")
                }
            },
            onDismissRequest = { showDialog.value = false },
            dismissButton = {
                TextButton(
                    onClick = {
                        showDialog.value = false
                        // Save the new value to the cache
                        model.scope.launch {
                            // The dialog is already hidden when this write runs, so a failure
                            // shows only through statusText.
                            val errSave = model.setProperty("show-cisco-warning", "false")
                            if (errSave != null) {
                                statusText.value = errSave.message.toString()
                            }
                        }
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = Theme.PRIMARY)
                ) { Text("Do not show again") }
            },
            confirmButton = {
                TextButton(
                    onClick = { showDialog.value = false },
                    colors = ButtonDefaults.textButtonColors(contentColor = Theme.PRIMARY)
                ) { Text("Acknowledged") }
            }
        )
    }
}

/**
 * Not composable, so call it from an event handler such as a click. Only a stored value exactly
 * equal to "true" shows the dialog, and in that case Logging is not opened. Any other value,
 * including a missing one, starts the Logging activity directly with model.app as the context.
 */
fun showCiscoGuiWarning(
    showDialog: MutableState<Boolean>,
    model: VpnScreenModel
) {
    val showCiscoWarning = model.getPreference("show-cisco-warning") == "true"
    if (showCiscoWarning) {
        showDialog.value = true
    } else {
        // Show logging if the warning is not to be shown
        model.app.startActivity(
            Intent(model.app, Logging::class.java)
        )
    }
}
