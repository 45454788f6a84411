/*
 * Runs onInstallProfile with the given realm and UI state, and turns any failure into text in
 * errorMessage instead of letting it escape, while coroutine cancellation still propagates.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.realm.Realm

suspend fun InstallProfileReportingError(
    selectedRealm: Realm,
    errorMessage: MutableState<String>,
    model: ProfileScreenModel,
    showCatEduroamProfileDialog: MutableState<Boolean>,
    catEduraomProfileName: MutableState<List<String>>,
    networkPassword: MutableState<CharArray>,
    showPasswordDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    showMacOsHowToInstallImage: MutableState<Boolean>,
    showWindowsHowToInstallImage: MutableState<Boolean>,
    linuxPasswordStore: MutableState<LinuxPasswordStore>,
    checkProfileInstalled: MutableState<Boolean>
) {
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
            selectedRealm
        )
    } catch(e : kotlinx.coroutines.CancellationException) {
        // Rethrowing keeps cancellation working: without this branch, the generic Exception catch
        // below would swallow CancellationException and the calling coroutine would not stop.
        throw e
    } catch (e: Exception) {
        // A null e.message becomes the text "null" rather than failing.
        errorMessage.value = e.message.toString()
    }
}
