/*
 * Provides the popups, lists and alert-tree builder used by the profile install screen. Most
 * dialogs are driven by a MutableState<Boolean> owned by the caller: the dialog is composed while
 * that flag is true, and dismissing it clears the flag and usually cancels the caller's install
 * job, so a coroutine waiting on it stops. The password dialog hands the typed CharArray to
 * networkPasswordDialogOnOK, which asks ProfileScreenModel to check it. On success the password is
 * stored and the dialog closes; on failure errorMessage is set and the job is cancelled.
 * ExpandableList shows the permission and advanced settings sections, and each profile's alerts
 * are turned into a tree by buildAlertTree and drawn recursively by DisplayAlertNode.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.macos_settings_adapter_restart
import ch.ethz.toolbox.generated.resources.windows_settings_wifi_connect
import ch.ethz.toolbox.ui.component.Popup
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.IconProgressLink
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import androidx.compose.foundation.layout.ColumnScope
import ch.ethz.toolbox.generated.resources.linux_wifi_connect_1
import ch.ethz.toolbox.generated.resources.linux_wifi_connect_2
import ch.ethz.toolbox.generated.resources.macos_choose_certificate
import ch.ethz.toolbox.generated.resources.macos_install_profile
import ch.ethz.toolbox.generated.resources.macos_wifi_connection
import ch.ethz.toolbox.generated.resources.windows_install_profile_1
import ch.ethz.toolbox.generated.resources.windows_install_profile_2
import ch.ethz.toolbox.ui.navigator.Navigator
import java.util.concurrent.CancellationException
import org.jetbrains.compose.resources.DrawableResource
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.ManualApprovalStatus
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.alpha
import ch.ethz.toolbox.realm.NetworkProfile
import ch.ethz.toolbox.ui.component.TooltipIconButton
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.onSurfaceDark
import ch.ethz.toolbox.ui.theme.onSurfaceLight
import androidx.compose.material.icons.automirrored.filled.ArrowRight
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.ui.graphics.Color
import org.koin.compose.getKoin
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusAgentInstallationScreen
import ch.ethz.toolbox.plugin.software.sam.v1.SAMAgentInstallationScreen
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.unit.Dp
import ch.ethz.toolbox.realm.Alert
import ch.ethz.toolbox.ui.component.LoadingScreen

// Shows a popup for a failed post-task; closing it removes that task from the set of failed tasks.
@Composable
fun PostTaskMessage(
    allFailedPostTasks: MutableState<Set<FailedPostTasks>?>,
    failedPostTask: FailedPostTasks,
) {

    // The title depends only on Wi-Fi versus wired, not on the operating system. The when has no
    // else branch, so a new FailedPostTasks value will not compile until it is listed here and in
    // the two blocks below.
    val title = when (failedPostTask) {
        FailedPostTasks.WINDOWS_WIFI_AUTOCONNECT -> "Wi-Fi Autoconnect Failed"
        FailedPostTasks.OSX_WIFI_AUTOCONNECT -> "Wi-Fi Autoconnect Failed"
        FailedPostTasks.LINUX_WIFI_AUTOCONNECT -> "Wi-Fi Autoconnect Failed"
        FailedPostTasks.WINDOWS_WIRED_AUTOCONNECT -> "Wired Autoconnect Failed"
        FailedPostTasks.OSX_WIRED_AUTOCONNECT -> "Wired Autoconnect Failed"
        FailedPostTasks.LINUX_WIRED_AUTOCONNECT -> "Wired Autoconnect Failed"
    }

    // The wired texts end with a colon and ask the user to restart the adapter. Of the wired
    // cases, only OSX_WIRED_AUTOCONNECT supplies a screenshot below them.
    val text = when (failedPostTask) {
        FailedPostTasks.WINDOWS_WIFI_AUTOCONNECT -> "It was not possible to connect to the new profile. Please connect manually"
        FailedPostTasks.OSX_WIFI_AUTOCONNECT -> "It was not possible to connect to the new profile. Please connect manually"
        FailedPostTasks.LINUX_WIFI_AUTOCONNECT -> "It was not possible to connect to the new profile. Please connect manually"
        FailedPostTasks.WINDOWS_WIRED_AUTOCONNECT -> "It was not possible to connect to the new profile. Please disable and enable the wired network adapter manually:"
        FailedPostTasks.OSX_WIRED_AUTOCONNECT -> "It was not possible to connect to the new profile. Please disable and enable the wired network adapter manually:"
        FailedPostTasks.LINUX_WIRED_AUTOCONNECT -> "It was not possible to connect to the new profile. Please disable and enable the wired network adapter manually:"
    }

    // A null image means the popup shows text only. Only WINDOWS_WIFI_AUTOCONNECT and
    // OSX_WIRED_AUTOCONNECT carry a screenshot.
    val image = when (failedPostTask) {
        FailedPostTasks.WINDOWS_WIFI_AUTOCONNECT -> Res.drawable.windows_settings_wifi_connect
        FailedPostTasks.OSX_WIFI_AUTOCONNECT -> null
        FailedPostTasks.LINUX_WIFI_AUTOCONNECT -> null
        FailedPostTasks.WINDOWS_WIRED_AUTOCONNECT -> null
        FailedPostTasks.OSX_WIRED_AUTOCONNECT -> Res.drawable.macos_settings_adapter_restart
        FailedPostTasks.LINUX_WIRED_AUTOCONNECT -> null
    }

    // Closing the popup removes only this task from the shared set. For example,
    // {WINDOWS_WIFI_AUTOCONNECT, OSX_WIRED_AUTOCONNECT} becomes {OSX_WIRED_AUTOCONNECT}, which
    // leaves the other popup for the caller to show. A null set stays null.
    Popup(
        title = title,
        text = text,
        onDismiss = {
            allFailedPostTasks.value = allFailedPostTasks.value?.filterNot { it == failedPostTask }?.toSet()
        },
    ) {

        // The screenshot gets a fixed 360 dp width and vertical padding. It has no content
        // description because the popup text carries the instruction.
        image?.let { imageRes ->
            Image(
                painter = painterResource(imageRes),
                modifier = Modifier.padding(top = 8.dp, bottom = 16.dp).width(360.dp),
                contentDescription = null
            )
        }

    }

}

/**
 * Shows a popup dialog asking for the network password.
 * The dialog is only shown if showPasswordDialog is true.
 */
@Composable
fun networkPasswordDialog(
    showPasswordDialog: MutableState<Boolean>,
    networkPassword: MutableState<CharArray>,
    realm: MutableState<Realm?>,
    errorMessage: MutableState<String>,
    model: ProfileScreenModel,
    installJob: Job?
) {
    // This is remembered outside the visibility check, so typed characters survive hiding and
    // reshowing the dialog while this composable stays in composition. It is held as a CharArray
    // so its contents can be overwritten.
    val textFieldValue = remember { mutableStateOf(CharArray(0)) }
    // rememberSaveable keeps the show/hide choice across recreation of the composition. The field
    // starts hidden.
    val passwordHidden = rememberSaveable { mutableStateOf(true) }
    // This is true while networkPasswordDialogOnOK is running, and it drives the spinner on the
    // Confirm link.
    val isPwdSectionLoading = remember { mutableStateOf(false) }

    val focusRequester = remember { FocusRequester() }
    // onGloballyPositioned fires on every layout pass. This flag limits the focus request there to
    // the first pass only.
    val positioned = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val width = 280.dp

    // Everything below is composed only while the flag is true. Hiding the dialog drops
    // enterHandled and cancels the LaunchedEffect, so both start fresh on the next show.
    if (showPasswordDialog.value) {
        // used to prevent multiple submissions
        val enterHandled = remember { mutableStateOf(false) }

        // Each edit replaces the stored array. The previous array is overwritten first.
        fun onPasswordChanged(input: String) {
            // Fills the old array with NUL characters before dropping it, so that array no longer
            // holds the earlier input.
            textFieldValue.value.fill('\u0000')
            textFieldValue.value = input.toCharArray()
        }

        // Dismissing hides the dialog and cancels the install job. cancel(String) wraps the text
        // in a CancellationException. With a null job, dismissing only hides the dialog.
        Popup(
            title = "ETH network password",
            text = "Please enter your ETH network password to include it in the operating system's network profiles.",
            onDismiss = {
                showPasswordDialog.value = false
                installJob?.cancel("Aborted by user")
            }
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The field displays a String built from the array on each recomposition. Every
                // change goes back through onPasswordChanged, which turns it into a new array.
                TextField(
                    value = textFieldValue.value.concatToString(),
                    onValueChange = { onPasswordChanged(it) },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .focusable()
                        .onGloballyPositioned { coordinates ->
                            // request focus once the field has been laid out
                            if (!positioned.value) {
                                // The flag is set before requesting focus, so later layout passes
                                // skip this branch.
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
                                // The flag is cleared once the submission has finished, so Enter
                                // works again while the dialog stays open.
                                if (enterHandled.value == false) {
                                    enterHandled.value = true
                                    // The coroutine runs in the scope from rememberCoroutineScope.
                                    // If the composable leaves composition, the coroutine is
                                    // cancelled and the finally block still clears the flag.
                                    scope.launch {
                                        try {
                                            networkPasswordDialogOnOK(
                                                model,
                                                networkPassword,
                                                realm,
                                                errorMessage,
                                                installJob,
                                                showPasswordDialog,
                                                isPwdSectionLoading,
                                                textFieldValue
                                            )
                                        } finally {
                                            enterHandled.value = false
                                        }
                                    }
                                    enterHandled.value = true
                                }
                                // Returning true consumes the Enter release. Every other event
                                // returns false and keeps propagating as usual.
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
                    // Confirm runs the same check as Enter. The link is enabled only while the
                    // array is non-empty, and the spinner follows isPwdSectionLoading.
                    IconProgressLink(
                        label = "Confirm",
                        onClick = {
                            scope.launch {
                                networkPasswordDialogOnOK(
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
                        spinning = isPwdSectionLoading.value,
                        enabled = (textFieldValue.value.isNotEmpty())
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
            }

        }

        // Keyed on the flag, so this re-runs whenever the flag changes. On show it waits 100 ms
        // and requests focus again, in addition to the first-layout request in the modifier above.
        LaunchedEffect(showPasswordDialog.value) {
            if (showPasswordDialog.value) {
                delay(100.milliseconds)
                focusRequester.requestFocus()
            }
        }
    }
}

/**
 * Trailing icon of the password field: shows or hides the typed password.
 */
@Composable
private fun passwordToggle(passwordHidden: MutableState<Boolean>) {
    // Reading the state during composition subscribes this button, so the icon recomposes when the
    // value flips.
    val hidden = readPasswordHidden(passwordHidden)
    // The click writes the negation of the value read at composition. For example, hidden true
    // becomes false, and the field then uses VisualTransformation.None.
    IconButton(
        onClick = { writePasswordHidden(passwordHidden, !hidden) },
        modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
    ) {
        // The icon shows the action, not the current state: an open eye while the password is
        // hidden, and a crossed eye while it is visible.
        Icon(
            imageVector = if (hidden) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
            contentDescription = if (hidden) "Show password" else "Hide password"
        )
    }
}

// Shows the CAT Eduroam popup with its remove and ignore actions.
@Composable
fun catEduroamProfileDialog(
    showCatEduroamProfileDialog: MutableState<Boolean>, 
    catEduraomProfileName: MutableState<List<String>>,
    errorMessage: MutableState<String>,
    model: ProfileScreenModel,
    installJob: Job?
) {

    // UI

    val scope = rememberCoroutineScope()

    // run only groups the block. The scope above lives as long as catEduroamProfileDialog is
    // composed, not just while the popup is shown.
    run {
        if (showCatEduroamProfileDialog.value) {
            // Keyed on the flag state and the job, so a newly passed installJob produces a new
            // lambda. Closing then cancels the current job rather than an earlier one.
            val onClose: () -> Unit = remember(showCatEduroamProfileDialog, installJob) {
                {
                    // Cancel
                    showCatEduroamProfileDialog.value = false
                    installJob?.cancel("Aborted by user")
                }
            }
            // Dismissing through onClose hides the popup and cancels the waiting install. Ignore,
            // below, does not cancel it.
            Popup(
                title = "CAT Eduroam Found",
                text = "There is a network profile from CAT Eduroam on your computer. It is recommended to remove it before installing new Profiles:",
                onDismiss = onClose,
            ) {
                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Spacer(Modifier.height(24.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {

                        // The remembered lambda launches the removal in the outer scope, so the
                        // Row can recompose without starting a second coroutine. Each click still
                        // launches a new one.
                        val onRemove: () -> Unit = remember(
                            scope,
                            catEduraomProfileName,
                            model,
                            errorMessage,
                            showCatEduroamProfileDialog
                        ) {
                            {
                                scope.launch {
                                    catEduroamProfileDialogCoroutine(
                                        catEduraomProfileName,
                                        errorMessage,
                                        showCatEduroamProfileDialog,
                                        model
                                    )
                                }
                            }
                        }
                        // No spinning flag is passed, so the link gives no progress feedback while
                        // removal runs.
                        IconProgressLink(
                            label = "Remove",
                            onClick = onRemove,
                        )

                        Spacer(Modifier.width(18.dp))

                        // Ignore only hides the popup. It leaves installJob running and the names
                        // list unchanged.
                        val onIgnore = remember(showCatEduroamProfileDialog) {
                            {
                                showCatEduroamProfileDialog.value = false
                            }
                        }
                        IconProgressLink(
                            label = "Ignore",
                            onClick = onIgnore,
                        )
                    }
                }
            }
        }
    }

}

/**
 * Removes the CAT eduroam profiles found on the computer and closes the dialog, so the waiting
 * install goes on. The first profile that cannot be removed stops here with its error shown.
 */
private suspend fun catEduroamProfileDialogCoroutine(
    catEduraomProfileName: MutableState<List<String>>,
    errorMessage: MutableState<String>,
    showCatEduroamProfileDialog: MutableState<Boolean>,
    model: ProfileScreenModel
) {
    // forEach is inline, so the return below exits the whole function. The dialog stays open and
    // the list is not cleared. For example, with ["A", "B", "C"] where B fails: A is already
    // removed, the error names B's failure, C is never tried, and the list still holds all three
    // names.
    catEduraomProfileName.value.forEach { name ->
        model.networkManager.removeCatEduroamProfile(name)?.let { removeError ->
            errorMessage.value = "Failed to remove existing network profile: ${removeError.message}"
            return
        }
    }
    // This is reached only when every removal returned null. An empty list skips the loop and
    // closes the dialog at once.
    catEduraomProfileName.value = emptyList()
    showCatEduroamProfileDialog.value = false
}

// Compose dialog helpers for the profile screen. Each one shows a popup with install
// instructions or a connection check for one operating system; dismissing the popup cancels
// the running install job and hides the popup.

@Composable
fun windowsOsHowTo(
    showWindowsHowToInstallImage: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    installJob: Job?
) {
    // Comparing to true is the same as reading the Boolean. The popup is composed only while the
    // flag is set.
    if (showWindowsHowToInstallImage.value == true) {
        // While isLoading is true the popup shows its loading text. Dismissing cancels the job,
        // hides the popup and clears isLoading, so the next show does not start in the loading
        // state.
        Popup(
            title = "How to install your certificate",
            isLoading = isLoading.value, isLoadingText = "Installing Network Profile...",
            onDismiss = remember(installJob, showWindowsHowToInstallImage, isLoading) {
                {
                    installJob?.cancel(CancellationException("Installation cancelled by user"))
                    showWindowsHowToInstallImage.value = false
                    isLoading.value = false
                }
            },
            body = windowsPopupContent
        )
    }
}

/**
 * This is the macOS counterpart of windowsOsHowTo, with the same flag, loading and cancel contract
 * and the macOS screenshots.
 */
@Composable
fun macOsHowTo(
    showMacOsHowToInstallImage: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    installJob: Job?
) {
    if (showMacOsHowToInstallImage.value == true) {
        Popup(
            title = "How to install your certificate",
            isLoading = isLoading.value, isLoadingText = "Installing Network Profile...",
            onDismiss = remember(installJob, showMacOsHowToInstallImage, isLoading) {{
                installJob?.cancel(CancellationException("Installation cancelled by user"))
                showMacOsHowToInstallImage.value = false
                isLoading.value = false
            }},
            body = macOsPopupContent
        )
    }
}

/**
 * Check-connection popups have no loading state. Dismissing cancels the job, hides the popup and
 * navigates to a new HomeScreen instance.
 */
@Composable
fun macOsCheckConnection(
    showMacOsCheckConnectionImage: MutableState<Boolean>,
    installJob: Job?,
    navigator: Navigator
) {
    if(showMacOsCheckConnectionImage.value == true) {
        Popup(
            title = "Check your connection",
            onDismiss = remember(installJob, showMacOsCheckConnectionImage, navigator) {{
                // On the JVM, kotlinx.coroutines.CancellationException is a typealias of
                // java.util.concurrent.CancellationException, so this cancels the job the same way
                // as the calls using the imported type.
                installJob?.cancel(kotlinx.coroutines.CancellationException("Installation cancelled by user"))
                showMacOsCheckConnectionImage.value = false
                navigator.navigateTo(HomeScreen())
            }},
            body = macOsCheckPopupContent
        )
    }
}

/**
 * This is the Windows counterpart of macOsCheckConnection, with the same dismiss steps.
 */
@Composable
fun windowsCheckConnection(
    showWindowsCheckConnectionImage: MutableState<Boolean>,
    installJob: Job?,
    navigator: Navigator
) {
    if(showWindowsCheckConnectionImage.value == true) {
        Popup(
            title = "Check your connection",
            onDismiss = remember(installJob, showWindowsCheckConnectionImage, navigator) {{
                installJob?.cancel(CancellationException("Installation cancelled by user"))
                showWindowsCheckConnectionImage.value = false
                navigator.navigateTo(HomeScreen())
            }},
            body = windowsCheckPopupContent
        )
    }
}

/**
 * This is the Linux counterpart of macOsCheckConnection, with the same dismiss steps and two
 * screenshots.
 */
@Composable
fun linuxCheckConnection(
    showLinuxCheckConnectionImage: MutableState<Boolean>,
    installJob: Job?,
    navigator: Navigator
) {
    if (showLinuxCheckConnectionImage.value == true) {
        Popup(
            title = "Check your connection",
            onDismiss = remember(installJob, showLinuxCheckConnectionImage, navigator) {{
                installJob?.cancel(kotlinx.coroutines.CancellationException("Installation cancelled by user"))
                showLinuxCheckConnectionImage.value = false
                navigator.navigateTo(HomeScreen())
            }},
            body = linuxCheckPopupContent
        )
    }
}

// Contents of the popups above: a short instruction and the screenshots of the system dialogs.

private val windowsPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Windows asks you to confirm the new network profile. Accept the dialogs to install it:")
    HowToImage(Res.drawable.windows_install_profile_1)
    HowToImage(Res.drawable.windows_install_profile_2)
}

/**
 * The popup bodies are stored as top-level lambdas and passed to Popup as body, which composes
 * them in a ColumnScope. Screenshots appear in the order their HowToImage calls are listed.
 */
private val macOsPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Open the profile in the System Settings, click Install and choose your certificate:")
    HowToImage(Res.drawable.macos_install_profile)
    HowToImage(Res.drawable.macos_choose_certificate)
}

private val macOsCheckPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Check in the Wi-Fi menu that your Mac is connected with the new profile:")
    HowToImage(Res.drawable.macos_wifi_connection)
}

/**
 * This reuses the windows_settings_wifi_connect screenshot that PostTaskMessage shows for a failed
 * Windows Wi-Fi autoconnect.
 */
private val windowsCheckPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Check in the Wi-Fi settings that Windows is connected with the new profile:")
    HowToImage(Res.drawable.windows_settings_wifi_connect)
}

private val linuxCheckPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Check in the network menu that you are connected with the new profile:")
    HowToImage(Res.drawable.linux_wifi_connect_1)
    HowToImage(Res.drawable.linux_wifi_connect_2)
}

/**
 * Uses the same padding and 360 dp width as the image in PostTaskMessage, so every screenshot in
 * these popups has the same size.
 */
@Composable
private fun HowToImage(image: DrawableResource) {
    // The text above carries the instruction, so the screenshot needs no content description.
    Image(
        painter = painterResource(image),
        modifier = Modifier.padding(top = 8.dp, bottom = 16.dp).width(360.dp),
        contentDescription = null
    )
}

/** Collapsible permission row and advanced settings section with the realm's network profiles. */
@Composable
fun ExpandableList(
    model: ProfileScreenModel,
    realm: Realm,
    manualApprovalStatus: MutableState<ManualApprovalStatus>,
    hasValidCertificate: MutableState<Boolean>,
    linuxPasswordStore: MutableState<LinuxPasswordStore>,
) {
    // This flag is owned here and passed to ManualApprovalSection, so it resets whenever
    // ExpandableList leaves composition.
    val showRequestDialog = remember { mutableStateOf(false) }

    // A single list state is shared by the LazyColumn and the scrollbar, which keeps the thumb in
    // step with the scroll position.
    val listState = rememberLazyListState()

    // For example, status NEEDED, no valid certificate, clientApprovalNeeded true and
    // isClientApproved false gives true. If isClientApproved is true instead, it gives false. With
    // status ACCEPTED, it is always false.
    val needsApprovalNow =
        (manualApprovalStatus.value == ManualApprovalStatus.NEEDED && !hasValidCertificate.value) &&
            (!realm.clientApprovalNeeded || !realm.isClientApproved)
    // The section appears for every status except NOT_NEEDED, including ACCEPTED.
    val needsPermissionSection = manualApprovalStatus.value != ManualApprovalStatus.NOT_NEEDED
    // Keyed on the status, so a status change rebuilds this state. Any manual toggle is reset to
    // needsApprovalNow.
    val permissionExpanded = remember(manualApprovalStatus.value) {
        mutableStateOf(needsApprovalNow)
    }

    //Advanced Settings is hidden by default
    val advancedExpanded = remember { mutableStateOf(false) }

    // Collapsible permission section, shown unless manual approval is not needed
    if (needsPermissionSection) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { permissionExpanded.value = !permissionExpanded.value }
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "Permission", style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.weight(1f))
                Icon(
                    imageVector = if (permissionExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = if (permissionExpanded.value) "Collapse" else "Expand",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            AnimatedVisibility(visible = permissionExpanded.value) {
                // An accepted status shows who approved the request. Any other status shows the
                // approval section where a request can be made.
                if (manualApprovalStatus.value == ManualApprovalStatus.ACCEPTED) {
                    model.manualApprovalComponents.ManualApprovedBySection(realm)
                } else {
                    Column {
                        model.manualApprovalComponents.ManualApprovalSection(realm, showRequestDialog)
                        // Keyed on Unit, so realmUpdating runs once each time this Column enters
                        // composition, for example on every expand. It is cancelled when the
                        // Column leaves, after the collapse animation.
                        LaunchedEffect(Unit) {
                            model.realmUpdating()
                        }
                    }
                }
            }
    }

    //Advanced Settings Row
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { advancedExpanded.value = !advancedExpanded.value }
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "Advanced Settings", style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.weight(1f))
        Icon(
            imageVector = if (advancedExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
            contentDescription = if (advancedExpanded.value) "Collapse" else "Expand",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    // Children of Advanced Settings: Linux password storage (if applicable) + Network Profiles
    AnimatedVisibility(visible = advancedExpanded.value) {
        // This is evaluated inside the animated content, so it is computed only while the advanced
        // section is visible.
        val isLinux = OperatingSystem.current in listOf(
            OS.LINUX,
            OS.UBUNTU,
            OS.DEBIAN,
            OS.FEDORA
        )
        // This is true if at least one profile uses USERNAME_PASSWORD or CERTIFICATE
        // authentication. Otherwise there is no secret to store and the storage choice is hidden.
        val hasSecretBackedProfiles = realm.networkProfiles.any {
            it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD ||
                it.authenticationMethod == AuthenticationMethod.CERTIFICATE
        }

        Box(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                // Linux password storage option — only if a profile needs secret storage
                if (isLinux && hasSecretBackedProfiles) {
                    // Keys must be unique within the LazyColumn. This String key can never equal
                    // the Long profile ids used for the rows below.
                    item(key = "linux_password_store") {
                        linuxPasswordStoreItem(linuxPasswordStore)
                    }
                }
                // Rows are keyed by profile id, so remembered per-row state follows its profile
                // when the list changes. Duplicate ids would break Compose's unique-key rule.
                items(realm.networkProfiles.size, key = { realm.networkProfiles[it].id }) { index ->
                    ExpandableListItemContent(this, index, realm.networkProfiles, model, realm)
                }
            }
            // The scrollbar is aligned to the end edge over the list inside the Box, and it reads
            // the same listState.
            VerticalScrollbar(
                rememberScrollbarAdapter(listState),
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}

/**
 * Lets Linux users choose where NetworkManager keeps the profile secrets: in the system keyring or
 * in the connection's config file.
 */
@Composable
private fun linuxPasswordStoreItem(linuxPasswordStore: MutableState<LinuxPasswordStore>) {
    Column(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
        Text(text = "Password storage", style = MaterialTheme.typography.bodyMedium)
        // Options are listed in the enum's declaration order.
        LinuxPasswordStore.entries.forEach { store ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { linuxPasswordStore.value = store },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Row and the RadioButton both write the same value, so clicking either the
                // label or the button selects the store.
                RadioButton(
                    selected = linuxPasswordStore.value == store,
                    onClick = { linuxPasswordStore.value = store }
                )
                // Used as an expression, this when must cover every LinuxPasswordStore entry. A
                // new entry will not compile until it gets a label here.
                Text(
                    text = when (store) {
                        LinuxPasswordStore.SYSTEM_KEYRING -> "System keyring"
                        LinuxPasswordStore.NM_CONFIG_FILE -> "NetworkManager config file"
                    },
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

// A profile row inside a card: a checkbox, the profile name and, for disabled
// profiles, a button that expands a details section.

@Composable
fun ExpandableListItem(
    model: ProfileScreenModel,
    networkProfile: NetworkProfile,
    onCheckedChange: (Boolean) -> Unit
) {
    // The expansion state is per card and lives only in composition. Its key in the LazyColumn
    // keeps it attached to the same profile.
    var isExpanded by remember { mutableStateOf(false) }
    val isEnabled = networkProfile.enabled.value
    // Disabled profiles draw their checkbox and name at 60% opacity.
    val contentAlpha = if (isEnabled) 1f else 0.6f

    // Expand the details when the profile gets disabled
    LaunchedEffect(isEnabled) {
        // The effect runs on first composition and whenever isEnabled changes. Only a disabled
        // profile forces the details open; re-enabling does not collapse them.
        if (!isEnabled) {
            isExpanded = true
        }
    }

    // Add divider with labels for Wi-Fi and WIRED
    when (networkProfile.id) {
        // The heading is drawn directly above the card of the profile with id 1 or 3, wherever
        // that profile appears in the list.
        1L -> DividerWithText("Wi-Fi")
        3L -> DividerWithText("WIRED")
        else -> {}
    }

    // Wrap the whole card in a clickable modifier if profile is enabled
    val cardModifier = if (isEnabled) {
        // For an enabled profile, clicking anywhere on the card passes the negated selection to
        // onCheckedChange. A disabled card gets no click handler.
        Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .clickable { onCheckedChange(!networkProfile.selected.value) }
    } else {
        Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
    }

    Card(
        modifier = cardModifier,
        shape = MaterialTheme.shapes.medium
    ) {
        Row(
            modifier = if (isEnabled) Modifier
                .fillMaxWidth()
                .pointerHoverIcon(PointerIcon.Hand)
            else Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Checkbox
            Checkbox(
                checked = networkProfile.selected.value,
                onCheckedChange = { onCheckedChange(it) },
                modifier = Modifier
                    .alpha(contentAlpha)
                    .pointerHoverIcon(if (isEnabled) PointerIcon.Hand else PointerIcon.Default),
                enabled = isEnabled
            )

            // Profile name
            Text(
                text = networkProfile.name,
                modifier = Modifier
                    .weight(1f)
                    .alpha(contentAlpha),
                style = MaterialTheme.typography.bodyMedium
            )

            // Only show the info icon when the profile is disabled
            if (!isEnabled) {
                // While expanded, the button shows an up arrow to collapse. Otherwise it shows an
                // info icon.
                val iconResource = if (isExpanded)
                    Icons.Filled.KeyboardArrowUp
                else
                    Icons.Outlined.Info

                val tooltipText = if (isExpanded) "Collapse" else "Click for more information"

                // The tooltip uses the opposite theme's surface colour: light text in dark theme,
                // dark text in light theme.
                val iconTint = if (model.windowSettings.isDarkTheme())
                    onSurfaceLight
                else onSurfaceDark

                // The info icon takes the error colour matching the current theme.
                val iconInfoTint = if (model.windowSettings.isDarkTheme())
                    errorDark
                else
                    errorLight

                TooltipIconButton(
                    icon = iconResource,
                    label = tooltipText,
                    onClick = { isExpanded = !isExpanded },
                    iconColor = iconInfoTint,
                    tooltipColor = iconTint
                )
            }

        }

        // Expanded region
        AnimatedVisibility(visible = isExpanded) {
            // The details sit inside the same card, below the row, and animate in and out with
            // isExpanded.
            ExpandableListItemDetails(networkProfile, model)
        }

    }
}

/**
 * Details of a profile: its alerts, with the alerts that depend on another one nested below it.
 */
@Composable
private fun ExpandableListItemDetails(networkProfile: NetworkProfile, model: ProfileScreenModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 8.dp, bottom = 8.dp)
    ) {
        // The tree is rebuilt from networkProfile.alerts on every recomposition. Roots are drawn
        // in the order they appear in the alerts list.
        buildAlertTree(networkProfile.alerts).forEach { alertNode ->
            DisplayAlertNode(model, alertNode, networkProfile)
        }
    }
}

// Draws one alert node as a row, with its message and an optional navigation button,
// followed by its child nodes, indented by level.
@Composable
fun DisplayAlertNode(
    model: ProfileScreenModel,
    alertNode: AlertNode,
    networkProfile: NetworkProfile,
    indentLevel: Int = 0
) {
    // The Navigator is fetched from the Koin container on each composition of this node.
    val navigator = getKoin().get<Navigator>()
    // The target screen is chosen by matching the alert's screen name. An unknown or null name
    // yields null, and the row then has no navigation button. This when and the one below must
    // list the same names.
    val goToScreen: Screen? = when (alertNode.alert.navigateToScreen) {
        "NessusAgentInstallationScreen" -> NessusAgentInstallationScreen()
        "SAMAgentInstallationScreen" -> SAMAgentInstallationScreen()
        else -> null
    }
    // Get the screen name for the button text
    val goToText: String? = when (alertNode.alert.navigateToScreen) {
        "NessusAgentInstallationScreen" -> "Nessus Agent"
        "SAMAgentInstallationScreen" -> "SAM Agent"
        else -> null
    }
    
    // The indent is 14 dp per level. For example, indentLevel 2 gives 28 dp, and level 0 gives
    // none.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = if (indentLevel == 0) 0.dp else (indentLevel * 14).dp) ,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Show child indicator for nested alerts
        if (indentLevel > 0) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowRight,
                contentDescription = "Child Alert",
            )
        }

        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Alert message
            Text(
                text = alertNode.alert.message,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f)
            )

            // goToScreen and goToText come from matching the same names, so when the screen is
            // non-null the label text is set too.
            if (goToScreen != null) {
                Spacer(Modifier.width(4.dp))
                
                TooltipIconButton(
                    icon = Icons.AutoMirrored.Outlined.ArrowForward,
                    label = "Go to $goToText",
                    onClick = { navigator.navigateTo(goToScreen) },
                    iconSize = 18.dp,
                    iconColor = if (model.windowSettings.isDarkTheme()) Color.Cyan else Color.Blue,
                    tooltipColor = if (model.windowSettings.isDarkTheme()) onSurfaceLight else onSurfaceDark,
                )
            }
        }
    }

    // Children are drawn after their parent's row, one level deeper. The recursion depth equals
    // the depth of the tree.
    alertNode.children.forEach { childNode ->
        DisplayAlertNode(
            model = model,
            alertNode = childNode,
            networkProfile = networkProfile,
            indentLevel = indentLevel + 1
        )
    }
}

/**
 * Two dividers of equal weight keep the uppercased label centred. The color parameter affects only
 * the label; the lines always use outlineVariant.
 */
@Composable
fun DividerWithText(
    text: String,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        HorizontalDivider(
            modifier = Modifier.weight(weight = 1f),
            color = MaterialTheme.colorScheme.outlineVariant
        )

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            text = text.uppercase(),
            color = color,
            style = MaterialTheme.typography.labelMedium
        )

        Spacer(modifier = Modifier.width(10.dp))

        HorizontalDivider(
            modifier = Modifier.weight(weight = 1f),
            color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}

/**
 * The box is 100 dp taller than the given height, for example 300 dp becomes 400 dp, and the
 * loading indicator is centred in it.
 */
@Composable
fun loadingScreenWrapped(profileHeight: Dp) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(profileHeight.plus(other = 100.dp)),
        contentAlignment = Alignment.Center
    ) {
        LoadingScreen("Installing Network Profile...")
    }
}

/**
 * For example, alerts with id 1 (parent null), id 2 (parent 1), id 3 (parent 2) and id 4 (parent
 * 9) give one root, 1. Node 1 gets child 2 and node 2 gets child 3. Alert 4 is in no tree, because
 * no root leads to id 9.
 */
fun buildAlertTree(alerts: List<Alert>): List<AlertNode> {
    // Create a list to hold all root alerts
    val rootAlerts = mutableListOf<AlertNode>()
    // Create a mutable map that allows multiple child alerts per parent ID
    val childAlertsMap = mutableMapOf<Long, MutableList<AlertNode>>()

    // Organize alerts into root alerts and children by parent ID
    for (alert in alerts) {
        val alertNode = AlertNode(alert)
        // A parentId of 0 and a null parentId both mark a root alert.
        if (alert.parentId == 0L || alert.parentId == null) {
            rootAlerts.add(alertNode)
        } else {
            // Safely add children to the map
            childAlertsMap.getOrPut(alert.parentId) { mutableListOf() }.add(alertNode)
        }
    }

    // Recursively build the tree, starting from each root
    for (rootAlert in rootAlerts) {
        // The children map is complete before any tree is built, so an alert listed before its
        // parent is still attached.
        buildTreeRecursively(rootAlert, childAlertsMap)
    }

    // Roots keep their input order. Children keep their input order within each parent.
    return rootAlerts
}

// Helper function to recursively build the tree
fun buildTreeRecursively(
    parentNode: AlertNode,
    childMap: Map<Long, List<AlertNode>>
) {
    // Looks up the children by the parent's alert id. A missing entry gives an empty list, which
    // makes the node a leaf and ends that branch of the recursion.
    val children = childMap[parentNode.alert.id] ?: emptyList()
    parentNode.children = children
    // Recursively add children to each child
    for (child in children) {
        buildTreeRecursively(child, childMap)
    }
}

/**
 * This is a thin accessor. Called during composition, as passwordToggle does, the read subscribes
 * the caller to changes.
 */
internal fun readPasswordHidden(passwordHidden: MutableState<Boolean>): Boolean {
    return passwordHidden.value
}

/**
 * Writing the state triggers recomposition of every composable that read it.
 */
internal fun writePasswordHidden(passwordHidden: MutableState<Boolean>, value: Boolean) {
    passwordHidden.value = value
}
private fun readPwdLoading(pwdLoading: MutableState<Boolean>): Boolean {
    return pwdLoading.value
}

private fun writePwdLoading(pwdLoading: MutableState<Boolean>, value: Boolean) {
    pwdLoading.value = value
}
/**
 * Returns the stored array itself, not a copy.
 */
private fun readTextFieldValue(textFieldValue: MutableState<CharArray>): CharArray {
    return textFieldValue.value
}

private fun readRequested(requested: MutableState<Boolean>): Boolean {
    return requested.value
}

private fun writeRequested(requested: MutableState<Boolean>, value: Boolean) {
    requested.value = value
}

// Validates the entered network password; on success stores it and closes the dialog,
// otherwise reports the error and cancels the install job.
internal suspend fun networkPasswordDialogOnOK (
    model: ProfileScreenModel,
    networkPassword: MutableState<CharArray>,
    realm: MutableState<Realm?>,
    errorMessage: MutableState<String>,
    installJob: Job?,
    showPasswordDialog: MutableState<Boolean>,
    pwdLoading: MutableState<Boolean>,
    textFieldValue: MutableState<CharArray>
){
    // The loading flag is raised before any work so the Confirm spinner shows during the check. It
    // is lowered on the early return and at the end.
    writePwdLoading(pwdLoading, true)
    // An empty password returns without calling the model and without setting an error.
    if (readTextFieldValue(textFieldValue).isEmpty()) {

        writePwdLoading(pwdLoading, false)
        return
    }

    // Check password
    val passwordCheckResult = model.checkNetworkPassword(readTextFieldValue(textFieldValue))

    // checkNetworkPassword returns null on success. Otherwise it returns an object whose message
    // becomes the error text.
    if (passwordCheckResult == null) {
        // Success
        networkPassword.value = readTextFieldValue(textFieldValue)
        // When no realm is chosen, the password is still stored, but the job is cancelled and the
        // dialog stays open.
        if (realm.value == null) {
            errorMessage.value = "Error: Failed to determine chosen Realm"
            installJob?.cancel("Failed to determine chosen Realm")

        } else {
            // Clearing the flag removes the dialog from composition, which also drops its
            // enterHandled flag and focus effect.
            showPasswordDialog.value = false
        }
    } else {
        // Failed, show error message
        errorMessage.value = passwordCheckResult.message.toString()
        // The job is cancelled with the same text shown to the user. The dialog flag is not
        // cleared, so the dialog stays visible.
        installJob?.cancel(errorMessage.value)
    }
    writePwdLoading(pwdLoading, false)
}
private fun readAdvancedExpanded(advancedExpanded: MutableState<Boolean>): Boolean {
    return advancedExpanded.value
}

private fun writeAdvancedExpanded(advancedExpanded: MutableState<Boolean>, value: Boolean) {
    advancedExpanded.value = value
}
private fun readIsExpanded(isExpanded: MutableState<Boolean>): Boolean {
    return isExpanded.value
}

private fun writeIsExpanded(isExpanded: MutableState<Boolean>, value: Boolean) {
    isExpanded.value = value
}
