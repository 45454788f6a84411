package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.realm.Realm

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun ProfileScreen.LoadRealmSelection(
    realmSelected: MutableState<String>,
    profileHasBeenInstalledByImmediately: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    kissRealm: MutableState<Realm?>,
    model: ProfileScreenModel,
    errorMessage: MutableState<String>,
    realmSelectedGlobalStored: MutableState<String>,
    showCatEduroamProfileDialog: MutableState<Boolean>,
    catEduraomProfileName: MutableState<List<String>>,
    networkPassword: MutableState<CharArray?>,
    showPasswordDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    showMacOsHowToInstallImage: MutableState<Boolean>,
    showWindowsHowToInstallImage: MutableState<Boolean>,
    linuxPasswordStore: MutableState<LinuxPasswordStore>,
    checkProfileInstalled: MutableState<Boolean>,
    installJob: MutableState<Job?>,
    profileInstalled: State<ProfileInstalled?>
) {
    try {

        // are we received any global state value?
        val realmInMemory = realmSelectedGlobalStored.value
        // A realm kept in global state overrides the preselected one and also skips the immediate
        // install.
        if(realmInMemory != "") {
            realmSelected.value = realmInMemory
            return
        }
        
        // In no (pre-selected) realm has been given explicitly...
        if (preselectedRealm == null) {

            // are we already installed something?
            profileInstalled.value?.let {
                if (it.realmName != null) // yea, immediately show this realm
                    it.realmName?.let { name -> realmSelected.value = name }
            }
            // The installed profile's realm wins; the kiss realm only fills a still-empty
            // selection.
            if (realmSelected.value.isEmpty()) // otherwise use the kiss realm
                kissRealm.value?.let { realmSelected.value = it.realm }
            return
        }

        // at this point we know that there has been a pre-selected realm given explicitly
        realmSelected.value = preselectedRealm!!.realm

        // Since the flag is set only after a completed install, a failed attempt is retried on a
        // later call.
        if(!installPreselectedImmediately) return
        // already executed once?
        if(profileHasBeenInstalledByImmediately.value) return

        // short pause before installing the pre-selected realm
        delay(100.milliseconds)
        // The install is launched, not awaited, so this function returns as soon as it starts.
        installJob.value = coroutineScope.launch {
            try {
            onInstallProfile(
                model,
                showCatEduroamProfileDialog,
                catEduraomProfileName,
                networkPassword,
                showPasswordDialog,
                isLoading,
                showMacOsHowToInstallImage,
                showWindowsHowToInstallImage,
                linuxPasswordStore,
                errorMessage,
                checkProfileInstalled,
                preselectedRealm
            )
            // Runs inside the launched job. It is set only when onInstallProfile returns normally,
            // and exceptions thrown here are handled by the try inside the job.
            profileHasBeenInstalledByImmediately.value = true
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (e: Exception) {
                model.log.error("error in profileInstalled:", e)
                errorMessage.value = "Error installing profile: ${e.message}"
            }
        }
    } catch(e : kotlinx.coroutines.CancellationException) {
        // CancellationException is an Exception, so it is rethrown first; otherwise the generic
        // handler would swallow coroutine cancellation as an install error.
        throw e
    } catch (e: Exception) {
        model.log.error("error in profileInstalled:", e)
        errorMessage.value = "Error installing profile: ${e.message}"
    }
}
