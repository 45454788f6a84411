/*
 * Runs the profile installation step by handing the chosen realm and every dialog, password and
 * progress state holder to contentOnInstallProfile. Failures are reported through errorMessage
 * instead of being thrown to the caller.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.realm.Realm
import java.util.concurrent.CancellationException

/**
 * Installation process of the profile. When called, it will start the platform specific
 * installation process.
 */
private suspend fun installProfile(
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
    checkProfileInstalled: MutableState<Boolean>
) {
    try {
        // Every argument is forwarded unchanged by name; this wrapper adds only the error handling
        // around the call.
        contentOnInstallProfile(
            model = model,
            showCatEduroamProfileDialog = showCatEduroamProfileDialog,
            catEduraomProfileName = catEduraomProfileName,
            networkPassword = networkPassword,
            showPasswordDialog = showPasswordDialog,
            isLoading = isLoading,
            showMacOsHowToInstallImage = showMacOsHowToInstallImage,
            showWindowsHowToInstallImage = showWindowsHowToInstallImage,
            errorMessage = errorMessage,
            checkProfileInstalled = checkProfileInstalled,
            selectedRealm = selectedRealm
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the surrounding coroutine can stop; the catch below would
        // otherwise turn it into an error message.
        throw e
    } catch (e: Exception) {
        // An exception without a message yields the text "null" here, since toString on a null
        // message returns that string.
        errorMessage.value = e.message.toString()
    }
}
