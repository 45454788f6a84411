/*
 * Draws the profile tab: a realm dropdown, an install button, details for the chosen realm, and
 * the dialogs and popups of the install flow. All state is passed in as Compose state objects
 * owned by the caller, and `invoke` reads that state again on each recomposition. Pressing install
 * cancels any running install job, then launches `InstallProfileReportingError` in the given scope
 * and stores the new job in `installJobDelegate`. Every dialog receives that current job. Errors
 * are shown in a popup until `errorMessage` is reset to empty, and each failed post task in
 * `postSwitchToMessages` gets its own message.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.Dropdown
import ch.ethz.toolbox.ui.component.ManagedByToolboxV2Notice
import ch.ethz.toolbox.ui.component.Option
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds no state of its own: every field points at state owned by the caller, so writes made here
 * or by the called composables show up in the caller's state.
 */
internal class ProfileScreenContent5(
    private val showPasswordDialog: MutableState<Boolean>,
    private val networkPassword: MutableState<CharArray>,
    private val realm: MutableState<Realm?>,
    private val errorMessage: MutableState<String>,
    private val model: ProfileScreenModel,
    private val showCatEduroamProfileDialog: MutableState<Boolean>,
    private val catEduraomProfileName: MutableState<List<String>>,
    private val showMacOsHowToInstallImage: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val showWindowsHowToInstallImage: MutableState<Boolean>,
    private val showMacOsPostInstallImage: MutableState<Boolean>,
    private val showWindowsPostInstallImage: MutableState<Boolean>,
    private val showLinuxPostInstallImage: MutableState<Boolean>,
    private val screen: ProfileScreen,
    private val postSwitchToMessages: MutableState<Set<FailedPostTasks>?>,
    private val profileHeight: Dp,
    private val kissRealm: MutableState<Realm?>,
    private val realmSelected: MutableState<String>,
    coroutineScope: CoroutineScope,
    manualApprovalStatus: MutableState<ManualApprovalStatus>,
    hasValidCertificate: MutableState<Boolean>,
    realmListDelegate: State<List<Realm>?>,
    profileInstalledDelegate: State<ProfileInstalled?>,
    installJobDelegate: MutableState<Job?>,
    linuxPasswordStore: MutableState<LinuxPasswordStore>,
    checkProfileInstalled: MutableState<Boolean>
) {
    /**
     * These constructor parameters are not `val`s, so they are copied into private fields so that
     * `invoke` can read them; some are shadowed by locals of the same name inside `invoke`.
     */
    private val coroutineScope: CoroutineScope = coroutineScope

    private val manualApprovalStatus: MutableState<ManualApprovalStatus> = manualApprovalStatus

    private val hasValidCertificate: MutableState<Boolean> = hasValidCertificate

    private val realmListDelegate: State<List<Realm>?> = realmListDelegate

    private val profileInstalledDelegate: State<ProfileInstalled?> = profileInstalledDelegate

    /**
     * Holds the job of the install currently running, if any; it is replaced on each install and
     * handed to every dialog below.
     */
    private val installJobDelegate: MutableState<Job?> = installJobDelegate

    private val linuxPasswordStore: MutableState<LinuxPasswordStore> = linuxPasswordStore

    private val checkProfileInstalled: MutableState<Boolean> = checkProfileInstalled

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
        ) {
            // While loading, only the loading screen replaces the picker, button and details; the
            // dialogs and popups below sit outside this Column and are still composed.
            if (isLoading.value) {
                loadingScreenWrapped(profileHeight)
            } else {

                // The dropdown is enabled only if the screen allows it and no `kissRealm` is set;
                // for example, `enableDropdown` true with a non-null `kissRealm` gives false.
                val enableDropdownOrNot = screen.enableDropdown && kissRealm.value == null

                // Reads the State once into a local that shadows the field; null means the list is
                // not there yet, so no dropdown is drawn.
                val realmListDelegate = this@ProfileScreenContent5.realmListDelegate.value

                if (realmListDelegate != null) {

                    // Row for centering
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        val profileInstalledDelegate = this@ProfileScreenContent5.profileInstalledDelegate.value
                        val dropDownOptions: List<Option> = realmListDelegate.map {
                            // The third argument marks the option whose realm name equals the
                            // installed profile's realm name; with no installed profile the `?.`
                            // yields null, so no option is marked.
                            Option(it.realm, it, it.realm == profileInstalledDelegate?.realmName)
                        }
                        // The label stays empty when no realm is selected or the selected realm
                        // has no `vpz` value.
                        val label = realm.value?.vpz?.let { "Connect to VPZ: $it" } ?: ""

                        // Keyed on `model`, so the same lambda instance is kept across
                        // recompositions; a picked value is stored through `realmStore` as the
                        // globally last selected realm.
                        val lastSelectedRealmGlobalCallback = remember(model) { { value: String ->
                            model.realmStore.setLastSelectedRealmGlobal(value)
                        }}

                        // realm dropdown
                        Dropdown(
                            realmSelected.value,
                            label,
                            dropDownOptions,
                            "Realm",
                            lastSelectedRealmGlobalCallback,
                            enableDropdown = enableDropdownOrNot
                        )
                    }
                }

                val profileInstalledDelegate = this@ProfileScreenContent5.profileInstalledDelegate.value
                // True only for a non-empty selection that matches the installed realm. For
                // example, selection "A" with installed "A" gives true, while an empty selection
                // gives false even when no profile is installed.
                val isRealmSelectedDisplayed= realmSelected.value.isNotEmpty() && realmSelected.value == profileInstalledDelegate?.realmName

                Spacer(modifier = Modifier.height(16.dp))

                // `collectAsState` subscribes to the detection flow, so a change in detection
                // recomposes this screen and shows or hides the notice.
                val toolboxV2Detection = model.toolboxV2Store.detectionFlow.collectAsState()
                if (toolboxV2Detection.value.installed) {
                    ManagedByToolboxV2Notice(
                        "Network certificates on this device are managed by ETH Toolbox V2. " +
                            "This ETH Toolbox no longer requests, renews or revokes certificates " +
                            "or installs network profiles."
                    )
                }
                // Read into a local so that the button below gets the same value that decided the
                // notice.
                val toolboxV2Installed = toolboxV2Detection.value.installed

                val installButtonLabel = if (isRealmSelectedDisplayed) "Re-install Profile" else "Install Profile"

                // Cancels a running install before starting a new one
                val profileInstallCallback = remember(coroutineScope, model) {{ realm: Realm ->
                    installJobDelegate.value?.cancel()
                    // The stored job is what the dialogs below receive as `installJob`, so it must
                    // be assigned here rather than discarded.
                    installJobDelegate.value = coroutineScope.launch {
                        InstallProfileReportingError(

                            selectedRealm = realm,
                            errorMessage = errorMessage,
                            model = model,
                            showCatEduroamProfileDialog = showCatEduroamProfileDialog,
                            catEduraomProfileName = catEduraomProfileName,
                            networkPassword = networkPassword,
                            showPasswordDialog = showPasswordDialog,
                            isLoading = isLoading,
                            showMacOsHowToInstallImage = showMacOsHowToInstallImage,
                            showWindowsHowToInstallImage = showWindowsHowToInstallImage,
                            linuxPasswordStore = linuxPasswordStore,
                            checkProfileInstalled = checkProfileInstalled
                        )
                    }
                }}

                // The button gets the realm state, loading flag, approval and certificate state,
                // and the V2 flag; the callback above only runs when the button calls it with a
                // realm.
                InstallProfileButton(
                    realm = realm,
                    isLoadingButton = isLoading,
                    onInstallProfile = profileInstallCallback,
                    errorMessage = errorMessage,
                    manualApprovalStatus = manualApprovalStatus,
                    hasValidCertificate = hasValidCertificate,
                    buttonLabel = installButtonLabel,
                    managedByToolboxV2 = toolboxV2Installed
                )

                Spacer(modifier = Modifier.height(16.dp))

                // This area uses `profileHeight`, the same value passed to the loading screen, so
                // both states take the same height.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(profileHeight)
                        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                ) {

                    // Shadows the `realm` field with its current value so the null check below
                    // smart-casts it for `ExpandableList`.
                    val realm = this@ProfileScreenContent5.realm.value

                    if(realm != null) {
                        ExpandableList(
                            model = model,
                            realm = realm,
                            manualApprovalStatus = manualApprovalStatus,
                            hasValidCertificate = hasValidCertificate,
                            linuxPasswordStore = linuxPasswordStore
                        )
                    } else {
                        // This `realmListDelegate` is the local read at the top of the branch; a
                        // list that is null or empty means the user has no realms to choose from.
                        if (realmListDelegate == null || realmListDelegate.isEmpty()) {
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                                Text("No realms available. Your ETH user account is not linked to any Realm in IAM. Please contact your IT Support.")
                            }
                        } else {
                            // Realms exist, but none is selected yet.
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                                Text("Select a Realm that connects to your VPZ!")
                            }
                        }
                    }
                }
            }
        }

        // The dialogs are composed after the Column whether or not loading is shown; each gets the
        // install job read during this composition, or null if none was started.
        networkPasswordDialog(
            showPasswordDialog = this.showPasswordDialog,
            networkPassword = this.networkPassword,
            realm = this.realm,
            errorMessage = this.errorMessage,
            model = this.model,
            installJob = this.installJobDelegate.value
        )

        catEduroamProfileDialog(
            showCatEduroamProfileDialog = this.showCatEduroamProfileDialog,
            catEduraomProfileName = this.catEduraomProfileName,
            errorMessage = this.errorMessage,
            model = this.model,
            installJob = this.installJobDelegate.value
        )

        macOsHowTo(
            showMacOsHowToInstallImage = this.showMacOsHowToInstallImage,
            isLoading = this.isLoading,
            installJob = this.installJobDelegate.value
        )

        windowsOsHowTo(
            showWindowsHowToInstallImage = this.showWindowsHowToInstallImage,
            isLoading = this.isLoading,
            installJob = this.installJobDelegate.value
        )

        macOsCheckConnection(
            showMacOsCheckConnectionImage = this.showMacOsPostInstallImage,
            installJob = this.installJobDelegate.value,
            navigator = this.model.navigator
        )

        windowsCheckConnection(
            showWindowsCheckConnectionImage = this.showWindowsPostInstallImage,
            installJob = this.installJobDelegate.value,
            navigator = this.model.navigator
        )

        linuxCheckConnection(
            showLinuxCheckConnectionImage = this.showLinuxPostInstallImage,
            installJob = this.installJobDelegate.value,
            navigator = this.model.navigator
        )

        // The popup stays as long as `errorMessage` is non-empty; the empty string is the "no
        // error" value.
        if(this.errorMessage.value != "") {
            val message = errorMessage.value
            val isDarkTheme = model.windowSettings.isDarkTheme()
            // Colours are crossed on purpose by the code: a dark theme uses `errorLight` and a
            // light theme uses `errorDark`.
            val darkMode = if (isDarkTheme) errorLight else errorDark

            // Dismissing clears the message, which removes the popup on the next recomposition; on
            // a screen set to install a preselected realm immediately, it also pops the navigator
            // back.
            val popupCallback = remember(screen, model) { {
                this.errorMessage.value = ""
                if (screen.installPreselectedImmediately)
                    model.navigator.pop()
            }}

            Popup(
                text = message,
                backgroundColor = darkMode,
                onDismiss = popupCallback
            )
        }

        // Read once into a local so that the null check and the loop use the same set, even if
        // `PostTaskMessage` later writes to the state it is given.
        val postSwitchedToSetCopy = this.postSwitchToMessages.value
        if(postSwitchedToSetCopy != null) {
            postSwitchedToSetCopy.forEach { failedPostTask ->
                PostTaskMessage(this.postSwitchToMessages, failedPostTask)
            }
        }

    }
}
