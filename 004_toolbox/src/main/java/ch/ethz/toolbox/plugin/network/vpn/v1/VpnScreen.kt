/*
 * Builds the VPN screen, which shows the connection status, lets the user pick a realm and runs
 * install, connect or disconnect through the screen model's vpnClient. All UI state lives in
 * remembered MutableStates inside Content, and LaunchedEffects refresh them from the screen
 * model's vpnStore, realmStore and vpnCredentials. The Connect button starts a coroutine running
 * connect, whose Job is kept in connJob and handed to the dialogs. When connect needs input it
 * raises a dialog flag and then polls that flag once a second, so the flow stays paused until the
 * flag turns false again.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.Dropdown
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.Option
import ch.ethz.toolbox.ui.component.StatusText
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.ui.theme.PrimaryDark
import ch.ethz.toolbox.ui.theme.PrimaryLight
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Screen whose optional preselectParams, when non-null, take precedence over the last used
 * connection when the realm and tunnel group are preselected.
 */
class VpnScreen(val preselectParams: VpnConnectionParams?=null): Screen {

    val log: Logger = LoggerFactory.getLogger(this::class.java)


    @Composable
    override fun Content() {
        val screenModel = getViewModel<VpnScreenModel>()

        // Starts empty and is filled by the effect keyed on realmStoreData, so the first
        // composition shows no realm options.
        val realms = remember { mutableStateOf<List<Realm>> (listOf()) }
        val selectedRealm = remember { mutableStateOf("") }
        // Local copy of the stored password, re-read from vpnCredentials whenever a password or
        // OTP dialog flag changes.
        val password = remember { mutableStateOf("".toCharArray()) }
        val scope = rememberCoroutineScope()

        // showOtpDialog and showPasswordDialog are raised from the settings rows, while the two
        // temporary flags are raised only by connect, which waits for them to clear.
        val showOtpDialog = remember { mutableStateOf(false) }
        val showPasswordDialog = remember { mutableStateOf(false) }
        val showTemporaryOtpDialog = remember { mutableStateOf(false) }
        val showTemporaryPasswordDialog = remember { mutableStateOf(false) }
        val showTungroupDialog = remember { mutableStateOf(false) }

        val statusText = remember { mutableStateOf("") }

        // Null until the updates flow emits, and in that case status falls back to UNKNOWN, which
        // shows the Install button.
        val config : VpnConfiguration? =
            screenModel.vpnStore.getConfiguration().updates.collectAsState(null).value

        // Mirrors config.state and drives which button is shown and whether the realm dropdown is
        // enabled.
        val status = remember { mutableStateOf<VpnState>(VpnState.UNKNOWN) }
        // A single spinner flag shared by the Disconnect, Install and Connect buttons.
        val buttonSpinning = remember { mutableStateOf(false) }

        val tungroupGot = remember { mutableStateOf("") }
        val tungroupSet = remember { mutableStateOf("") }
        val tungroupNeeded = remember { mutableStateOf(true) }


        val darkTheme = screenModel.windowSettings.isDarkTheme()


        // Holds the Job of the running connect coroutine so that the dialogs receive it.
        val connJob = remember { mutableStateOf<Job?>(null) }
        val realmStore = screenModel.realmStore
        // Used only as the key of the effect below, which reruns whenever getRealms returns a
        // value that is not equal to the previous one.
        val realmStoreData = realmStore.getRealms()

        // Filled by the temporary dialogs and passed straight to vpnClient.connect, where null
        // means nothing was entered for this attempt.
        val temporaryPassword = remember { mutableStateOf<CharArray?>(null) }
        val temporaryOtp = remember { mutableStateOf<String?>(null) }

        LaunchedEffect(realmStoreData) {
            // A null result from the store becomes an empty list, which leaves the dropdown with
            // no options.
            realms.value = screenModel.realmStore.getRealms().get() ?: listOf()
        }

        // Reruns on every config or realm change, so switching the realm re-reads that realm's
        // tunnel group.
        LaunchedEffect(config?.connectionParams, config?.state, selectedRealm.value) {
            status.value = config?.state ?: VpnState.UNKNOWN

            // Set tungroup
            if (config != null) {
                // Takes the tungroup of the first saved connection for the selected realm, or ""
                // if there is none. When config is null, tungroupSet keeps its previous value.
                tungroupSet.value = config.connectionParams.find { it.realm == selectedRealm.value }?.tungroup ?: ""
            }
        }

        LaunchedEffect(Unit, showOtpDialog.value, showPasswordDialog.value) {
            password.value = screenModel.vpnCredentials.password
        }

        // Preselect the realm and tunnel group of the given or last used connection
        LaunchedEffect(Unit, preselectParams, realms.value) {
            // Explicit params win. Otherwise the stored lastConnectionUuid is resolved to a saved
            // connection, and a null UUID or lookup gives null.
            val lastCfg = if(preselectParams != null) preselectParams else {
                val vpnConfig = screenModel.vpnStore.getConfiguration().get()
                screenModel.getVpnConfigByUuid(vpnConfig?.lastConnectionUuid)
            }

            // Applies only when the realm is among the loaded realms. Because realms starts empty,
            // the first run changes nothing, and the effect fires again once realms.value is
            // filled, which is when the preselection actually takes hold.
            if(realms.value.any {it.realm == lastCfg?.realm }) {
                selectedRealm.value = lastCfg?.realm ?: ""
                tungroupSet.value = lastCfg?.tungroup ?: ""
            }
        }

        Layout(title = { Text("VPN") }) {
            Column(modifier = Modifier.fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                ListItem(
                    headlineContent = {Text("Network VPN")},
                    supportingContent = {Text("Status")},
                    trailingContent = {
                        Card(modifier = Modifier.padding(top = 8.dp),
                            shape = RoundedCornerShape(8.dp), ) {
                            Row(
                                modifier = Modifier.padding(
                                    start = 6.dp,
                                    end = 10.dp,
                                    top = 5.dp,
                                    bottom = 5.dp
                                ),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                // While the store reports an update in progress, a small spinner
                                // replaces the status icon.
                                if (screenModel.vpnStore.updating.value) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(AssistChipDefaults.IconSize - 6.dp),
                                        color = if (darkTheme) PrimaryDark else PrimaryLight,
                                        strokeWidth = 1.dp
                                    )
                                }
                                else {
                                    Icon(
                                        imageVector = if(status.value == VpnState.CONNECTED)
                                            Icons.Default.Check else Icons.Default.Close,
                                        contentDescription = "Connection Status",
                                        modifier = Modifier.size(AssistChipDefaults.IconSize),
                                        tint = if (darkTheme) PrimaryDark else PrimaryLight
                                    )
                                }
                                Spacer(Modifier.width(4.dp))
                                // The label is the enum's toString, so the state name appears as
                                // it is declared.
                                Text(status.value.toString(),
                                    modifier = Modifier.offset(y = -2.dp))


                            }
                        }
                    },
                )

                // The settings rows share the state objects with this screen, so a dialog flag
                // they raise opens the matching popup below.
                AutoConnectSwitcher(screenModel, darkTheme)
                SettingNetworkPassword(screenModel, darkTheme, showPasswordDialog, password, status)
                SettingTunnelGroup(darkTheme, tungroupNeeded, tungroupSet, status, selectedRealm, showTungroupDialog)

                Divider(
                    modifier = Modifier.padding(top = 20.dp, bottom = 16.dp)
                )

                realms.value.let { realmResponse ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 0.dp),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // Each realm name serves as the option key, and the dropdown is disabled
                        // while status is CONNECTED, so the realm cannot change during an active
                        // connection.
                        Dropdown(
                            selectedOption = selectedRealm.value,
                            placeholderText = "",
                            label = "Realm",
                            options = realmResponse.map { Option(it.realm, it, false) },
                            doUpdateSelected = {
                                selectedRealm.value = it
                            },
                            enabled = status.value != VpnState.CONNECTED
                        )
                    }
                }

                // Shown while no realm is chosen, which is also when the Connect button is
                // disabled.
                if(selectedRealm.value.isBlank()) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 16.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Select a Realm that connects to your VPZ!")
                    }
                }

                // BUTTONS
                when (status.value) {
                    VpnState.CONNECTED, VpnState.RECONNECTING -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            // this is to align center
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            IconProgressButton(
                                label = "Disconnect", onClick = {
                                    scope.launch {
                                        buttonSpinning.value = true
                                        // Suspends until the client finishes, while statusText
                                        // carries its progress messages, and the spinner is
                                        // cleared only after it returns.
                                        screenModel.vpnClient.disconnect(statusText)
                                        buttonSpinning.value = false
                                    }
                                },
                                spinning = buttonSpinning.value
                            )
                        }

                    }

                    VpnState.UNKNOWN -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            // this is to align center
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            IconProgressButton(
                                label = "Install", onClick = {
                                    scope.launch {
                                        buttonSpinning.value = true
                                        // Install runs the same way as Disconnect, with the
                                        // spinner shown around a suspending client call that
                                        // writes to statusText.
                                        screenModel.vpnClient.install(statusText)
                                        buttonSpinning.value = false
                                    }
                                },
                                spinning = buttonSpinning.value
                            )
                        }
                    }

                    else -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            // this is to align center
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            // Connect is enabled only once a realm is selected, and its coroutine
                            // is stored in connJob before the flow starts.
                            IconProgressButton(
                                label = "Connect", onClick = {
                                    connJob.value = scope.launch {
                                        buttonSpinning.value = true
                                        connect(screenModel, selectedRealm, tungroupNeeded,
                                            showTungroupDialog,
                                            showTemporaryPasswordDialog, showTemporaryOtpDialog,
                                            statusText, temporaryPassword, temporaryOtp)
                                        buttonSpinning.value = false
                                    }
                                },
                                spinning = buttonSpinning.value,
                                enabled = selectedRealm.value != ""
                            )
                        }
                    }
                }

                // STATUSTEXT
                if(statusText.value != "") {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // Shown only while statusText is non-empty, which happens after any client
                        // call or connect step writes to it.
                        StatusText(statusText.value)
                    }

                    LaunchedEffect(statusText.value) {

                    }
                }
            }

            // DIALOGS
            if(showTungroupDialog.value) {
                // Each popup is composed only while its flag is true, and it sits outside the
                // Column so that it overlays the screen.
                popupTungroup(screenModel, showTungroupDialog, statusText, tungroupSet, selectedRealm, connJob)
            }
            if(showPasswordDialog.value) {
                // A null password target marks the persistent password dialog, whereas the
                // temporary variant below writes into temporaryPassword for one connect attempt.
                popupPassword(screenModel, showPasswordDialog, statusText, null, connJob = connJob)
            }
            if(showTemporaryPasswordDialog.value) {
                popupPassword(screenModel, showTemporaryPasswordDialog, statusText, temporaryPassword,connJob = connJob)
            }
            if(showTemporaryOtpDialog.value) {
                popupOtp(screenModel, showTemporaryOtpDialog, temporaryOtp,connJob = connJob)
            }
        }
    }


    /**
     * Gathers the missing tunnel group, password and OTP one after another through dialogs, then
     * fetches the realm's VPN configuration and asks vpnClient to connect, recording the
     * connection only on success.
     */
    private suspend fun connect(screenModel: VpnScreenModel, selectedRealm: MutableState<String>, tungroupNeeded: MutableState<Boolean>,
                                showTungroupDialog: MutableState<Boolean>, showTemporaryPasswordDialog: MutableState<Boolean>,
                                showTemporaryOtpDialog: MutableState<Boolean>, statusText: MutableState<String>, temporaryPassword: MutableState<CharArray?>,
                                    temporaryOtp: MutableState<String?>) {
        try {
            val realmConfig = screenModel.getVpnConfigByRealm(selectedRealm.value)

            // For example, with tungroupNeeded true and a saved config whose tungroup is "", the
            // tunnel group dialog opens before anything else.
            if (tungroupNeeded.value && (realmConfig == null || realmConfig.tungroup == "")) {
                showTungroupDialog.value = true
            }
            // Polls once a second, so the flow resumes up to one second after the dialog flag
            // clears. Cancelling connJob interrupts it at the delay.
            while (showTungroupDialog.value) {
                delay(1000)
            }
            // An empty stored password triggers a one-time password prompt instead of changing the
            // stored one.
            if (screenModel.vpnCredentials.password.isEmpty()) {
                showTemporaryPasswordDialog.value = true
            }
            while (showTemporaryPasswordDialog.value) {
                delay(1000)
            }

            // A null token means no OTP is available, so the user is asked for a temporary one.
            if (screenModel.vpnCredentials.getToken() == null) {
                showTemporaryOtpDialog.value = true
            }
            while (showTemporaryOtpDialog.value) {
                delay(1000)
            }


            // Get Realm specific VPN Config
            val realmCfg = screenModel.getVpnConfigByRealm(
                selectedRealm.value
            )
            // The config is fetched again after the dialogs close, so any value stored while they
            // were open is picked up.
            if (realmCfg == null) {
                statusText.value = "Could not get a VPN configuration"
            } else {
                statusText.value = "Starting Cisco client"

                // The temporary password and OTP are passed even when null, and the client reports
                // progress through statusText.
                val ok = screenModel.vpnClient.connect(realmCfg, statusText,
                    temporaryPassword.value, temporaryOtp.value)
                // On failure the method returns without emitting an update or recording the last
                // connection, leaving the client's last message in statusText.
                if(!ok) {
                    return
                }
                // The last connection UUID recorded here is what the preselect effect reads on the
                // next visit when no params are given.
                screenModel.emitVpnUpdate()
                screenModel.vpnStore.setLastConnection(realmCfg.uuid)
            }
        } catch (e:Exception) {
            // A cancellation of connJob is also an Exception, so it ends up here too. A null
            // message is shown as the text "null".
            log.error("failed to connect vpn: " + e.message)
            statusText.value = e.message.toString()
        }
    }



}
