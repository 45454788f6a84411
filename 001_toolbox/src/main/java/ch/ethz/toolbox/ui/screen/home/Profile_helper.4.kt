/*
 * These functions draw one OS-specific popup each, and only while the caller's show flag is true.
 * The caller owns the flags, the loading state and the install job; these functions only read them
 * and reset them on dismiss. The two how-to popups also show the caller's loading state with a
 * loading text. The three check-connection popups instead navigate to HomeScreen after hiding.
 * Each dismiss lambda is wrapped in remember, keyed on what it captures, so one lambda instance is
 * reused across recompositions until the job, a state or the navigator changes.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.navigator.Navigator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

// Compose dialog helpers for the profile screen. Each one shows a popup with install
// instructions or a connection check for one operating system; dismissing the popup cancels
// the running install job and hides the popup.

@Composable
fun windowsOsHowTo(
    showWindowsHowToInstallImage: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    installJob: Job?
) {
    // Reading the state value during composition means that when the caller sets it to true,
    // recomposition shows the popup. Setting it to false in onDismiss removes the popup on the
    // next recomposition.
    if (showWindowsHowToInstallImage.value == true) {
        Popup(
            title = "How to install your certificate",
            isLoading = isLoading.value, loadingText = "Installing Network Profile...",
            onDismiss = remember(installJob, showWindowsHowToInstallImage, isLoading) {
                {
                    // installJob is null when no install was started; the ?. call then skips the
                    // cancel, but both flags are still reset.
                    installJob?.cancel(CancellationException("Installation cancelled by user"))
                    showWindowsHowToInstallImage.value = false
                    // Resetting isLoading means the next time this popup opens, it does not start
                    // in the loading state.
                    isLoading.value = false
                }
            },
            content = windowsPopupContent
        )
    }
}

@Composable
fun macOsHowTo(
    showMacOsHowToInstallImage: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    installJob: Job?
) {
    if (showMacOsHowToInstallImage.value == true) {
        Popup(
            title = "How to install your certificate",
            isLoading = isLoading.value, loadingText = "Installing Network Profile...",
            onDismiss = remember(installJob, showMacOsHowToInstallImage, isLoading) {{
                installJob?.cancel(CancellationException("Installation cancelled by user"))
                showMacOsHowToInstallImage.value = false
                isLoading.value = false
            }},
            content = macOsPopupContent
        )
    }
}

@Composable
fun macOsCheckConnection(
    showMacOsCheckConnectionImage: MutableState<Boolean>,
    installJob: Job?,
    navigator: Navigator
) {
    if(showMacOsCheckConnectionImage.value == true) {
        Popup(
            title = "Check your connection",
            onDismiss = remember(installJob, showMacOsCheckConnectionImage, navigator) {{
                // On the JVM, kotlinx.coroutines.CancellationException is a typealias for
                // java.util.concurrent.CancellationException, so this is the same exception type
                // as the imported one.
                installJob?.cancel(kotlinx.coroutines.CancellationException("Installation cancelled by user"))
                showMacOsCheckConnectionImage.value = false
                // Check popups take no loading state, so only the show flag is cleared before
                // navigating home.
                navigator.navigateTo(HomeScreen())
            }},
            content = macOsCheckPopupContent
        )
    }
}

@Composable
fun windowsCheckConnection(
    showWindowsCheckConnectionImage: MutableState<Boolean>,
    installJob: Job?,
    navigator: Navigator
) {
    if(showWindowsCheckConnectionImage.value == true) {
        Popup(
            title = "Check your connection",
            onDismiss = remember(installJob, showWindowsCheckConnectionImage, navigator) {{
                installJob?.cancel(CancellationException("Installation cancelled by user"))
                showWindowsCheckConnectionImage.value = false
                // Navigating replaces the current screen with a new HomeScreen instance.
                navigator.navigateTo(HomeScreen())
            }},
            content = windowsCheckPopupContent
        )
    }
}

@Composable
fun linuxCheckConnection(
    showLinuxCheckConnectionImage: MutableState<Boolean>,
    installJob: Job?,
    navigator: Navigator
) {
    if (showLinuxCheckConnectionImage.value == true) {
        Popup(
            title = "Check your connection",
            onDismiss = remember(installJob, showLinuxCheckConnectionImage, navigator) {{
                installJob?.cancel(kotlinx.coroutines.CancellationException("Installation cancelled by user"))
                showLinuxCheckConnectionImage.value = false
                // Same dismiss order as the other check popups: cancel, hide, then navigate.
                navigator.navigateTo(HomeScreen())
            }},
            content = linuxCheckPopupContent
        )
    }
}
