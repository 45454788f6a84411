/*
 * Compose building blocks for a net share screen: a help link, a connect section with a password
 * popup, a disconnect section, and a block that shows the connected path with a button to open it.
 * The screen's state is owned by the caller and handed in as MutableState holders, so the
 * composables and the launched action functions read and write the same values. A connect click
 * clears progress, launches netShareConnectAction and stores its Job in connectJob, so dismissing
 * the password popup can cancel that running attempt. The popup writes the typed characters into
 * temporaryPassword and closes itself by clearing the dialog flag.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cable
import androidx.compose.material.icons.filled.FileOpen
import androidx.compose.material.icons.filled.PowerOff
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.outlined.OpenInNew
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.component.WindowsAdminPromptNotice

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Chooses the link label from the desktop's browse support and passes the label holder to the
 * action, so the action can change what the link shows.
 */
@Composable
fun NetShareHelpLink(model: NetShareScreenModel) {

    val coroutineScope = rememberCoroutineScope()

    val browseSupported = model.deviceDesktop.isBrowseSupported()

    // remember has no key, so the starting label is fixed at first composition even if
    // browseSupported later changes.
    val linkTitle = remember {
        mutableStateOf(if (browseSupported) "Open Browser" else "Copy Link")
    }

    val url =
        "https://confluence.example/help/apps/anleitungen-und-weitere-dokumente/anleitungen-it-shop"

    // Composition locals can only be read in composable code, so the clipboard is captured here
    // for use inside the click coroutine.
    val clipboardManager = LocalClipboard.current

    ListItem(
        headlineContent = {
            Text("Net share installation instructions")
        },
        supportingContent = {
            Text("IT-Shop Confluence page")
        },
        trailingContent = {
            IconProgressLink(
                icon = Icons.Outlined.OpenInNew,
                label = linkTitle.value,
                onClick = {
                    coroutineScope.launch {
                        // Runs in the composition's scope, so a pending action is cancelled if
                        // this item leaves the composition.
                        netShareHelpLinkAction(
                            browseSupported,
                            model,
                            url,
                            clipboardManager,
                            linkTitle
                        )
                    }
                }
            )
        }
    )
}

/**
 * Keeps the typed password as a CharArray. On confirm, the same array reference goes into
 * temporaryPassword, without a copy. If temporaryPassword is null, the entry is dropped, but the
 * dialog still closes.
 */
@Composable
fun popupPassword(
    model: NetShareScreenModel,
    showPasswordDialog: MutableState<Boolean>,
    temporaryPassword: MutableState<CharArray?>?,
    connectJob: MutableState<Job?>
) {

    // rememberSaveable keeps the show/hide choice across configuration changes. The password
    // itself only uses remember, so it is not written to saved instance state.
    val passwordHidden = rememberSaveable {
        mutableStateOf(true)
    }

    // Starts empty, which keeps the Connect link disabled and makes the Done key do nothing.
    val textFieldPassword = remember {
        mutableStateOf(charArrayOf())
    }

    val frPassword = remember {
        FocusRequester()
    }

    // Dismissing cancels the connect coroutine if one is stored, then hides the popup. If
    // connectJob is null, only the flag is cleared.
    Popup(
        title = "ETH Password",
        text = "Enter your ETH password for web applications, AAI (LDAP). It will be stored by the operating system to connect to the net share.",
        onDismiss = {
            connectJob.value?.cancel("Cancelled by user")
            showPasswordDialog.value = false
        }
    ) {

        // A String is rebuilt from the array on each recomposition. Each edit zeroes the old array
        // before it is replaced, so old buffers do not keep earlier input.
        TextField(
            value = textFieldPassword.value.concatToString(),
            onValueChange = { newValue ->
                // Wipe the previous password buffer before replacing it
                textFieldPassword.value.fill('\u0000')
                textFieldPassword.value = newValue.toCharArray()
            },
            modifier = Modifier
                .padding(top = 8.dp)
                .width(model.textFieldWidth)
                .focusRequester(frPassword),
            label = {
                Text("Password")
            },
            placeholder = {
                Text("Password")
            },
            trailingIcon = {
                IconButton(
                    onClick = {
                        passwordHidden.value = !passwordHidden.value
                    }
                ) {
                    // The icon shows the action on offer: an open eye while the text is masked and
                    // a crossed eye while it is visible.
                    Icon(
                        imageVector =
                            if (passwordHidden.value) {
                                Icons.Filled.Visibility
                            } else {
                                Icons.Filled.VisibilityOff
                            },
                        contentDescription = "Toggle password visibility"
                    )
                }
            },
            visualTransformation =
                if (passwordHidden.value) {
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                },
            keyboardActions = KeyboardActions(
                onDone = {
                    // Ignored while the field is empty, like the disabled Connect link.
                    if (textFieldPassword.value.isNotEmpty()) {
                        // Hands over the live buffer rather than a copy. Closing the popup right
                        // after means no further edit can zero or replace it through this field.
                        temporaryPassword?.value = textFieldPassword.value
                        showPasswordDialog.value = false
                    }
                }
            ),
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Done
            ),
            singleLine = true
        )

        Spacer(modifier = Modifier.height(26.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {

            // Does the same handover as the Done key. It is enabled only while at least one
            // character has been typed.
            IconProgressLink(
                label = "Connect",
                onClick = {
                    temporaryPassword?.value = textFieldPassword.value
                    showPasswordDialog.value = false
                },
                enabled = textFieldPassword.value.isNotEmpty()
            )
        }

        Spacer(modifier = Modifier.height(16.dp))
    }

    // Keyed on Unit, so it runs once each time the popup enters composition and focuses the field
    // so typing can start at once.
    LaunchedEffect(Unit) {
        frPassword.requestFocus()
    }
}

/**
 * Static notice with no state or actions.
 */
@Composable
fun ConnectFirstToEthNet() {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = "You need to be connected to the ETH network to be able to connect to the net share.\n"
        )
    }
}

/**
 * All state is owned by the caller and passed on to netShareConnectAction. The connecting and
 * success flags decide both the help text and whether the Connect link can be used.
 */
@Composable
fun NetShareConnectSection(
    model: NetShareScreenModel,
    showTemporaryPasswordDialog: MutableState<Boolean>,
    temporaryPassword: MutableState<CharArray?>,
    connectJob: MutableState<Job?>,
    progress: MutableState<String>,
    connecting: MutableState<Boolean>,
    success: MutableState<Boolean>,
    username: String
) {

    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        if (connecting.value) {

            // While connecting, Windows shows the admin prompt notice. Other systems get a generic
            // pointer to the popup window.
            if (OperatingSystem.current == OS.WINDOWS) {

                WindowsAdminPromptNotice()

            } else {

                Text(
                    text = "Please follow the instructions in the popup window."
                )
            }

        } else {

            Text(
                text = "After clicking the connect button the Toolbox will try to connect a net share to the IT-Shop net share.\n"
            )

            Text(
                text = "If prompted for a password, please enter your ETH password for web applications, AAI (LDAP)."
            )
        }
    }

    Spacer(modifier = Modifier.height(12.dp))

    // The popup is only composed while the flag is true. Hiding it drops its remembered buffer, so
    // reopening starts with an empty field.
    if (showTemporaryPasswordDialog.value) {

        popupPassword(
            model,
            showTemporaryPasswordDialog,
            temporaryPassword,
            connectJob
        )
    }

    // The link spins while connecting. It is disabled both during a connect and after success, so
    // a second attempt cannot start once connected.
    ListItem(
        headlineContent = {
            Text("Connect net share")
        },
        supportingContent = {
            Text("Map the net share")
        },
        trailingContent = {

            IconProgressLink(
                icon = Icons.Default.Cable,
                label = "Connect",
                onClick = {

                    progress.value = ""

                    connectJob.value = coroutineScope.launch {

                        // The launched Job is stored in connectJob before it is needed, which lets
                        // the popup's dismiss cancel this exact attempt.
                        netShareConnectAction(
                            temporaryPassword,
                            model,
                            showTemporaryPasswordDialog,
                            connecting,
                            username,
                            progress,
                            success
                        )
                    }
                },
                spinning = connecting.value,
                enabled = (!connecting.value) && (!success.value)
            )
        }
    )
}

/**
 * Unlike connect, the in-progress flag is local state here and no Job is kept, so a running
 * disconnect cannot be cancelled from this screen.
 */
@Composable
fun NetShareDisconnectSection(
    model: NetShareScreenModel,
    username: String,
    progress: MutableState<String>
) {

    val coroutineScope = rememberCoroutineScope()

    val installing = remember {
        mutableStateOf(false)
    }

    // Only the holder from the store is remembered, and its value is read during composition. The
    // block therefore reflects the store's current path rather than a copy taken at first
    // composition.
    val netSharePath = remember {
        model.netShareStore.sharePath
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // A path that is empty or only whitespace hides the connected block and its divider.
        if (!netSharePath.value.isBlank()) {

            ConnectedBlock(model, netSharePath.value)

            HorizontalDivider()

            Spacer(modifier = Modifier.height(12.dp))
        }

        Text(
            text = "After clicking the disconnect button the Toolbox will try to remove the net share to the IT-Shop net share."
        )
    }

    Spacer(modifier = Modifier.height(12.dp))

    ListItem(
        headlineContent = {
            Text("Disconnect net share (remove net share)")
        },
        supportingContent = {
            Text("Unmap the net share")
        },
        trailingContent = {
            IconProgressLink(
                icon = Icons.Default.PowerOff,
                label = "Disconnect",
                onClick = {

                    progress.value = ""

                    coroutineScope.launch {

                        // Receives the installing flag, which drives both the spinner and the
                        // disabled state of the link below.
                        netShareDisconnectAction(
                            installing,
                            model,
                            username,
                            progress
                        )
                    }
                },
                spinning = installing.value,
                enabled = !installing.value
            )
        }
    )
}

/**
 * Lays out the path text and the Show button in one row.
 */
@Composable
fun ConnectedBlock(
    model: NetShareScreenModel,
    netSharePath: String
) {

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {

        // weight(1f) gives the text whatever width the button leaves, so a long path wraps instead
        // of pushing the button off the row.
        Box(
            modifier = Modifier
                .weight(1f)
        ) {
            NetShareText(
                "The share is currently connected at",
                netSharePath
            )
        }

        OpenFileBrowserButton(
            model,
            netSharePath
        )
    }
}

@Composable
fun OpenFileBrowserButton(
    model: NetShareScreenModel,
    path: String
) {

    val coroutineScope = rememberCoroutineScope()

    IconProgressLink(
        icon = Icons.Default.FileOpen,
        label = "Show",
        onClick = {

            coroutineScope.launch {

                // Launched in this button's composition scope. It receives the path as it was when
                // this composition ran.
                netShareOpenFileBrowserAction(
                    model,
                    path
                )
            }

        }
    )
}

/**
 * Builds one annotated string from the lead text, a line break, the styled path and a trailing
 * line break. For example, "The share is currently connected at" with path P renders as that
 * sentence, then P on its own line in the primary colour, then an empty line.
 */
@Composable
fun NetShareText(
    preText: String,
    netSharePath: String
) {

    // The colour scheme is read here because MaterialTheme values are only reachable from
    // composable code.
    val boldTextStyle =
        SpanStyle(
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Monospace
        )

    val annotatedString = buildAnnotatedString {

        append(
            "$preText\n"
        )

        withStyle(style = boldTextStyle) {
            append(
                netSharePath
            )
        }

        append(
            "\n"
        )
    }

    Text(
        text = annotatedString
    )
}
