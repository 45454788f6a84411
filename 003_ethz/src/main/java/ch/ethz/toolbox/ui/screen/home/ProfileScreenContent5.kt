/*
 * Renders the body of the profile screen: a realm dropdown, an install button and a details panel,
 * followed by every install dialog, an error popup and post-install messages. All of its data
 * comes in as Compose state holders owned by the caller. Reading them here makes the body
 * recompose whenever they change, and writing them from callbacks drives the next frame. The
 * install button launches a job on the shared coroutine scope and keeps it in `installJob`, so
 * each dialog below is passed the job that exists when the body composes. The `isLoading` flag
 * swaps the top column for a loading view, but the dialogs and popups are composed either way.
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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.Dropdown
import ch.ethz.toolbox.ui.component.Option
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Composable body written as a `Function2<Composer, Int, Unit>`, whose `invoke` is called with the
 * active composer and a change bitmask. It keeps no state of its own; every field is a reference
 * to state or a collaborator that the enclosing screen owns, so writes made here are seen by that
 * screen and by the other composables that share the same holders.
 */
private class ProfileScreenContent5(
    private val showPasswordDialog: MutableState<Boolean>,
    private val networkPassword: MutableState<CharArray?>,
    private val realm: MutableState<Realm?>,
    private val errorMessage: MutableState<String>,
    private val model: ProfileScreenModel,
    private val showCatEduroamProfileDialog: MutableState<Boolean>,
    private val catEduraomProfileName: MutableState<List<String?>>,
    private val showMacOsHowToInstallImage: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val showWindowsHowToInstallImage: MutableState<Boolean>,
    private val showMacOsPostInstallImage: MutableState<Boolean>,
    private val showWindowsPostInstallImage: MutableState<Boolean>,
    private val showLinuxPostInstallImage: MutableState<Boolean>,
    private val profileScreen: ProfileScreen,
    private val postSwitchToMessages: MutableState<MutableSet<FailedPostTasks>?>,
    private val profileHeight: Float,
    private val kissRealm: MutableState<Realm?>,
    private val realmSelected: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val manualApprovalStatus: MutableState<ManualApprovalStatus?>,
    private val hasValidCertificate: MutableState<Boolean>,
    private val realmList: State<List<Realm>?>,
    private val profileInstalled: State<ProfileInstalled?>,
    private val installJob: MutableState<Job?>,
    private val checkProfileInstalled: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // The low two bits of `changed` decide whether the body may be skipped. For example,
        // `changed = 2` gives `(2 and 3) == 2`, so the first argument is false and the composer
        // may skip. `changed = 0` gives true, so the body always runs.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (isTraceInProgress()) {
                // Tracing is bracketed: this start and the `traceEventEnd` at the bottom are each
                // called only while a trace is in progress, so no end event is sent without
                // tracing.
                traceEventStart(
                    2051984222,
                    changed,
                    -1,
                    "ch.ethz.toolbox.ui.screen.home.ProfileScreen.Content.<anonymous> (profile_screen.kt:417)",
                )
            }

            // The outer column holds only the dropdown, the install button and the details panel.
            // The dialogs and popups further down sit outside it and are laid out independently.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        top = 16.dp,
                        end = 16.dp,
                        bottom = 0.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // show loading screen if loading
                if (isLoading.value) {
                    // While loading, the whole dropdown, button and panel area is replaced by a
                    // placeholder of height `profileHeight`, so the layout keeps roughly the same
                    // size.
                    loadingScreenWrapped(profileHeight)
                } else {
                    // The dropdown is editable only if the screen allows it and no `kissRealm` is
                    // set. For example, `enableDropdown = true` with `kissRealm` holding a realm
                    // still gives false and locks the selection.
                    val enableDropdown = (profileScreen.enableDropdown && (kissRealm.value == null))
                    // While `realmList` is null the dropdown row is not drawn at all. An empty
                    // list draws a dropdown with no options.
                    realmList.value?.let { realmResponse ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Realm dropdown
                            val options = realmResponse.map { realm ->
                                Option(
                                    name = realm.realm,
                                    value = realm,
                                    isInstalled = realm.realm ==
                                            profileInstalled.value?.realmName,
                                )
                            }

                            // Each option is flagged installed when its realm name equals the
                            // installed profile's realm name, and a null `profileInstalled` flags
                            // none. Picking an option only stores it through `realmStore`. The
                            // headline reads "Connect to VPZ: X" when the current realm has a
                            // `vpz`, otherwise it is empty.
                            Dropdown(
                                text = realmSelected.value,
                                headline = realm.value?.vpz
                                    ?.let { "Connect to VPZ: $it" }
                                    ?: "",
                                options = options,
                                label = "Realm",
                                onOptionSelected = { realm -> model.realmStore.setLastSelectedRealmGlobal(realm) },
                                enableDropdown = enableDropdown,
                            )
                        }
                    }

                    // Install network profile
                    val isReinstall = "${realmSelected.value}".isNotEmpty() &&
                            (realmSelected.value == profileInstalled.value?.realmName)

                    Spacer(
                        modifier = Modifier.height(16.dp),
                    )

                    // The label becomes "Re-install Profile" only when a realm is selected and its
                    // name matches the installed profile's realm. For example, selected "a" and
                    // installed "a" gives the re-install text, while an empty selection or a null
                    // `profileInstalled` gives "Install Profile". On click, any earlier install
                    // job is cancelled before the new one is stored, so at most one job tracked
                    // here runs at a time.
                    InstallProfileButton(
                        realm = realm,
                        isLoading = isLoading,
                        onInstallButtonClicked = { realm ->
                            // cancel job
                            installJob.value?.cancel()

                            // launch job
                            installJob.value = coroutineScope.launch {
                                // Runs inside the new job: the previous error text is cleared
                                // first, so the popup below closes when the new attempt starts.
                                errorMessage.value = ""

                                // 0. set realm
                                model.realmStore.setLastSelectedRealmGlobal(realm.realm)
                            }
                        },
                        errorMessage = errorMessage,
                        manualApprovalStatus = manualApprovalStatus,
                        hasValidCertificate = hasValidCertificate,
                        text = if (isReinstall) "Re-install Profile" else "Install Profile",
                    )

                    Spacer(
                        modifier = Modifier.height(16.dp),
                    )

                    // The details panel has the fixed height `profileHeight`, and the placeholder
                    // messages inside it fill that height so they are centred in it.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(profileHeight)
                            .padding(
                                start = 8.dp,
                                top = 0.dp,
                                end = 8.dp,
                                bottom = 8.dp,
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // With a realm present, its expandable details are shown. The inner
                        // `realm` is the non-null value and shadows the state field of the same
                        // name.
                        if (realm.value != null) {
                            realm.value?.let { realm ->
                                ExpandableList(
                                    model = model,
                                    realm = realm,
                                    manualApprovalStatus = manualApprovalStatus,
                                    hasValidCertificate = hasValidCertificate,
                                )
                            }
                        } else {
                            // `realmList` is tested with `== true`, so a null list falls through
                            // to the "No realms available" message just like an empty one. Only a
                            // non-empty list prompts the user to pick a realm.
                            if (realmList.value?.isNotEmpty() == true) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight(),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Center,
                                ) {
                                    Text(
                                        text = "Select a Realm that connects to your VPZ!",
                                    )
                                }
                            } else {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight(),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Center,
                                ) {
                                    Text(
                                        text = "No realms available. Your ETH user account is not linked to any Realm in IAM. Please contact your IT Support.",
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Each dialog gets `installJob.value` as read during this composition. Because
            // `installJob` is read here, replacing the job recomposes the body and passes the new
            // one. Each dialog also gets the state flag that controls whether it is shown.
            networkPasswordDialog(
                showDialog = showPasswordDialog,
                networkPassword = networkPassword,
                realm = realm,
                errorMessage = errorMessage,
                model = model,
                installJob = installJob.value,
            )

            catEduroamProfileDialog(
                showDialog = showCatEduroamProfileDialog,
                catEduroamProfileName = catEduraomProfileName,
                errorMessage = errorMessage,
                model = model,
                installJob = installJob.value,
            )

            macOsHowTo(
                showMacOsHowToInstallImage = showMacOsHowToInstallImage,
                isLoading = isLoading,
                installJob = installJob.value,
            )

            windowsOsHowTo(
                showWindowsHowToInstallImage = showWindowsHowToInstallImage,
                isLoading = isLoading,
                installJob = installJob.value,
            )

            macOsCheckConnection(
                showMacOsPostInstallImage = showMacOsPostInstallImage,
                installJob = installJob.value,
                navigator = model.navigator,
            )

            windowsCheckConnection(
                showWindowsPostInstallImage = showWindowsPostInstallImage,
                installJob = installJob.value,
                navigator = model.navigator,
            )

            linuxCheckConnection(
                showLinuxPostInstallImage = showLinuxPostInstallImage,
                installJob = installJob.value,
                navigator = model.navigator,
            )

            // Display error message
            if (errorMessage.value != "") {
                // Shown whenever `errorMessage` is non-empty. It uses `errorLight` on a dark theme
                // and `errorDark` otherwise, to contrast with the background.
                Popup(
                    message = errorMessage.value,
                    primaryColor = if (model.windowSettings.isDarkTheme) errorLight else errorDark,
                    onPrimaryAction = {
                        errorMessage.value = ""

                        if (profileScreen.installPreselectedImmediately) {
                            // Dismissing the error also leaves the screen when the profile was
                            // meant to install immediately on entry. Otherwise the user stays to
                            // retry.
                            model.navigator.pop()
                        }
                    },
                )
            }

            // Display updates for post-installation actions
            postSwitchToMessages.value?.let { messages ->
                for (message in messages) {
                    // One message is drawn for each entry in the shared set. Each one gets the
                    // same state holder, which lets it act on the set that drives this loop. A
                    // null set draws nothing.
                    PostTaskMessage(
                        postSwitchToMessages = postSwitchToMessages,
                        message = message,
                    )
                }
            }

            // This is re-checked rather than reusing the result from the start, so the end event
            // matches whether tracing is active now.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When the change bits allow skipping and the composer agrees, the previously emitted
            // content is kept unchanged and none of the state above is read.
            composer.skipToGroupEnd()
        }
    }
}
