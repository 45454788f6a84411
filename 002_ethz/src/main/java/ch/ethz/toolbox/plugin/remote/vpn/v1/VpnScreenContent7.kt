/*
 * Draws the VPN screen body from state holders owned by the caller, so every value it reads or
 * writes lives outside this class. A status row, a realm dropdown and one action button come
 * first. The tunnel state picks the button, which launches a disconnect, install or connect
 * coroutine on the supplied scope. These coroutines report back through statusText and
 * buttonSpinning. The connect path is also handed the tunnel-group, temporary-password and
 * one-time-code flags, and the dialogs those flags control are drawn after the main column,
 * following the status line, the auto-connect switches and the settings rows.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.Dropdown
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Option
import ch.ethz.toolbox.ui.component.StatusText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Every constructor value except darkMode is a shared reference: a MutableState, a flow, the
 * scope, the model or the screen. The class keeps no state of its own, so rebuilding it loses
 * nothing as long as the same holders are passed in again.
 */
internal class VpnScreenContent7(
    private val showTungroupDialog: MutableState<Boolean>,
    private val model: VpnScreenModel,
    private val statusText: MutableState<String>,
    private val textFieldTungroup: MutableState<String>,
    private val realmSelected: MutableState<String>,
    private val connectJob: MutableState<Job?>,
    private val showPasswordDialog: MutableState<Boolean>,
    private val showTemporaryPasswordDialog: MutableState<Boolean>,
    private val temporaryPassword: MutableState<CharArray?>,
    private val showTemporaryOtpDialog: MutableState<Boolean>,
    private val temporaryOtp: MutableState<CharArray?>,
    private val showCiscoGuiWarning: MutableState<Boolean>,
    private val realmList: MutableState<List<Realm>>,
    private val connectionStatus: MutableState<VpnState>,
    private val autoConnectable: MutableStateFlow<Boolean>,
    private val darkMode: Boolean,
    private val networkPassword: MutableState<CharArray?>,
    private val tungroupNeeded: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val buttonSpinning: MutableState<Boolean>,
    private val screen: VpnScreen
) {
    /**
     * As an operator invoke, it lets callers render the screen with VpnScreenContent7(...)(), the
     * same pattern used for VpnCardContent below. Each .value read inside it subscribes this
     * composable to changes in that holder.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = 20.dp,
                    end = 16.dp,
                    bottom = 16.dp
                )
        ) {
            // The trailing card gets the connectionStatus holder itself, not a snapshot, so it can
            // follow state changes on its own.
            ListItem(
                headlineContent = { Text("Network VPN") },
                supportingContent = { Text("Status") },
                trailingContent = {
                    VpnCardContent(
                        model = model,
                        darkMode = darkMode,
                        connectionStatus = connectionStatus
                    )()
                }
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        top = 6.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // With no keys, remember keeps one lambda for the life of this composition. That
                // works because it captures the realmSelected holder, whose reference never
                // changes.
                val onSelectionChanged = remember { { it: String ->
                    realmSelected.value = it
                }
                }
                // Rebuilt on every recomposition from the current list. Each option carries the
                // realm's name and the Realm object, with false as the third argument for all of
                // them. An empty list gives a dropdown with no options.
                val dropdownOptions = realmList.value.map { Option(it.realm, it, false) }
                // The realm can be changed in every state except CONNECTED, so it stays editable
                // while RECONNECTING.
                Dropdown(
                    value = realmSelected.value,
                    supportingText = "",
                    options = dropdownOptions,
                    label = "Realm",
                    onValueChangedEvent = onSelectionChanged,
                    enableDropdown = connectionStatus.value != VpnState.CONNECTED
                )
            }
            // Reading the state once means every branch below tests the same value during this
            // composition pass.
            val connectionStatus2 = connectionStatus.value
            // Button shown depends on the current tunnel state
            when (connectionStatus2) {
                // Reconnecting gets the same Disconnect button as connected, so a reconnect
                // attempt can be stopped the same way.
                VpnState.CONNECTED, VpnState.RECONNECTING -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Keyed on scope and model, the handler is rebuilt only when one of them
                        // changes, not on every recomposition.
                        val onClick =
                            remember(coroutineScope, model) {
                                {
                                    // The action object is passed as the coroutine block, so it
                                    // must be a suspend function on CoroutineScope. It receives
                                    // the spinner and status holders to report progress.
                                    coroutineScope.launch(
                                        block = DisconnectVpnAction(
                                            buttonSpinning = buttonSpinning,
                                            model = model,
                                            statusText = statusText
                                        )
                                    )
                                    // Ends the lambda with Unit so it fits onClick instead of
                                    // returning the Job that launch produced. Unlike the connect
                                    // job, this job is not stored anywhere.
                                    Unit
                                }
                            }
                        IconProgressLink(
                            label = "Disconnect",
                            onClick = onClick,
                            spinning = buttonSpinning.value
                        )
                    }
                }
                // A tunnel state of UNKNOWN gets an Install button in place of Connect.
                VpnState.UNKNOWN -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Uses the same keys and the same spinner and status holders as the
                        // disconnect handler, but launches the install action instead.
                        val onClick = remember(coroutineScope, model) { {
                            coroutineScope.launch(
                                block = InstallCiscoClientAction(
                                    buttonSpinning = buttonSpinning,
                                    model = model,
                                    statusText = statusText
                                )
                            )
                            Unit
                        }
                        }
                        IconProgressLink(
                            label = "Install",
                            onClick = onClick,
                            spinning = buttonSpinning.value
                        )
                    }
                }
                else -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only an empty realm name disables Connect. For example, a name of " "
                        // leaves the button enabled.
                        val isEnabled = realmSelected.value != ""
                        // Despite its name, this holds the spinner flag, and it is passed as
                        // spinning, not as enabled.
                        val enable = buttonSpinning.value
                        // The handler is also keyed on screen because saveAndConnect receives it.
                        // A change in any of the three keys rebuilds the handler.
                        val onClick = remember(
                            coroutineScope,
                            model,
                            screen
                        ) { {
                            // The connect Job is stored in connectJob, which every dialog below
                            // also receives. Because an assignment is the last statement, the
                            // lambda returns Unit without an explicit Unit.
                            connectJob.value = coroutineScope.launch(
                                block = { saveAndConnect(
                                    buttonSpinning = buttonSpinning,
                                    model = model,
                                    realmSelected = realmSelected,
                                    textFieldTungroup = textFieldTungroup,
                                    statusText = statusText,
                                    tungroupNeeded = tungroupNeeded,
                                    showTungroupDialog = showTungroupDialog,
                                    showTemporaryPasswordDialog = showTemporaryPasswordDialog,
                                    coroutineScope = coroutineScope,
                                    temporaryPassword = temporaryPassword,
                                    screen = screen,
                                    showTemporaryOtpDialog = showTemporaryOtpDialog,
                                    temporaryOtp = temporaryOtp
                                ) }
                            )
                        }
                        }
                        // While the spinner runs, the button shows progress but keeps its enabled
                        // state, which depends only on the realm name.
                        IconProgressLink(
                            label = "Connect",
                            onClick = onClick,
                            spinning = enable,
                            enabled = isEnabled
                        )
                    }
                }
            }
            // The status row and its clearing effect exist only while statusText is non-empty.
            if (statusText.value != "") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    StatusText(
                        text = this@VpnScreenContent7.statusText.value
                    )
                }
                // The current text is captured as the effect key.
                val statusText2 = this@VpnScreenContent7.statusText.value
                // The effect is keyed on the current text, so it restarts on every text change. It
                // also stops once the text is empty, because this branch then leaves composition.
                LaunchedEffect(statusText2) {
                    // Receives the holder, not the captured text, so it can reset the shared
                    // value.
                    clearStatusAfterDelay(statusText)
                }
            }
            Divider(
                modifier = Modifier.padding(
                    top = 20.dp,
                    bottom = 16.dp
                )
            )
            // collectAsState subscribes this composition to the flow. When it is true, both
            // switches appear. When it is false, neither does.
            if (autoConnectable.collectAsState().value) {
                AutoConnectSwitcher(
                    model = model,
                    darkMode = darkMode
                )
                AutoDisconnectSwitcher(
                    model = model,
                    darkMode = darkMode
                )
            }
            // Shown in every state, whether or not auto-connect is available. It receives the
            // dialog flag, the password holder and the tunnel state.
            SettingNetworkPassword(
                model,
                darkMode,
                showPasswordDialog,
                networkPassword,
                connectionStatus
            )
            // Receives tungroupNeeded, the tunnel-group text, the selected realm and the dialog
            // flag together with the tunnel state.
            SettingTunnelGroup(
                darkMode,
                tungroupNeeded,
                textFieldTungroup,
                connectionStatus,
                realmSelected,
                showTungroupDialog
            )
            // isBlank also treats a whitespace-only realm name as unselected, which is stricter
            // than the Connect button's empty check above.
            if (realmSelected.value.isBlank()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 0.dp,
                            top = 20.dp,
                            end = 0.dp,
                            bottom = 16.dp
                        ),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Select a Realm that connects to your VPZ!"
                    )
                }
            }
        }
        // The dialogs sit outside the Column, so they are not laid out as column rows. Each one is
        // composed while its own flag is true. The checks are independent, so several can be shown
        // at once.
        if (showTungroupDialog.value) {
            popupTungroup(
                model = model,
                showTungroupDialog = showTungroupDialog,
                statusText = statusText,
                textFieldTungroup = textFieldTungroup,
                realmSelected = realmSelected,
                connectJob = connectJob
            )
        }
        // This and the next block share popupPassword. They differ only in the flag holder and in
        // passing null here versus the temporaryPassword holder.
        if (showPasswordDialog.value) {
            popupPassword(
                model = model,
                showPasswordDialog = showPasswordDialog,
                statusText = statusText,
                temporaryPassword = null,
                connectJob = connectJob
            )
        }
        // The temporary prompt uses its own flag, so it can be open while the regular password
        // dialog is closed.
        if (showTemporaryPasswordDialog.value) {
            popupPassword(
                model = model,
                showPasswordDialog = showTemporaryPasswordDialog,
                statusText = statusText,
                temporaryPassword = temporaryPassword,
                connectJob = connectJob
            )
        }
        // Receives the one-time-code holder and connectJob but not statusText, unlike the password
        // and tunnel-group dialogs.
        if (showTemporaryOtpDialog.value) {
            popupOtp(
                model = model,
                showOtpDialog = showTemporaryOtpDialog,
                temporaryOtp = temporaryOtp,
                connectJob = connectJob
            )
        }
        // Shown while showCiscoGuiWarning is true. It receives the flag holder, the model and
        // statusText.
        if (showCiscoGuiWarning.value) {
            ciscoGuiWarningDialog(
                showDialog = showCiscoGuiWarning,
                model = model,
                statusText = statusText
            )
        }
    }
}
