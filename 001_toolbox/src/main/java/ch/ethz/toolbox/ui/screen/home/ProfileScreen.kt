/*
 * Shows a screen for choosing a realm and installing its network profiles, and runs that install.
 * ProfileScreen.Content collects the realm, realm-metadata, installed-profile and client-local
 * stores of ProfileScreenModel into Compose state. Its effects pick the selected realm, refresh
 * realms and certificates when that realm needs them, and react to a finished install. Install
 * coroutines talk to the UI only through shared MutableState flags. onInstallProfile opens dialogs
 * and polls them until they close, then calls switchToRealm and ends by setting the
 * checkProfileInstalled flag. mergeRealmMetadata changes a realm's network profiles in place.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.backend.http.ClientLocal
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.LinuxPasswordStore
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
import ch.ethz.toolbox.realm.evalManualApprovalStatus
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout

import com.github.michaelbull.result.coroutines.CoroutineBindingScope
import com.github.michaelbull.result.coroutines.coroutineBinding
import com.github.michaelbull.result.getError

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Content reads the three constructor values through this screen. preselectedRealm and
 * installPreselectedImmediately steer the selection effect, and the screen object itself is handed
 * to ProfileScreenContent5.
 */
class ProfileScreen(
    val enableDropdown: Boolean = true,
    val preselectedRealm: Realm? = null,
    val installPreselectedImmediately: Boolean = false
) : Screen {

    /**
     * Every MutableState here is created with remember, so it lasts as long as this composition
     * and is shared by reference with the effects below and with ProfileScreenContent5. The
     * effects coordinate only by writing these states, which restarts any effect keyed on their
     * values.
     */
    @Composable
    override fun Content() {

        val model = getViewModel<ProfileScreenModel>()
        // Each store is collected with a starting value of an empty list or null, so the effects
        // first run before the stores emit and run again once they do.
        val realmList = model.realmStore.realms.updates.collectAsState(emptyList())
        val profileInstalled = model.profileStore.profileInstalled.updates.collectAsState(null)

        val realm = remember { mutableStateOf<Realm?>(null) }
        val realmMetadataList =
            model.realmMetadataStore.realmsMetadata.updates.collectAsState(emptyList())
        // Supplies the WLAN and LAN flags for mergeRealmMetadata. When this is null both flags are
        // passed as null, and a null flag disables nothing, because only false does.
        val clientLocal = model.clientLocalStore.clientLocal.updates.collectAsState(null)

        // Used only as an effect key, so each new value makes the realm effect resolve the
        // selected realm again.
        val realmsUpdateTrigger = model.realmsUpdateTrigger.collectAsState()

        // Spinner flag. The post-install effect also reads it to tell whether an install has just
        // run.
        val isLoading = remember { mutableStateOf(false) }

        val coroutineScope = rememberCoroutineScope()
        val installJob = remember { mutableStateOf<kotlinx.coroutines.Job?>(null) }

        // Name of the selected realm. Empty means none, and every change reruns the realm effect.
        val realmSelected = remember { mutableStateOf("") }
        // This selection is held by the realm store, not created with remember here, so it is not
        // reset with this composition.
        val realmSelectedGlobalStored = model.realmStore.lastSelectedRealmGlobal

        // An empty array means no password has been entered yet. onInstallProfile opens the
        // password dialog only in that case.
        val networkPassword = remember { mutableStateOf(charArrayOf()) }

        // Passed unchanged to switchToRealm at install time.
        val linuxPasswordStore = remember {
            mutableStateOf(LinuxPasswordStore.SYSTEM_KEYRING)
        }

        val errorMessage = remember {
            mutableStateOf("")
        }

        // Null means there are no messages. It is filled from postSwitchToRealm after an install
        // on platforms other than macOS.
        val postSwitchToMessages = remember { mutableStateOf<Set<FailedPostTasks>?>(null) }
        val showMacOsHowToInstallImage = remember { mutableStateOf(false) }
        val showMacOsPostInstallImage = remember { mutableStateOf(false) }
        val showWindowsHowToInstallImage = remember { mutableStateOf(false) }
        val showWindowsPostInstallImage = remember { mutableStateOf(false) }
        val showLinuxPostInstallImage = remember { mutableStateOf(false) }

        // onInstallProfile sets this flag and then waits until it turns false again, so whatever
        // closes the dialog must clear it or the install never continues.
        val showPasswordDialog = remember { mutableStateOf(false) }
        val showCatEduroamProfileDialog = remember { mutableStateOf(false) }
        // Holds the names found by findInstalledCatEduraomProfiles while the CAT eduroam dialog is
        // open.
        val catEduraomProfileName = remember { mutableStateOf(emptyList<String>()) }

        // Writing true here restarts the post-install effect, and that effect sets the flag back
        // to false on each of its paths.
        val checkProfileInstalled = remember { mutableStateOf(false) }

        val profileHeight = 380.dp

        // The certificate refresh below runs only while this is NOT_NEEDED.
        val manualApprovalStatus = remember { mutableStateOf(ManualApprovalStatus.NOT_NEEDED) }
        val hasValidCertificate = remember { mutableStateOf(false) }

        /**
         * This is set to true once the profile is installed by the [installPreselectedImmediately] flag.
         */
        val profileHasBeenInstalledByImmediately = remember { mutableStateOf(false) }
        val kissRealm = remember { mutableStateOf<Realm?>(null) }

        fun selectedOnlyWindowsWiredUsernamePassword(realm: MutableState<Realm?>): Boolean {
            if (OperatingSystem.current != OS.WINDOWS) {
                return false
            }

            val profilesSelected = realm.value?.networkProfiles?.filter { it.selected.value }
            if (profilesSelected?.any { it.authenticationMethod == AuthenticationMethod.CERTIFICATE } == true) {
                return false
            }
            if (profilesSelected?.any { it.networkConnection == NetworkConnection.WIFI } == true) {
                return false
            }

            return true
        }

        // If the realms list is updated (e.g. after fetching new realms), look up the KISS realm again
        LaunchedEffect(realmList.value) {
            // Only a store holding the staff or student realm alone has a KISS realm; otherwise
            // kissRealm stays null and the fallbacks below select "".
            kissRealm.value = model.realmStore.kissRealmOrNull()
        }

        // The branch order sets precedence: an installed profile wins unless a realm was chosen
        // already (the stored global selection) or is preselected without the install flag, so
        // with the flag set and a profile already installed, the preselected realm is not
        // installed.
        LaunchedEffect(
            profileInstalled.value,
            installPreselectedImmediately,
            preselectedRealm,
            realmSelectedGlobalStored.value,
            kissRealm.value
        ) {
            // A preselected realm overrules the realm of the installed profile.
            // If we have a preselected realm, we only want to select the realm if the install flag is set to true
            if ((preselectedRealm == null || installPreselectedImmediately) && profileInstalled.value != null && realmSelectedGlobalStored.value.isBlank()) {
                // With no stored global selection, the installed profile's realm becomes both the
                // local and the stored selection. The post-install effect then finds the two names
                // equal, so it only resets the images and clears the flag.
                realmSelected.value = profileInstalled.value?.realmName ?: ""
                realmSelectedGlobalStored.value = profileInstalled.value?.realmName ?: ""
                checkProfileInstalled.value = true
                profileHasBeenInstalledByImmediately.value = true
            } else if (preselectedRealm != null && !installPreselectedImmediately) {
                // Example: with preselected realm A and an installed profile of realm B, the
                // selection becomes A. The post-install effect sees that B is not A, and if the
                // store knows A, it shows the install image for the current OS.
                realmSelected.value = preselectedRealm.realm
                realmSelectedGlobalStored.value = preselectedRealm.realm
                checkProfileInstalled.value = true
            } else if (preselectedRealm != null && installPreselectedImmediately) {
                // Install the preselected realm right away
                realmSelected.value = preselectedRealm.realm
                realmSelectedGlobalStored.value = preselectedRealm.realm
                // The job is kept in installJob and passed to ProfileScreenContent5 together with
                // the other install state.
                installJob.value = coroutineScope.launch {
                    // The job runs in the scope from rememberCoroutineScope, so it is cancelled
                    // when this composition leaves.
                    InstallProfileReportingError(
                        preselectedRealm,
                        errorMessage,
                        model,
                        showCatEduroamProfileDialog,
                        catEduraomProfileName,
                        networkPassword,
                        showPasswordDialog,
                        isLoading,
                        showMacOsHowToInstallImage,
                        showWindowsHowToInstallImage,
                        linuxPasswordStore,
                        checkProfileInstalled
                    )
                }
            } else if (profileInstalled.value != null && realmSelectedGlobalStored.value.isBlank()) {
                // Select the realm of the installed profile, but only if we don't have lastSelectedRealmGlobal set already
                val realm = model.realmStore.getRealmByName(profileInstalled.value?.realmName ?: "")
                // If the store does not know the installed profile's realm, the KISS realm is used
                // instead, or no selection when there is no KISS realm.
                if (realm != null) {
                    realmSelected.value = realm.realm
                } else {
                    realmSelected.value = kissRealm.value?.realm ?: ""
                }
            } else {
                // Last branch: the stored global selection wins, then the KISS realm, and
                // otherwise the selection is empty.
                if (realmSelectedGlobalStored.value.isNotBlank()) {
                    realmSelected.value = realmSelectedGlobalStored.value
                } else {
                    realmSelected.value = kissRealm.value?.realm ?: ""
                }
            }

        }

        // Looks up the realm object for the selected name whenever the name, the update trigger or
        // the realm list changes. It then derives the approval status and certificate flag that
        // decide whether the refresh below runs.
        LaunchedEffect(realmSelected.value, realmsUpdateTrigger.value, realmList.value) {
            realm.value = model.realmStore.getRealmByName(realmSelected.value)
            manualApprovalStatus.value =
                realm.value?.let { evalManualApprovalStatus(it) } ?: ManualApprovalStatus.NOT_NEEDED
            // A null realm counts as having no valid certificate.
            hasValidCertificate.value = realm.value?.let { model.hasValidCertificate(it.realm) } ?: false

            if (realm.value != null) {
                /**
                 * If we do not have a certificate, then we ask backend for a certificate
                 */
                if (manualApprovalStatus.value == ManualApprovalStatus.NOT_NEEDED && !hasValidCertificate.value) {
                    /**
                     * Refresh certificate from backend
                     */
                    val refreshError = Result.buildWithAndThen {
                        // The realm refresh runs on the IO dispatcher. If it fails, bind ends the
                        // block and its error becomes refreshError, so certificates are not
                        // refreshed after a failed realm refresh.
                        withContext(Dispatchers.IO) {
                            model.refreshRealms.run(Unit).bind()
                        }
                        // Reads the stores directly instead of the collected Compose states. The
                        // non-null assertion throws if no client-local record is stored.
                        val clientLocal = model.clientLocalStore.clientLocal.get()!!
                        val realms = model.realmStore.realms.get()
                        model.refreshCertificates.run(Pair(clientLocal, realms)).bind()
                    }.getError()
                    // A refresh error is only shown, and the steps below still run.
                    if (refreshError != null) {
                        errorMessage.value = refreshError.toString()
                    }

                    // This merge uses the default interface flags of true, so it applies stored
                    // selections and the no-metadata defaults but not the WLAN and LAN checks.
                    val realmsMerged = realmList.value?.map { mergeRealmMetadata(it, realmMetadataList.value) }


                    evaluateNetworkInterfacesAndRealm(
                        model = model,
                        clientLocal = clientLocal.value,
                        realms = realmsMerged,
                        postSwitchToMessages = null,
                        updateRealms = false,
                        updatePostSwitchMessages = true
                    )

                    // The name is looked up again so that the approval status and certificate flag
                    // describe the state after the refresh.
                    realm.value = model.realmStore.getRealmByName(realmSelected.value)
                    manualApprovalStatus.value = realm.value?.let { evalManualApprovalStatus(it) }
                        ?: ManualApprovalStatus.NOT_NEEDED
                    hasValidCertificate.value = realm.value?.let { model.hasValidCertificate(it.realm) } ?: false
                }
            }

            /**
             * Update the network interface messages according to the selected realm.
             */
            evaluateNetworkInterfacesAndRealm(
                model = model,
                clientLocal = clientLocal.value,
                realms = realmList.value,
                postSwitchToMessages = null,
                updateRealms = true,
                updatePostSwitchMessages = true
            )
        }


        LaunchedEffect(checkProfileInstalled.value) {
            // Each path through this block ends by clearing the flag, so the next true value
            // starts the effect again.
            if (checkProfileInstalled.value) {
                // The spinner still on means an install has just finished: its post-install tasks
                // (connecting the new profiles) run first. On macOS they wait, as the user installs
                // the profile in the System Settings afterwards.
                if (isLoading.value && OperatingSystem.current != OS.MACOS) {
                    // Post-install tasks run only when the realm resolved to an object. Their
                    // result replaces the earlier messages.
                    realm.value?.let { postSwitchToMessages.value = model.postSwitchToRealm(it) }
                }

                // Reset screen when profile is installed
                showMacOsHowToInstallImage.value = false
                showMacOsPostInstallImage.value = false
                showWindowsHowToInstallImage.value = false
                showWindowsPostInstallImage.value = false
                showLinuxPostInstallImage.value = false
                isLoading.value = false

                // The check ends here when the installed profile already belongs to the selected
                // realm. With no installed profile, null never equals a name, so the realm is
                // looked up.
                if (profileInstalled.value?.realmName == realmSelected.value) {
                    checkProfileInstalled.value = false
                    return@LaunchedEffect
                }

                // An unknown selected name ends the check with the screen reset.
                realm.value = model.realmStore.getRealmByName(realmSelected.value)
                if (realm.value == null) {
                    // Reset screen when profile is installed
                    showMacOsHowToInstallImage.value = false
                    showWindowsHowToInstallImage.value = false
                    showMacOsPostInstallImage.value = false
                    showWindowsPostInstallImage.value = false
                    showLinuxPostInstallImage.value = false
                    isLoading.value = false

                    checkProfileInstalled.value = false
                    return@LaunchedEffect
                }

                // macOS and Windows show their how-to-install image, and the Linux family shows
                // the post-install image. On any other OS only the spinner is hidden.
                if (OperatingSystem.current == OS.MACOS) {
                    showMacOsPostInstallImage.value =
                        false  // hide post-install image from previous profile install
                    showMacOsHowToInstallImage.value = true   // show how-to-install image
                } else if (OperatingSystem.current == OS.WINDOWS) {
                    showWindowsPostInstallImage.value =
                        false  // hide post-install image from previous profile install
                    showWindowsHowToInstallImage.value = true   // show how-to-install image
                } else if (OperatingSystem.current in setOf(OS.LINUX, OS.UBUNTU, OS.DEBIAN, OS.FEDORA)) {
                    showLinuxPostInstallImage.value =
                        false  // hide post-install image from previous profile install
                    showLinuxPostInstallImage.value = true   // show post-install image
                }
                isLoading.value = false          // hide spinner
                checkProfileInstalled.value = false
            }
        }

        Layout(
            announcedTitle = null,
        ) {

            // ProfileScreenContent5 gets the state holders themselves, not their values, so what
            // it writes (dialog flags, password, selection) reaches the effects above.
            ProfileScreenContent5(
                showPasswordDialog = showPasswordDialog,
                networkPassword = networkPassword,
                realm = realm,
                errorMessage = errorMessage,
                model = model,
                showCatEduroamProfileDialog = showCatEduroamProfileDialog,
                catEduraomProfileName = catEduraomProfileName,
                showMacOsHowToInstallImage = showMacOsHowToInstallImage,
                isLoading = isLoading,
                showWindowsHowToInstallImage = showWindowsHowToInstallImage,
                showMacOsPostInstallImage = showMacOsPostInstallImage,
                showWindowsPostInstallImage = showWindowsPostInstallImage,
                showLinuxPostInstallImage = showLinuxPostInstallImage,
                screen = this@ProfileScreen,
                postSwitchToMessages = postSwitchToMessages,
                profileHeight = profileHeight,
                kissRealm = kissRealm,
                realmSelected = realmSelected,
                coroutineScope = coroutineScope,
                manualApprovalStatus = manualApprovalStatus,
                hasValidCertificate = hasValidCertificate,
                realmListDelegate = realmList,
                profileInstalledDelegate = profileInstalled,
                installJobDelegate = installJob,
                linuxPasswordStore = linuxPasswordStore,
                checkProfileInstalled = checkProfileInstalled
            )()
        }
    }

    /**
     * Changes the realm's network profiles in place and returns the same realm, or null for a null
     * realm. When metadata exists for the realm, each profile is checked in turn. Disabled
     * profiles are deselected. A WIFI profile with wlanInterfacesPresent false, or a WIRED one
     * with lanInterfacesPresent false, is deselected, disabled and given an error alert. Every
     * other profile takes the stored selected flag when metadata for its id exists.
     */
    internal fun mergeRealmMetadata(
        realm: Realm?,
        realmMetadataList: List<RealmMetadata>?,
        wlanInterfacesPresent: Boolean? = true,
        lanInterfacesPresent: Boolean? = true
    ): Realm? {

        // Realm metadata is matched to the realm by id.
        val realmMetadataFound = realmMetadataList?.find { realm?.id == it.id }

        if (realmMetadataFound != null) {
            realm?.networkProfiles?.forEach { nP ->
                if (!nP.enabled.value) {
                    nP.selected.value = false
                    return@forEach  // Skip to next iteration
                }
                if (nP.networkConnection == NetworkConnection.WIFI) {
                    if (wlanInterfacesPresent == false) {
                        nP.selected.value = false
                        // This disabling is not undone here. On a later call the disabled check
                        // catches the profile first, even when the interface is present again.
                        nP.enabled.value = false
                        nP.alerts.add(
                            Alert(
                                id = 100,
                                profileType = AlertProfileType.UNDEFINED,
                                alertType = AlertType.ERROR,
                                status = AlertStatus.DISABLED,
                                message = "WLAN is not present! Please activate WLAN on your device to use this profile."
                            )
                        )
                        return@forEach  // Skip to next iteration
                    }
                }
                if (nP.networkConnection == NetworkConnection.WIRED) {
                    if (lanInterfacesPresent == false) {
                        nP.selected.value = false
                        nP.enabled.value = false
                        nP.alerts.add(
                            Alert(
                                id = 200,
                                profileType = AlertProfileType.UNDEFINED,
                                alertType = AlertType.ERROR,
                                status = AlertStatus.DISABLED,
                                message = "LAN is not present! Please activate LAN on your device to use this profile."
                            )
                        )
                        return@forEach  // Skip to next iteration
                    }
                }
                val networkProfileMetadata =
                    realmMetadataFound.networkProfiles.find { it.id == nP.id }
                // A profile without its own metadata keeps its current selection.
                if (networkProfileMetadata != null) {
                    nP.selected.value = networkProfileMetadata.selected
                }
            }
        } else if (realm != null) {
            /**
             * Select all enabled profiles
             */
            val networkProfilesEnabled = realm.networkProfiles.filter { it.enabled.value }
            // Without stored metadata the interface flags are not checked, and every enabled
            // profile is selected.
            networkProfilesEnabled.forEach { nP ->
                nP.selected.value = true
            }

            /**
             * If more than one wired profile is enabled, deselect the wired username/password profiles
             */
            val wiredProfilesEnabled =
                networkProfilesEnabled.filter { it.networkConnection == NetworkConnection.WIRED }
            // Example: with two enabled wired profiles, one certificate-based and one
            // username/password, wiredProfilesEnabled has size 2 and the username/password one is
            // deselected. A single wired username/password profile stays selected, and WIFI
            // profiles are never deselected here.
            networkProfilesEnabled.forEach { nP ->
                if (wiredProfilesEnabled.size > 1 && nP.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD && nP.networkConnection == NetworkConnection.WIRED) {
                    nP.selected.value = false
                }
            }
        }
        return realm
    }

    /**
     * With [updateRealms], the profiles of [realms] get the choices stored in the realm metadata,
     * and those of a connection the device lacks (no WLAN or no LAN in [clientLocal]) are switched
     * off with an alert (see [mergeRealmMetadata]). With [updatePostSwitchMessages], the
     * post-install messages in [postSwitchToMessages], if given, are cleared.
     */
    private suspend fun evaluateNetworkInterfacesAndRealm(
        model: ProfileScreenModel,
        clientLocal: ClientLocal?,
        realms: List<Realm?>?,
        postSwitchToMessages: MutableState<Set<FailedPostTasks>?>?,
        updateRealms: Boolean,
        updatePostSwitchMessages: Boolean
    ) {
        if (updateRealms) {
            // The metadata is read from its store on each call, not from the Compose state.
            val realmMetadataList = model.realmMetadataStore.realmsMetadata.get()
            realms?.forEach {
                // The returned realm is dropped. The merge takes effect only through the profile
                // states it changes.
                mergeRealmMetadata(it, realmMetadataList, clientLocal?.wlanInterfacesPresent, clientLocal?.lanInterfacesPresent)
            }
        }
        if (updatePostSwitchMessages) {
            postSwitchToMessages?.value = null
        }
    }
}

/**
 * Runs [block] and gives its value as Ok; the first failed step that [block] binds stops it and is
 * given instead.
 */
suspend fun <V, E> Result.Companion.buildWithAndThen(block: suspend CoroutineBindingScope<E>.() -> V) =
    coroutineBinding(block)

/**
 * Installs the profiles of realm on the main dispatcher and drives the UI by writing the given
 * states. The steps run in order: an optional CAT eduroam dialog, an optional password dialog, the
 * spinner and how-to image, then switchToRealm. After a successful switch it stores the realm
 * metadata, emits NetworkProfileInstalled and sets checkProfileInstalled. On failure it shows the
 * message, hides the spinner and images, and stops.
 */
suspend fun onInstallProfile(
    model: ProfileScreenModel,
    showCatEduroamProfileDialog: MutableState<Boolean>,
    catEduraomProfileName: MutableState<List<String>>,
    networkPassword: MutableState<CharArray>,
    showPasswordDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    showMacOsHowToInstallImage: MutableState<Boolean>,
    showWindowsHowToInstallImage: MutableState<Boolean>,
    linuxPasswordStore: MutableState<LinuxPasswordStore>,
    errorMessage: MutableState<String>,
    checkProfileInstalled: MutableState<Boolean>,
    realm: Realm
) {
    withContext(Dispatchers.Main) {
        // Only selected profiles count. The CAT eduroam check applies when any selected WIFI
        // profile uses username/password.
        val selectedWifiUsernamePassword =
            realm.networkProfiles.filter { it.selected.value }
                .any { it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD && it.networkConnection == NetworkConnection.WIFI }

        if (selectedWifiUsernamePassword) {
            val catEduroamProfile = model.networkManager.findInstalledCatEduraomProfiles().orEmpty()
            // A null result from the lookup becomes an empty list through orEmpty, so no dialog is
            // shown.
            if (catEduroamProfile.isNotEmpty()) {
                model.networkManager.preCacheRadiusCaCert() // Precache the RADIUS CA certificate so that we don't have to ask later
                showCatEduroamProfileDialog.value = true
                catEduraomProfileName.value = catEduroamProfile
                // Polls every 500 ms until the dialog sets the flag back to false. delay suspends,
                // so the main thread keeps drawing the dialog meanwhile.
                while (showCatEduroamProfileDialog.value) {
                    kotlinx.coroutines.delay(500.milliseconds)
                }
            }
        }

        val selectedUsernamePassword = realm.networkProfiles.filter { it.selected.value }
            .any { it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD }

        // A password is asked for only when a selected profile of either connection type uses
        // username/password and none has been entered. A password kept from an earlier attempt in
        // the same composition is reused.
        if (selectedUsernamePassword && networkPassword.value.isEmpty()) {
            showPasswordDialog.value = true
            while (showPasswordDialog.value) {
                kotlinx.coroutines.delay(500.milliseconds)
            }
        }
        isLoading.value = true  // show spinner
        if (OperatingSystem.current == OS.MACOS) {
            showMacOsHowToInstallImage.value = true // Show the image of how to install
        } else if (OperatingSystem.current == OS.WINDOWS) {
            showWindowsHowToInstallImage.value = true // Show the image of how to install
        }
        // An exception thrown by switchToRealm is folded into the same nullable Throwable as a
        // returned error, so both cases go through the same cleanup below.
        val errorSwitch: Throwable? = try {
            model.switchToRealm(
                realm,
                networkPassword.value,
                linuxPasswordStore.value
            )
        } catch (e: Exception) {
            e
        }

        if (errorSwitch != null) {
            errorMessage.value = errorSwitch.message.toString()
            showMacOsHowToInstallImage.value = false
            showWindowsHowToInstallImage.value = false
            isLoading.value = false
            return@withContext
        }

        // This step is reached only after a switch without error.
        model.updateRealmMetadataStore(realm)

        model.eventBus.emit(NetworkProfileInstalled, true)
        // Setting the flag last hands control to the post-install effect in ProfileScreen.Content
        // when it holds the same state. isLoading is still true at that point, so the post-install
        // tasks run there on platforms other than macOS.
        checkProfileInstalled.value = true

        model.deleteCertificateMessages()
    }
}
