/*
 * Shows the VPN connect screen, with all UI state kept as remembered MutableState objects. Several
 * LaunchedEffects fill that state through VpnScreenModel loaders, and the state is then handed to
 * VpnScreenContent7 for rendering. connect runs the login steps in a fixed order: tungroup,
 * password, second factor, then the Cisco client. It waits on each dialog by polling the flag that
 * shows it until that flag is set to false. When preselectParams is given and its realm is in the
 * loaded list, connect is launched once on its own.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.time.Duration.Companion.seconds

/**
 * With preselectParams null, the realm comes from the stored last connection UUID and no automatic
 * connect happens.
 */
class VpnScreen(
    val preselectParams: VpnConnectionParams? = null
) : Screen {

    val log: Logger = LoggerFactory.getLogger(this::class.java)

    @Composable
    override fun Content() {

        val model = getViewModel<VpnScreenModel>()

        // Realm and network password
        val realmList = remember { mutableStateOf<List<Realm>>(emptyList()) }
        val realmSelected = remember { mutableStateOf("") }
        // Starts as an empty array and is filled by loadVpnPassword.
        val networkPassword = remember { mutableStateOf<CharArray?>(CharArray(0)) }

        val coroutineScope = rememberCoroutineScope()

        // Dialogs
        val showPasswordDialog = remember { mutableStateOf(false) }
        val showTemporaryPasswordDialog = remember { mutableStateOf(false) }
        val temporaryPassword = remember { mutableStateOf<CharArray?>(null) }
        val showTemporaryOtpDialog = remember { mutableStateOf(false) }
        val temporaryOtp = remember { mutableStateOf<CharArray?>(null) }
        val showTungroupDialog = remember { mutableStateOf(false) }

        val statusText = remember { mutableStateOf("") }
        // Holds null until the configuration updates flow emits its first value.
        val storedConfiguration = model.vpnStore.configuration.updates.collectAsState(null)
        val connectionStatus = remember { mutableStateOf(VpnState.UNKNOWN) }
        val buttonSpinning = remember { mutableStateOf(false) }
        val tungroupProvided = remember { mutableStateOf("") }
        val textFieldTungroup = remember { mutableStateOf("") }
        // Starts true, so connect checks for a tungroup config unless this flag is cleared.
        val tungroupNeeded = remember { mutableStateOf(true) }
        // Running connect job
        val connectJob = remember { mutableStateOf<Job?>(null) }
        // Auto-connect runs only once when preselect params are given
        val autoConnectStarted = remember { mutableStateOf(false) }
        val showCiscoGuiWarning = remember { mutableStateOf(false) }

        val autoConnectable = model.vpnStore.isAutoConnectable

        val darkMode = model.windowSettings.isDarkTheme()
        val realms = model.realmStore.realms

        LaunchedEffect(realms) {
            model.loadRealmList(realmList)
        }

        // Reruns when the stored connection params, the stored state or the selected realm change,
        // so the fields follow both the store and the user's choice.
        LaunchedEffect(storedConfiguration.value?.connectionParams, storedConfiguration.value?.state, realmSelected.value) {
            model.loadVpnFields(realmSelected, textFieldTungroup, connectionStatus, tungroupNeeded, tungroupProvided, storedConfiguration)
        }

        // Also keyed on showPasswordDialog, so the password is reloaded each time that dialog
        // opens or closes.
        LaunchedEffect(Unit, showPasswordDialog.value) {
            model.loadVpnPassword(networkPassword)
        }

        LaunchedEffect(Unit) {
            model.checkCiscoGuiWarning(showCiscoGuiWarning)
        }

        LaunchedEffect(connectionStatus.value) {
            model.checkAcquiredByOther(connectionStatus, showCiscoGuiWarning)
        }

        // Keyed on realmList, so it runs again once realms have loaded. On the first pass the list
        // is usually empty, so nothing matches yet.
        LaunchedEffect(Unit, preselectParams, realmList.value) {
            val params = preselectParams
                ?: model.getVpnConfigByUuid(
                    model.vpnStore.configuration.get()?.lastConnectionUuid
                )
            // Params are applied only if their realm exists in the loaded list. If the realm is
            // not in the list, nothing is selected and no automatic connect starts.
            if (realmList.value.any { it.realm == params?.realm }) {
                realmSelected.value = params?.realm ?: ""
                textFieldTungroup.value = params?.tungroup ?: ""
                // Connect automatically once when the screen was opened with preselected params
                if (preselectParams != null && !autoConnectStarted.value) {
                    autoConnectStarted.value = true
                    // The job is kept in connectJob, which is passed on to the content.
                    connectJob.value = coroutineScope.launch {
                        connect(
                            model,
                            realmSelected,
                            tungroupNeeded,
                            showTungroupDialog,
                            showTemporaryPasswordDialog,
                            coroutineScope,
                            statusText,
                            temporaryPassword,
                            showTemporaryOtpDialog,
                            temporaryOtp
                        )
                    }
                }
            }

        }

        Layout {

            // VpnScreenContent7 returns a composable lambda, which the trailing () invokes right
            // away.
            VpnScreenContent7(showTungroupDialog, model, statusText, textFieldTungroup, realmSelected, connectJob, showPasswordDialog, showTemporaryPasswordDialog, temporaryPassword, showTemporaryOtpDialog, temporaryOtp, showCiscoGuiWarning, realmList, connectionStatus, autoConnectable, darkMode, networkPassword, tungroupNeeded, coroutineScope, buttonSpinning, this)()
        }
    }

    /**
     * Reads the realm that is selected at call time. Every failure is reported through statusText
     * and is not thrown.
     */
    internal suspend fun connect(
        model: VpnScreenModel,
        realmSelected: MutableState<String>,
        tungroupNeeded: MutableState<Boolean>,
        showTungroupDialog: MutableState<Boolean>,
        showTemporaryPasswordDialog: MutableState<Boolean>,
        coroutineScope: CoroutineScope,
        statusText: MutableState<String>,
        temporaryPassword: MutableState<CharArray?>,
        showTemporaryOtpDialog: MutableState<Boolean>,
        temporaryOtp: MutableState<CharArray?>
    )
     {
        try {
            val tungroupConfig = model.getVpnConfigByRealm(realmSelected.value)

            if (tungroupNeeded.value) {
                // The tungroup dialog opens when the realm has no config or its tungroup is an
                // empty string.
                if (tungroupConfig == null || tungroupConfig.tungroup == "") {
                    showTungroupDialog.value = true
                    // here app awaits for showTungroupDialog to get false and then calls
                    // getVpnConfig etc
                    while (showTungroupDialog.value) {
                        // Polls once a second. The wait ends only when the dialog sets the flag to
                        // false, or when the coroutine is cancelled, because delay is cancellable.
                        delay(1.seconds)
                    }
                }
            }
            // With no stored password, the temporary password dialog is shown. The value it sets
            // in temporaryPassword is passed to the client later.
            if (model.vpnCredentials.password.isEmpty()) {
                showTemporaryPasswordDialog.value = true
                while (showTemporaryPasswordDialog.value) {
                    delay(1.seconds)
                }
            }
            // Wait for the OTP to be available
            // Check if we have a token
            val token = model.vpnCredentials.getToken()
            // A stored token is used first. Without one, the OTP dialog runs in an async block and
            // is awaited, giving whatever temporaryOtp holds when the dialog closes, which may be
            // null.
            val secondPassword = token?.toCharArray()
                ?: coroutineScope.async {
                    showTemporaryOtpDialog.value = true
                    while (showTemporaryOtpDialog.value) {
                        delay(1.seconds)
                    }
                    temporaryOtp.value
                }.await()
            // If the secondPassword is not set, it is not possible to connect
            if (secondPassword == null) {
                statusText.value = "secondPassword is not set"
                return
            }
            // Looked up again after the dialogs, because the tungroup dialog may have changed the
            // config since the first lookup.
            val vpnConfig = model.getVpnConfigByRealm(realmSelected.value)
            // Create the connection parameters to connect
            if (vpnConfig != null) {
                // Some progress feedback
                statusText.value = "Starting Cisco client"
                // The client gets statusText so it can post its own progress messages.
                val success = model.vpnClient.connect(
                    vpnConfig,
                    statusText,
                    temporaryPassword.value,
                    secondPassword
                )
                // On success, the uuid is stored as the last connection, so the preselect effect
                // can pick this realm the next time the screen opens.
                if (success) {
                    // Update was successful, updating global state
                    model.emitVpnUpdate()
                    // Storing the last connection UUID in order to automatically selected
                    // the current connection the next time
                    model.vpnStore.setLastConnection(vpnConfig.uuid)
                }
            } else {
                statusText.value = "Could not get a VPN configuration"
            }
        } catch (e: Exception) {
            // Catches any Exception. If the exception has no message, statusText shows "null".
            log.error("failed to connect vpn: ${e.message}")
            // Show the error message
            statusText.value = e.message.toString()
        }
    }

}
