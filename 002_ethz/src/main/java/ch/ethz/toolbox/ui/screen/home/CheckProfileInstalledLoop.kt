/*
 * Polls shared Compose state every 500 ms while the checkProfileInstalled flag is true, waiting
 * for the installed profile to match the selected realm name. On a match it hides the how-to
 * images, switches the model to the realm, clears loading and the loop flag, and shows the
 * post-install image for the current operating system. A second branch, gated by a check on the
 * realm state, stores the selected realm name and finishes the same way after four seconds.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.NetworkProfileInstalled
import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.realm.Realm
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

/**
 * Checks repeatedly whether the profile is installed while [checkProfileInstalled] is set.
 * If the profile is installed, it checks whether the profile is installed for the selected realm.
 */
private suspend fun checkProfileInstalledLoop(
    checkProfileInstalled: MutableState<Boolean>,
    realmSelected: MutableState<String>,
    showMacOsHowToInstallImage: MutableState<Boolean>,
    showWindowsHowToInstallImage: MutableState<Boolean>,
    realm: MutableState<Realm?>,
    model: ProfileScreenModel,
    isLoading: MutableState<Boolean>,
    showMacOsPostInstallImage: MutableState<Boolean>,
    showWindowsPostInstallImage: MutableState<Boolean>,
    showLinuxPostInstallImage: MutableState<Boolean>,
    profileInstalled: State<ProfileInstalled?>
) {
    try {
        // The condition is read once per pass, so clearing the flag inside the body still lets the
        // rest of that pass run, including the emit and the 500 ms delay, before the loop exits.
        while (checkProfileInstalled.value) {
            // If the profile is installed, check if the profile is installed for the selected realm
            if (profileInstalled.value != null) {
                // Only a profile whose realmName equals the selected name counts; a profile for
                // another realm keeps the loop polling.
                if (profileInstalled.value?.realmName == realmSelected.value) {
                    showMacOsHowToInstallImage.value = false
                    showWindowsHowToInstallImage.value = false
                    if (realm.value != null) {
                        // postSwitchToRealm runs only when a Realm object is held; loading and the
                        // loop flag are cleared either way.
                        model.postSwitchToRealm(realm.value ?: return)
                    }
                    isLoading.value = false
                    checkProfileInstalled.value = false
                    // Display post install alert
                    when (OperatingSystem.current) {
                        OS.MACOS -> {
                            showMacOsPostInstallImage.value = true
                        }
                        OS.WINDOWS -> {
                            showWindowsPostInstallImage.value = true
                        }
                        OS.LINUX -> {
                            showLinuxPostInstallImage.value = true
                        }
                        OS.UBUNTU -> {
                            showLinuxPostInstallImage.value = true
                        }
                        OS.DEBIAN -> {
                            showLinuxPostInstallImage.value = true
                        }
                        OS.FEDORA -> {
                            showLinuxPostInstallImage.value = true
                        }
                        OS.UNKNOWN -> {
                            TODO()
                        }
                    }
                }
            }
            // This branch does not read profileInstalled; it depends only on the realm state
            // check.
            if (realm.contentSelectedOnlyWindowsWiredUsernamePassword()
            ) {
                model.storeSelectedRealm(realmSelected.value)
                // Wait 4 seconds
                delay(4.seconds)
                showWindowsHowToInstallImage.value = false
                if (realm.value != null) {
                    model.postSwitchToRealm(realm.value ?: return)
                }
                isLoading.value = false
                checkProfileInstalled.value = false
                // Display post install alert
                if (OperatingSystem.current == OS.WINDOWS) {
                    showWindowsPostInstallImage.value = true
                }
            }
            // Emitted on every pass, whether or not an installation was detected.
            model.eventBus.emit(NetworkProfileInstalled)
            // Wait 500 ms before checking again
            delay(500.milliseconds)
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation still stops the loop instead of being logged below.
        throw e
    } catch (e: Exception) {
        // Any other exception ends the loop; it is logged and not rethrown, so the caller returns
        // normally.
        model.log.error("error in checkProfileInstalled:", e)
    }
}
