package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.linux_wifi_connect_1
import ch.ethz.toolbox.generated.resources.linux_wifi_connect_2
import ch.ethz.toolbox.generated.resources.macos_choose_certificate
import ch.ethz.toolbox.generated.resources.macos_install_profile
import ch.ethz.toolbox.generated.resources.macos_wifi_connection
import ch.ethz.toolbox.generated.resources.windows_install_profile_1
import ch.ethz.toolbox.generated.resources.windows_install_profile_2
import ch.ethz.toolbox.generated.resources.windows_settings_wifi_connect
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.navigator.Navigator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

// Compose dialog helpers for the profile screen. Each one shows a popup with install
// instructions or a connection check for one operating system; dismissing the popup cancels
// the running install job and hides the popup.

@Composable
fun windowsOsHowTo(
    showWindowsHowToInstallImage: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    installJob: Job?
) {
    // Popup is only composed while the flag is true, so setting it to false in onDismiss removes
    // it on the next recomposition.
    if (showWindowsHowToInstallImage.value == true) {
        Popup(
            title = "How to install your certificate",
            isLoading = isLoading.value, isLoadingText = "Installing Network Profile...",
            onDismiss = remember(installJob, showWindowsHowToInstallImage, isLoading) {
                {
                    // The remember keys include installJob, so a new job gets a fresh lambda and
                    // dismissing cancels the current job, not an earlier one. Null means no
                    // install is running.
                    installJob?.cancel(CancellationException("Installation cancelled by user"))
                    showWindowsHowToInstallImage.value = false
                    // isLoading is shared state and is cleared here; otherwise the next showing
                    // would still display the installing text.
                    isLoading.value = false
                }
            },
            body = windowsPopupContent
        )
    }
}

/**
 * Same as windowsOsHowTo, but with the macOS instructions.
 */
@Composable
fun macOsHowTo(
    showMacOsHowToInstallImage: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    installJob: Job?
) {
    if (showMacOsHowToInstallImage.value == true) {
        Popup(
            title = "How to install your certificate",
            isLoading = isLoading.value, isLoadingText = "Installing Network Profile...",
            onDismiss = remember(installJob, showMacOsHowToInstallImage, isLoading) {{
                installJob?.cancel(CancellationException("Installation cancelled by user"))
                showMacOsHowToInstallImage.value = false
                isLoading.value = false
            }},
            body = macOsPopupContent
        )
    }
}

/**
 * Check-connection popups have no loading state. Dismissing also navigates to a new HomeScreen.
 */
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
                // On the JVM, kotlinx.coroutines.CancellationException is an alias of the
                // java.util.concurrent class, so this matches the other helpers.
                installJob?.cancel(kotlinx.coroutines.CancellationException("Installation cancelled by user"))
                showMacOsCheckConnectionImage.value = false
                navigator.navigateTo(HomeScreen())
            }},
            body = macOsCheckPopupContent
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
                navigator.navigateTo(HomeScreen())
            }},
            body = windowsCheckPopupContent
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
                navigator.navigateTo(HomeScreen())
            }},
            body = linuxCheckPopupContent
        )
    }
}

// Contents of the popups above: a short instruction and the screenshots of the system dialogs.

private val windowsPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Windows asks you to confirm the new network profile. Accept the dialogs to install it:")
    HowToImage(Res.drawable.windows_install_profile_1)
    HowToImage(Res.drawable.windows_install_profile_2)
}

private val macOsPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Open the profile in the System Settings, click Install and choose your certificate:")
    HowToImage(Res.drawable.macos_install_profile)
    HowToImage(Res.drawable.macos_choose_certificate)
}

private val macOsCheckPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Check in the Wi-Fi menu that your Mac is connected with the new profile:")
    HowToImage(Res.drawable.macos_wifi_connection)
}

private val windowsCheckPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Check in the Wi-Fi settings that Windows is connected with the new profile:")
    HowToImage(Res.drawable.windows_settings_wifi_connect)
}

private val linuxCheckPopupContent: @Composable ColumnScope.() -> Unit = {
    Text("Check in the network menu that you are connected with the new profile:")
    HowToImage(Res.drawable.linux_wifi_connect_1)
    HowToImage(Res.drawable.linux_wifi_connect_2)
}

@Composable
private fun HowToImage(image: DrawableResource) {
    // The text above carries the instruction, so the screenshot needs no content description.
    Image(
        painter = painterResource(image),
        modifier = Modifier.padding(top = 8.dp, bottom = 16.dp).width(360.dp),
        contentDescription = null
    )
}
