/*
 * Shows a realm picker and the network profiles of the chosen realm, and installs the selected
 * profiles onto the device. Store flows from the screen model supply the realm list, the installed
 * profile, stored realm metadata and the local network interfaces. Effects first derive a realm
 * name, then resolve it into a Realm merged with its metadata and interface availability.
 * Installing runs as one cancellable coroutine that waits on the CAT eduroam and password dialogs,
 * calls switchToRealm, and then raises a one-shot flag that another effect turns into OS-specific
 * follow-up instructions. Remembered flags such as isLoading, errorMessage and the show states are
 * handed to the dialog composables, which clear them to resume or end that flow.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.backend.http.InterfaceType
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.NetworkProfileInstalled
import ch.ethz.toolbox.realm.Alert
import ch.ethz.toolbox.realm.AlertProfileType
import ch.ethz.toolbox.realm.AlertStatus
import ch.ethz.toolbox.realm.AlertType
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.NetworkConnection
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.RealmMetadata
import ch.ethz.toolbox.ui.component.Dropdown
import ch.ethz.toolbox.ui.component.Option
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * enableDropdown is passed to the realm Dropdown. When preselectedRealm is set, it overrides every
 * other source of the selected name. When installPreselectedImmediately is also true, an install
 * starts once without user input, and dismissing the error popup pops this screen.
 */
class ProfileScreen(
    val enableDropdown: Boolean = true,
    val preselectedRealm: Realm? = null,
    val installPreselectedImmediately: Boolean = false
) : Screen {

    @Composable
    override fun Content() {
        val model = getViewModel<ProfileScreenModel>()

        // Before the first emission the realm list is the empty initial value, and later flows
        // start as null, which is why these values are read with safe calls further down.
        val realmList by model.realmStore.realms.updates.collectAsState(emptyList())
        val profileInstalled by model.profileStore.profileInstalled.updates.collectAsState(null)
        // Holds the Realm resolved and merged by the selection effect; it stays null until a
        // selected name matches a realm in the list.
        val realm = remember { mutableStateOf<Realm?>(null) }
        val realmMetadataList by model.realmMetadataStore.realmsMetadata.updates.collectAsState(emptyList())
        val clientLocal by model.clientLocalStore.clientLocal.updates.collectAsState(null)
        val realmsUpdateTrigger by model.realmsUpdateTrigger.collectAsState()
        // While true, a loading screen replaces the dropdown and the list, and the bottom
        // navigation is disabled through enabledBottomNav2.
        val isLoading = remember { mutableStateOf(false) }
        val coroutineScope = rememberCoroutineScope()
        // Holds the running install coroutine. Each new install cancels the previous one, and the
        // job is handed to every dialog so it can cancel the flow.
        var installJob by remember { mutableStateOf<Job?>(null) }
        // Name of the chosen realm, where an empty string means nothing is chosen. It keys the
        // effect that resolves the name into a merged Realm.
        val realmSelected = remember { mutableStateOf("") }

        // The dropdown writes this value through setLastSelectedRealmGlobal, and the selection
        // effect prefers it over the installed profile's realm name.
        val realmSelectedGlobalStored by model.realmStore.lastSelectedRealmGlobal
        // An empty array means no password has been entered yet. onInstallProfile asks only in
        // that case, so one entry is reused by later installs while this composition lives.
        val networkPassword = remember { mutableStateOf(CharArray(0)) }
        val errorMessage = remember { mutableStateOf("") }
        // null renders nothing; each entry in the set renders one PostTaskMessage at the bottom of
        // the content.
        val postSwitchToMessages = remember { mutableStateOf<Set<FailedPostTasks>?>(null) }
        val showMacOsHowToInstallImage = remember { mutableStateOf(false) }
        val showMacOsPostInstallImage = remember { mutableStateOf(false) }
        val showWindowsHowToInstallImage = remember { mutableStateOf(false) }
        val showWindowsPostInstallImage = remember { mutableStateOf(false) }
        val showLinuxPostInstallImage = remember { mutableStateOf(false) }
        val showPasswordDialog = remember { mutableStateOf(false) }
        val showCatEduroamProfileDialog = remember { mutableStateOf(false) }
        // Receives the names returned by findInstalledCatEduraomProfiles so the CAT eduroam dialog
        // can list them.
        val catEduraomProfileName = remember { mutableStateOf<List<String>>(emptyList()) }
        // One-shot trigger: a successful install sets it to true, and the post-install effect sets
        // it back to false after acting, so the next install changes the effect key again.
        val checkProfileInstalled = remember { mutableStateOf(false) }
        // Shared by the profile list area and the loading screen, so swapping between them keeps
        // the layout height unchanged.
        val profileHeight = 380.dp
        // Stays NOT_NEEDED until a resolved realm passes checkManualApprovalRequired and its own
        // status is copied in.
        val manualApprovalStatus = remember {
            mutableStateOf<ManualApprovalStatus>(
                ManualApprovalStatus.NOT_NEEDED
            )
        }
        val hasValidCertificate = remember { mutableStateOf(false) }
        // Makes the immediate install run at most once per composition, even though its effect
        // reruns whenever any of its keys change.
        val profileHasBeenInstalledByImmediately = remember { mutableStateOf(false) }
        // Set once from the CONNECT config property and passed to the three check-connection
        // dialogs.
        val kissMode = remember { mutableStateOf(false) }

        // only Windows, no certificate profile and no WLAN profile selected
        fun selectedOnlyWindowsWiredUsernamePassword(): Boolean {
            if (OperatingSystem.current != OS.WINDOWS) {
                return false
            }
            // If no realm is resolved, this is null and neither check below matches, so the
            // function returns true on Windows. Example: only a wired username/password profile
            // selected gives true, while adding a selected WIFI profile gives false.
            val profilesSelected = realm.value?.networkProfiles?.filter {
                it.selected.value
            }
            if (profilesSelected?.any {
                    it.authenticationMethod == AuthenticationMethod.CERTIFICATE
                } == true) {
                return false
            }
            if (profilesSelected?.any {
                    it.networkConnection == NetworkConnection.WIFI
                } == true) {
                return false
            }
            return true
        }

        // The whole body runs on the Main dispatcher because it mutates Compose state and waits
        // for dialogs that the UI thread closes.
        suspend fun onInstallProfile(realm: Realm) {
            withContext(Dispatchers.Main) {
                // -- check Catloader detected
                // --- if CAT-loader and obsolete profile detected prompt to remove
                val eduroamProfilesSelected = realm.networkProfiles.filter { it.selected.value }
                    .any {
                        // Only Wi-Fi username/password profiles lead to the search for existing
                        // CAT eduroam profiles; wired or certificate selections skip it.
                        it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD
                            && it.networkConnection == NetworkConnection.WIFI
                    }
                if (eduroamProfilesSelected) {
                    val catEduroamProfileList = model.networkManager.findInstalledCatEduraomProfiles()
                    if (catEduroamProfileList.isNotEmpty()) {
                        showCatEduroamProfileDialog.value = true
                        catEduraomProfileName.value = catEduroamProfileList
                        // Polls every 500 ms until the dialog sets its flag to false. delay is a
                        // cancellation point, so cancelling installJob, which the dialog receives,
                        // ends the install here.
                        while (showCatEduroamProfileDialog.value) {
                            delay(500)
                        }
                    }
                }

                // --- check if password required and required to input
                val requiresPassword = realm.networkProfiles
                    .filter { it.selected.value }
                    .any { it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD }
                if (requiresPassword) {
                    // A password that was already entered skips the dialog, and the same polling
                    // wait is used when the dialog is shown.
                    if (networkPassword.value.isEmpty()) {
                        // enter password
                        showPasswordDialog.value = true
                        while (showPasswordDialog.value) {
                            delay(500)
                        }
                    }
                }

                // Loading and the OS how-to image are turned on only after both prompts have been
                // resolved.
                isLoading.value = true
                // show instructions install profile macOS
                if (OperatingSystem.current == OS.MACOS) {
                    showMacOsHowToInstallImage.value = true
                } else if (OperatingSystem.current == OS.WINDOWS) {
                    showWindowsHowToInstallImage.value = true
                }

                // A returned error and a thrown exception end up in the same variable and are
                // handled the same way; null means the switch succeeded.
                val errorSwitchToRealm = try {
                    model.switchToRealm(realm, networkPassword.value)
                } catch (e: Exception) {
                    e
                }
                if (errorSwitchToRealm != null) {
                    errorMessage.value = errorSwitchToRealm.message.toString()
                    // --- hide install profile instructions
                    showMacOsHowToInstallImage.value = false
                    showWindowsHowToInstallImage.value = false
                    isLoading.value = false
                    // Leaves early with checkProfileInstalled still false, so no post-install
                    // instructions follow a failed switch.
                    return@withContext
                }

                // The metadata store and the NetworkProfileInstalled event are updated only after
                // a successful switch.
                model.updateRealmMetadataStore(realm)
                model.eventBus.emit(NetworkProfileInstalled, true)

                // Hands over to the effect keyed on checkProfileInstalled, which decides what to
                // show per operating system.
                checkProfileInstalled.value = true
            }
        }

        LaunchedEffect(Unit) {
            val connect = model.config.getPropertyByKey("CONNECT")
            // toBoolean is true only for the text "true", ignoring case, so a missing or other
            // value leaves kissMode false.
            kissMode.value = connect?.toBoolean()?: false
        }

        // Reruns when the installed profile, the preselection inputs or the globally stored name
        // change, and recomputes realmSelected in priority order each time.
        LaunchedEffect(
            profileInstalled,
            installPreselectedImmediately,
            preselectedRealm,
            realmSelectedGlobalStored,
        ) {
            // select the realm stored globally, otherwise the realm of the installed profile
            realmSelectedGlobalStored?.let { s ->
                realmSelected.value = s
            } ?: run {
                // Falls back to the installed profile's realm name only when no global selection
                // is stored; if both are null, realmSelected keeps its current value.
                profileInstalled?.let {
                    realmSelected.value = it.realmName
                }
            }

            // A preselected realm wins over both earlier sources because it is assigned last.
            if (preselectedRealm != null) {
                // preselected from realm screen
                realmSelected.value = preselectedRealm.realm
                if (installPreselectedImmediately && !profileHasBeenInstalledByImmediately.value) {
                    profileHasBeenInstalledByImmediately.value = true
                    // The once-only flag is set before this check, so an error already on screen
                    // suppresses the immediate install for good rather than postponing it.
                    if (errorMessage.value == "") {
                        installJob?.cancel()
                        installJob = coroutineScope.launch {
                            onInstallProfile(preselectedRealm)
                        }
                    }
                }
            }
        }

        // Reruns when the chosen name, the update trigger or the realm list changes, so a
        // refreshed list produces a newly merged Realm.
        LaunchedEffect(realmSelected.value, realmsUpdateTrigger, realmList) {
            // An empty name leaves realm and the approval state untouched.
            if (realmSelected.value != "") {
                // -- load new and merge old profile settings
                val newRealmSelected = realmList?.filter {
                    it.realm == realmSelected.value
                }
                if (!newRealmSelected.isNullOrEmpty()) {
                    // several realms with the same name: take the one with metadata
                    val realm1 = if (newRealmSelected.size > 1) {
                        newRealmSelected.find { nR ->
                            realmMetadataList?.any { it.id == nR.id } == true
                        }
                    } else {
                        newRealmSelected.first()
                    }
                    realm1?.let { realmFound ->
                        // merge realm and metadata
                        realm.value = mergeRealmMetadata(
                            realm = realmFound,
                            realmMetadataList = realmMetadataList,
                            wlanInterfacesPresent = clientLocal?.interfaces?.any { it.type == InterfaceType.WIFI }
                                ?: true,
                            lanInterfacesPresent = clientLocal?.interfaces?.any { it.type == InterfaceType.ETHERNET }
                                ?: true,
                        )
                        // A non-null result is an error text; it is shown, and the approval status
                        // and certificate flag keep their earlier values although realm has
                        // already been replaced.
                        val errorManualApproval = model.checkManualApprovalRequired(
                            realmFound
                        )
                        if (errorManualApproval != null) {
                            errorMessage.value = errorManualApproval
                            return@let
                        }
                        manualApprovalStatus.value =
                            realmFound.manualApprovalStatus.value
                        hasValidCertificate.value = realmFound.hasValidCertificate.value
                    }
                }
            }
        }

        // Runs after a successful install and chooses the follow-up per OS; clearing isLoading is
        // left to whichever branch or dialog ends the flow.
        LaunchedEffect(checkProfileInstalled.value) {
            if (checkProfileInstalled.value) {
                if (OperatingSystem.current == OS.MACOS) {
                    // show instructions check connection
                    showMacOsHowToInstallImage.value = false
                    showMacOsPostInstallImage.value = true
                } else if (OperatingSystem.current == OS.WINDOWS) {
                    // show instructions check connection
                    showWindowsHowToInstallImage.value = false
                    // On Windows, only the wired username/password-only selection gets a
                    // connection-check image; every other selection ends the loading state here.
                    if (selectedOnlyWindowsWiredUsernamePassword()) {
                        showWindowsPostInstallImage.value = true
                    } else {
                        // --- reset and hide loading screen
                        isLoading.value = false
                    }
                } else if (OperatingSystem.current == OS.LINUX) {
                    // On Linux, the connection-check image appears only when the network manager
                    // reports another installed profile; otherwise loading simply ends.
                    val foundProfile = model.networkManager.isOtherInstalledProfileFound()
                    if (foundProfile != null) {
                        showLinuxPostInstallImage.value = true
                    } else {
                        // --- check failed if network manager installed
                        isLoading.value = false
                    }
                }
                // Reset here so the key changes again on the next successful install.
                checkProfileInstalled.value = false
            }
        }

        Layout(
            title = {
                Text("Profile")
            },
            enabledBottomNav2 = !isLoading.value,
            profileScreenLambda = {
                Column(Modifier
                               .fillMaxWidth()
                               .padding(start = 16.dp, end = 16.dp, top = 16.dp)
                ) {
                    // While loading, only the loading screen shows; the dropdown and the profile
                    // list come back once isLoading is cleared.
                    if (isLoading.value) {
                        loadingScreenWrapped(
                            profileHeight = profileHeight,
                        )
                    } else {
                        realmList?.let {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top
                            ) {
                                // One option per realm, with the third argument marking the realm
                                // of the installed profile. The subtitle shows the realm's VPZ, or
                                // stays empty when there is none.
                                Dropdown(
                                    selected = realmSelected.value,
                                    subtitle =  realm.value?.let { r ->
                                        r.vpz?.let { v ->
                                            "Connect to VPZ: ${v}"
                                        } ?: ""
                                    } ?: "",
                                    options = it.map { r ->
                                        Option(
                                            r.realm,
                                            r,
                                            r.realm == profileInstalled?.realmName // highlight installed profile
                                        )
                                        },
                                    windowTitle = "Realm",
                                    onConfirmed = remember(model) { {
                                                                        // Confirming stores the choice globally instead of
                                                                        // writing realmSelected, and the preselection effect
                                                                        // then copies the stored name in; remember keeps
                                                                        // this lambda stable across recompositions.
                                                                        selectedRealm ->
                                        model.realmStore.setLastSelectedRealmGlobal(selectedRealm)
                                    }},
                                    enabled = enableDropdown,
                                )
                            }
                        }
                        Column(Modifier
                            .fillMaxWidth()
                            .height(profileHeight)
                            .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                        ) {
                            // The profile list receives the mutable approval and certificate
                            // states, so changes made there are visible to the install button.
                            if (realm.value != null) {
                                // network profiles list
                                realm.value?.let {
                                    ExpandableList(
                                        model = model,
                                        realm = it,
                                        manualApprovalStatus = manualApprovalStatus,
                                        hasValidCertificate = hasValidCertificate,
                                    )
                                }
                            } else {
                                // Without a resolved realm, the text depends on whether any realm
                                // exists at all or one just has not been chosen.
                                if (realmList.isNullOrEmpty()) {
                                    // no realms available
                                    Row(
                                        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text("No realms available. Your Acme user account is not linked to any Realm in IAM. Please contact your IT Support.")
                                    }
                                } else {
                                    // select realm
                                    Row(
                                        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text("Select a Realm that connects to your VPZ!")
                                    }
                                }
                            }
                        }
                    }
                }

                InstallProfileButton(
                    realm = realm,
                    isLoading = isLoading,
                    onInstallProfile = remember(coroutineScope, model) { { selectedRealm ->
                        installJob?.cancel()
                        // Cancelling before launching keeps at most one install flow alive at a
                        // time, which matters because the dialogs share these flags.
                        installJob = coroutineScope.launch {
                            onInstallProfile(selectedRealm)
                        }
                    } },
                    errorMessage = errorMessage,
                    manualApprovalStatus = manualApprovalStatus,
                    hasValidCertificate = hasValidCertificate,
                )

                // Content: network password dialog
                networkPasswordDialog(
                    showPasswordDialog = showPasswordDialog,
                    password = networkPassword,
                    realm = realm,
                    errorMessage = errorMessage,
                    model = model,
                    installProfileJob = installJob,
                )

                // Content: CatEduroam Profile detected alert
                catEduroamProfileDialog(
                    showCatEduroamProfileDialog = showCatEduroamProfileDialog,
                    catEduraomProfileName = catEduraomProfileName,
                    errorMessage = errorMessage,
                    model = model,
                    installProfileJob = installJob,
                )

                macOsHowTo(
                    showMacOsHowToInstallImage = showMacOsHowToInstallImage,
                    isLoading = isLoading,
                    installProfileJob = installJob,
                )
                windowsOsHowTo(
                    showWindowsHowToInstallImage = showWindowsHowToInstallImage,
                    isLoading = isLoading,
                    installProfileJob = installJob,
                )
                macOsCheckConnection(
                    showMacOsPostInstallImage = showMacOsPostInstallImage,
                    installProfileJob = installJob,
                    navigator = model.navigator,
                    kissMode = kissMode.value,
                )
                windowsCheckConnection(
                    showWindowsPostInstallImage = showWindowsPostInstallImage,
                    installProfileJob = installJob,
                    navigator = model.navigator,
                    kissMode = kissMode.value,
                )
                linuxCheckConnection(
                    showLinuxPostInstallImage = showLinuxPostInstallImage,
                    installProfileJob = installJob,
                    navigator = model.navigator,
                    kissMode = kissMode.value,
                )

                // Content: Error Message
                if (errorMessage.value != "") {
                    // Dismissing clears errorMessage, which hides the popup and re-allows installs
                    // that check for an empty message. In immediate-install mode, it also leaves
                    // the screen.
                    Popup(
                        content = errorMessage.value,
                        color = if (model.windowSettings.isDarkTheme()) errorLight else errorDark,
                        acceptedAction = remember(this@ProfileScreen, model) {
                            {
                                errorMessage.value = ""
                                if (installPreselectedImmediately) {
                                    model.navigator.pop()
                                }
                            }
                        }
                    )
                }

                // Content: Message for running task after profile switch
                postSwitchToMessages.value?.forEach { message ->
                    PostTaskMessage(
                        postSwitchToMessages,
                        message,
                    )
                }

            },
        )
    }

    /**
     * Changes the selected and enabled states and the alerts of the given realm's profiles in
     * place and returns that same object, or null for a null realm. With matching metadata, the
     * stored per-profile selection is restored and profiles lacking their interface are disabled;
     * without metadata, defaults are applied.
     */
    private fun mergeRealmMetadata(
        realm: Realm?,
        realmMetadataList: List<RealmMetadata>?,
        wlanInterfacesPresent: Boolean? = true,
        lanInterfacesPresent: Boolean? = true,
    ): Realm? {
        // Metadata is matched by realm id, not name; a null realm never matches, so it falls to
        // the no-metadata branch, where every safe call is skipped.
        val realmMetadata = realmMetadataList?.firstOrNull { realm != null && it.id == realm.id }
        // disabled profiles and profiles without the needed interface are not selected
        // -- enrich realm with realm metadata
        if (realmMetadata != null) {
            realm?.networkProfiles?.forEach { nP1 ->
                if (!nP1.enabled.value) {
                    nP1.selected.value = false
                } else if (nP1.networkConnection == NetworkConnection.WIFI
                    && wlanInterfacesPresent == null
                ) {
                    // pass
                } else if (nP1.networkConnection == NetworkConnection.WIFI
                    && wlanInterfacesPresent == false
                ) {
                    // Example: a Wi-Fi profile on a device without Wi-Fi becomes unselected and
                    // disabled and gets an error alert. On a later merge of the same object, it
                    // takes the disabled branch above, so the alert is not added again unless
                    // something re-enables it.
                    nP1.selected.value = false
                    nP1.enabled.value = false
                    nP1.alerts.add(
                        Alert(
                            id = 100L,
                            alertProfileType = AlertProfileType.UNDEFINED,
                            type = AlertType.ERROR,
                            alertStatus = AlertStatus.DISABLED,
                            messageText = """
                                    WLAN is not present! Please activate WLAN on your device to use this profile.
                                """.trimIndent()
                        )
                    )
                } else if (nP1.networkConnection == NetworkConnection.WIRED
                    && lanInterfacesPresent == null
                ) {
                    // pass
                } else if (nP1.networkConnection == NetworkConnection.WIRED
                    && lanInterfacesPresent == false
                ) {
                    // Same handling as the Wi-Fi case, applied to wired profiles when no Ethernet
                    // interface is present.
                    nP1.selected.value = false
                    nP1.enabled.value = false
                    nP1.alerts.add(
                        Alert(
                            id = 200L,
                            alertProfileType = AlertProfileType.UNDEFINED,
                            type = AlertType.ERROR,
                            alertStatus = AlertStatus.DISABLED,
                            messageText = """
                                    LAN is not present! Please activate LAN on your device to use this profile.
                                """.trimIndent()
                        )
                    )
                } else {
                    // Stored selection is copied by profile id; a profile with no counterpart in
                    // the metadata keeps its current selected value.
                    val nP2 = realmMetadata.networkProfiles.firstOrNull { nP2 ->
                        nP2.id == nP1.id
                    }
                    nP2?.let {
                        nP1.selected.value = nP2.selected
                    }
                }
            }
            return realm
        } else {
            // no metadata: select all enabled profiles
            realm?.networkProfiles?.filter { p ->
                p.enabled.value
            }?.forEach { nP ->
                nP.selected.value = true
            }
            // with more than one enabled wired profile, deselect the wired username/password ones
            val enabledWiredProfiles = realm?.networkProfiles?.filter { p ->
                p.enabled.value
                    && p.networkConnection == NetworkConnection.WIRED
            }
            // Example: enabled wired certificate, wired username/password and Wi-Fi
            // username/password profiles are all selected first, and then, with two enabled wired
            // profiles, only the wired username/password one is deselected. With one or no enabled
            // wired profile, nothing changes. A null realm makes this chain null, so the forcing
            // on size is never reached.
            realm?.networkProfiles?.filter { p ->
                p.enabled.value
            }?.forEach { p ->
                if (enabledWiredProfiles?.size!! > 1) {
                    if (p.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD) {
                        if (p.networkConnection == NetworkConnection.WIRED) {
                            p.selected.value = false
                        }
                    }
                }
            }

            return realm
        }
    }
}
