/*
 * Picks the realm the profile screen starts with and may start its install. The order of
 * preference is a globally stored selection, then the screen's preselected realm, then the
 * installed profile's realm name, then the KISS realm. With a preselected realm and the
 * immediate-install flag still unused, it starts onInstallProfile in the caller's scope and keeps
 * the job in installJob. Failures other than cancellation are logged and shown through
 * errorMessage.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.realm.Realm
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

// Pre-selects a realm and optionally triggers install when screen opens.
suspend fun preselectRealmAndInstall(
    realmSelected: MutableState<String>,
    screen: ProfileScreen,
    profileHasBeenInstalledByImmediately: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    kissRealm: MutableState<Realm?>,
    model: ProfileScreenModel,
    errorMessage: MutableState<String>,
    realmSelectedGlobalStored: MutableState<String>,
    showCatEduroamProfileDialog: MutableState<Boolean>,
    catEduraomProfileName: MutableState<List<String>>,
    networkPassword: MutableState<CharArray>,
    showPasswordDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    showMacOsHowToInstallImage: MutableState<Boolean>,
    showWindowsHowToInstallImage: MutableState<Boolean>,
    checkProfileInstalled: MutableState<Boolean>,
    installJob: MutableState<Job>,
    profileInstalled: State<ProfileInstalled?>
) {
    try {
        // Select realm
        if (realmSelectedGlobalStored.value != "") {
            // A stored global selection takes priority even over a screen preselection, so the
            // immediate install is skipped whenever one exists.
            realmSelected.value = realmSelectedGlobalStored.value
        } else if (screen.preselectedRealm == null) {
            profileInstalled.value?.let {
                if (it.realmName != null) {
                    it.realmName?.let { name ->
                        realmSelected.value = name
                    }
                }
            }
            // When nothing is selected yet, fall back to the KISS realm.
            if (realmSelected.value.isEmpty()) {
                // Only an empty selection is replaced, so a name taken from the installed profile
                // or set earlier is kept.
                kissRealm.value?.let {
                    realmSelected.value = it.realm
                }
            }
        } else {
            realmSelected.value = screen.preselectedRealm.realm

            // Install the preselected profile right away if requested and not done yet
            if (screen.installPreselectedImmediately && !profileHasBeenInstalledByImmediately.value) {
                // The delay is a suspension point, so cancelling the caller here stops the call
                // before any install is launched.
                delay(100.milliseconds)
                // The launched job outlives this call, and exceptions inside it go to the scope
                // rather than to this try block.
                installJob.value = coroutineScope.launch {
                    onInstallProfile(
                        model,
                        showCatEduroamProfileDialog,
                        catEduraomProfileName,
                        networkPassword,
                        showPasswordDialog,
                        isLoading,
                        showMacOsHowToInstallImage,
                        showWindowsHowToInstallImage,
                        errorMessage,
                        checkProfileInstalled,
                        screen.preselectedRealm
                    )
                    // Set after onInstallProfile returns, so later calls with the same state skip
                    // the one-time install.
                    profileHasBeenInstalledByImmediately.value = true
                }
            }
        }
    } catch (ce: CancellationException) {
        // Rethrowing lets coroutine cancellation propagate instead of being reported as an install
        // error.
        throw ce
    } catch (e: Exception) {
        model.log.error("error in profileInstalled:", e)
        // A null message yields "Error installing profile: null".
        errorMessage.value = "Error installing profile: " + e.message
    }
}
