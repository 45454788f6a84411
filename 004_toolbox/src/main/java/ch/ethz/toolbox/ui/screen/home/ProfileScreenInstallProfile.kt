/*
 * Runs the profile installation through onInstallProfile, passing along the screen's dialog,
 * loading, password and install-check states. Any failure other than cancellation becomes the text
 * of errorMessage, so the caller shows it instead of crashing.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.realm.Realm
import java.util.concurrent.CancellationException

suspend fun installProfileAndReportError(
    selectedRealm: Realm,
    errorMessage: MutableState<String>,
    model: ProfileScreenModel,
    showCatEduroamProfileDialog: MutableState<Boolean>,
    catEduroamProfileName: MutableState<List<String>>,
    networkPassword: MutableState<CharArray>,
    showPasswordDialog: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    showMacOsHowToInstallImage: MutableState<Boolean>,
    showWindowsHowToInstallImage: MutableState<Boolean>,
    checkProfileInstalled: MutableState<Boolean>,
) {
    try {
        onInstallProfile(
            model,
            showCatEduroamProfileDialog,
            catEduroamProfileName,
            networkPassword,
            showPasswordDialog,
            isLoading,
            showMacOsHowToInstallImage,
            showWindowsHowToInstallImage,
            errorMessage,
            checkProfileInstalled,
            selectedRealm,
        )
    } catch (cancel: CancellationException) {
        // Rethrown so coroutine cancellation still stops the caller; the general Exception catch
        // below would otherwise swallow it and show it as an error.
        throw cancel
    } catch (e: Exception) {
        // A null message is turned into the text "null" by toString.
        errorMessage.value = e.message.toString()
    }
}
