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
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileScreen(
    val enableDropdown: Boolean = true,
    val preselectedRealm: Realm? = null,
    val installPreselectedImmediately: Boolean = false
) : Screen {

    @Composable
    override fun Content() {

        val model = getViewModel<ProfileScreenModel>()
        val realmList = model.realmStore.realms.updates.collectAsState(emptyList())
        val profileInstalled = model.profileStore.profileInstalled.updates.collectAsState(null)

        val realm = remember { mutableStateOf<Realm?>(null) }
        val realmMetadataList =
            model.realmMetadataStore.realmsMetadata.updates.collectAsState(emptyList())
        val clientLocal = model.clientLocalStore.clientLocal.updates.collectAsState(null)

        val realmsUpdateTrigger = model.realmsUpdateTrigger.collectAsState()

        val isLoading = remember { mutableStateOf(false) }

        val coroutineScope = rememberCoroutineScope()
        val installJob = remember { mutableStateOf<kotlinx.coroutines.Job?>(null) }

        // Holds the selected realm id as a string; "" means no realm is selected.
        val realmSelected = remember { mutableStateOf("") }
        val realmSelectedGlobalStored = model.realmStore.lastSelectedRealmGlobal

        // An empty array means no password has been entered; onInstallProfile prompts only in that
        // case.
        val networkPassword = remember { mutableStateOf(charArrayOf()) }

        val linuxPasswordStore = remember {
            mutableStateOf(LinuxPasswordStore.SYSTEM_KEYRING)
        }

        val errorMessage = remember {
            mutableStateOf("")
        }

        val postSwitchToMessages = remember { mutableStateOf<Set<FailedPostTasks>?>(null) }
        val showMacOsHowToInstallImage = remember { mutableStateOf(false) }
        val showMacOsPostInstallImage = remember { mutableStateOf(false) }
        val showWindowsHowToInstallImage = remember { mutableStateOf(false) }
        val showWindowsPostInstallImage = remember { mutableStateOf(false) }
        val showLinuxPostInstallImage = remember { mutableStateOf(false) }

        val showPasswordDialog = remember { mutableStateOf(false) }
        val showCatEduroamProfileDialog = remember { mutableStateOf(false) }
        val catEduraomProfileName = remember { mutableStateOf(emptyList<String>()) }

        val checkProfileInstalled = remember { mutableStateOf(false) }

        val profileHeight = 380.dp

        val manualApprovalStatus = remember { mutableStateOf(ManualApprovalStatus.NOT_NEEDED) }
        val hasValidCertificate = remember { mutableStateOf(false) }

        /**
         * This is set to true once the profile is installed by the [installPreselectedImmediately] flag.
         */
        val profileHasBeenInstalledByImmediately = remember { mutableStateOf(false) }
        val kissRealm = remember { mutableStateOf<Realm?>(null) }

        // If the realms list is updated (e.g. after fetching new realms), look up the KISS realm again
        LaunchedEffect(realmList.value) {
            // An empty realm list or any other realm set gives no KISS realm.
            loadKissRealm(kissRealm, model)
        }

        // Precedence: the globally stored selection, then a preselected realm (installed right
        // away when the flag is set), then the installed profile's realm, then the KISS realm.
        LaunchedEffect(
            profileInstalled.value,
            installPreselectedImmediately,
            preselectedRealm,
            realmSelectedGlobalStored.value,
            kissRealm.value
        ) {
            LoadRealmSelection(
                realmSelected,
                profileHasBeenInstalledByImmediately,
                coroutineScope,
                kissRealm,
                model,
                errorMessage,
                realmSelectedGlobalStored,
                showCatEduroamProfileDialog,
                catEduraomProfileName,
                networkPassword,
                showPasswordDialog,
                isLoading,
                showMacOsHowToInstallImage,
                showWindowsHowToInstallImage,
                linuxPasswordStore,
                checkProfileInstalled,
                installJob,
                profileInstalled
            )
        }

        // Reruns when the selection, the refresh trigger or the realm list changes, so realm,
        // approval status and certificate state always match the current selection.
        LaunchedEffect(realmSelected.value, realmsUpdateTrigger.value, realmList.value) {
            updateRealmOnChange(
                realm,
                this@ProfileScreen,
                manualApprovalStatus,
                hasValidCertificate,
                model,
                errorMessage,
                realmList,
                realmSelected,
                realmMetadataList,
                clientLocal
            )
        }


        // Keyed on the flag; the loop polls until the profile of the selected realm is installed
        // and then sets the flag back to false, so setting it to true again reruns this effect.
        LaunchedEffect(checkProfileInstalled.value) {
            checkProfileInstalledLoop(
                checkProfileInstalled,
                realmSelected,
                showMacOsHowToInstallImage,
                showWindowsHowToInstallImage,
                realm,
                model,
                isLoading,
                showMacOsPostInstallImage,
                showWindowsPostInstallImage,
                showLinuxPostInstallImage,
                profileInstalled,
                postSwitchToMessages
            )
        }

        Layout {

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
     * Changes the realm's network profiles in place and returns the same realm; a null realm stays
     * null.
     */
    internal fun mergeRealmMetadata(
        realm: Realm?,
        realmMetadataList: List<RealmMetadata>?,
        wlanInterfacesPresent: Boolean? = true,
        lanInterfacesPresent: Boolean? = true
    ): Realm? {

        val realmMetadataFound = realmMetadataList?.find { realm?.id == it.id }

        if (realmMetadataFound != null) {
            realm?.networkProfiles?.forEach { nP ->
                if (!nP.enabled.value) {
                    nP.selected.value = false
                    // A disabled profile only loses its selection; the interface checks, alerts
                    // and metadata lookup are skipped.
                    return@forEach  // Skip to next iteration
                }
                if (nP.networkConnection == NetworkConnection.WIFI) {
                    // Only an explicit false disables the profile; the default true and null both
                    // count as present.
                    if (wlanInterfacesPresent == false) {
                        nP.selected.value = false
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
                if (networkProfileMetadata != null) {
                    nP.selected.value = networkProfileMetadata.selected
                }
            }
        } else if (realm != null) {
            /**
             * Select all enabled profiles
             */
            val networkProfilesEnabled = realm.networkProfiles.filter { it.enabled.value }
            networkProfilesEnabled.forEach { nP ->
                nP.selected.value = true
            }

            /**
             * If more than one wired profile is enabled, deselect the wired username/password profiles
             */
            val wiredProfilesEnabled =
                networkProfilesEnabled.filter { it.networkConnection == NetworkConnection.WIRED }
            // The wired count is taken over enabled profiles only, so a single enabled wired
            // username/password profile stays selected.
            networkProfilesEnabled.forEach { nP ->
                if (wiredProfilesEnabled.size > 1 && nP.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD && nP.networkConnection == NetworkConnection.WIRED) {
                    nP.selected.value = false
                }
            }
        }
        return realm
    }
}

// True only on Windows when no selected profile uses a certificate or Wi-Fi, i.e. only
// wired username/password profiles are selected; it is also true when the realm or its
// profile list is null, because the null-safe checks then fall through to the final
// return.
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
    // The whole install runs on the main dispatcher, so the MutableState writes and the
    // polling loops below happen on the UI thread that the dialogs also update.
    withContext(Dispatchers.Main) {
        val selectedWifiUsernamePassword =
            realm.networkProfiles.filter { it.selected.value }
                .any { it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD && it.networkConnection == NetworkConnection.WIFI }

        if (selectedWifiUsernamePassword) {
            val catEduroamProfile = model.networkManager.findInstalledCatEduraomProfiles().orEmpty()
            if (catEduroamProfile.isNotEmpty()) {
                model.networkManager.preCacheRadiusCaCert() // Precache the RADIUS CA certificate so that we don't have to ask later
                showCatEduroamProfileDialog.value = true
                catEduraomProfileName.value = catEduroamProfile
                // Polls every 500 ms until the CAT eduroam dialog sets
                // showCatEduroamProfileDialog back to false; the install does not continue
                // while that dialog is open.
                while (showCatEduroamProfileDialog.value) {
                    kotlinx.coroutines.delay(500.milliseconds)
                }
            }
        }

        val selectedUsernamePassword = realm.networkProfiles.filter { it.selected.value }
            .any { it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD }

        // The password is requested only when a selected profile uses username/password
        // and no password has been entered yet, so a password kept from an earlier install
        // is reused without asking.
        if (selectedUsernamePassword && networkPassword.value.isEmpty()) {
            showPasswordDialog.value = true
            // Same 500 ms polling: the password dialog ends this wait by clearing
            // showPasswordDialog.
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
        // A thrown exception is handled the same way as a returned Throwable; only a null
        // result counts as success.
        val errorSwitch: Throwable? = try {
            model.switchToRealm(
                realm,
                networkPassword.value,
                linuxPasswordStore.value
            )
        } catch (e: Exception) {
            e
        }

        // On failure the images and spinner are hidden and the block returns before the
        // metadata update, the NetworkProfileInstalled event and the installed check, so
        // nothing downstream reacts to a failed install.
        if (errorSwitch != null) {
            errorMessage.value = errorSwitch.message.toString()
            showMacOsHowToInstallImage.value = false
            showWindowsHowToInstallImage.value = false
            isLoading.value = false
            return@withContext
        }

        model.updateRealmMetadataStore(realm)

        model.eventBus.emit(NetworkProfileInstalled, true)
        // Raising this flag runs the checkProfileInstalled effect, which resets the
        // install images and the spinner.
        checkProfileInstalled.value = true

        model.deleteCertificateMessages()
    }
}
