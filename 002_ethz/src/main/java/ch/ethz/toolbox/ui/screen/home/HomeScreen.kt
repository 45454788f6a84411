package ch.ethz.toolbox.ui.screen.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import ch.ethz.toolbox.backend.auth.Authentication
import ch.ethz.toolbox.event.VpnStateUpdate
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout
import cafe.adriel.voyager.core.screen.Screen
import kotlinx.coroutines.launch

class HomeScreen : Screen {

    @Composable
    override fun Content() {
        // Get the model for this screen
        val modelHome = getViewModel<HomeScreenModel>()

        // Get the current user
        val user by modelHome.userStore.authUser
            .updates
            .collectAsState(Authentication(null))

        // Update dark/light mode for logo icon
        val isDarkMode = modelHome.windowSettings.isDarkTheme()
        // Keyed on isDarkMode, so the logo icon is updated only when the theme flips, not on every
        // recomposition.
        LaunchedEffect(isDarkMode) {
            modelHome.windowSettings.logoIcon.updateDarkOrLightMode(
                if (isDarkMode) DarkOrLightMode.DARK else DarkOrLightMode.LIGHT
            )
        }

        // Handle auto-start of Cisco GUI
        val ciscoGuiDetected by modelHome.vpnStore.ciscoGuiDetected.collectAsState()
        // This scope is tied to the composition, so work launched from the dialog is cancelled if
        // the screen leaves it.
        val coroutineScope = rememberCoroutineScope()
        if (ciscoGuiDetected) {
            ciscoGuiStartupDialog(
                onExplore = {
                    coroutineScope.launch {
                        // The flag is cleared only after autostart is disabled and the GUI is
                        // stopped, so the dialog stays up until both finish. A failure in either
                        // leaves it set.
                        modelHome.vpnClient.disableCiscoGuiAutostart()
                        modelHome.vpnClient.stopCiscoGui()
                        modelHome.vpnStore.ciscoGuiDetected.value = false
                        // Re-initialize VPN client after disabling Cisco
                        modelHome.vpnClient.initialize()
                        // Emit VpnStateUpdate
                        modelHome.eventBus.emit(VpnStateUpdate)
                    }
                },
                onIgnore = {
                    modelHome.vpnStore.ciscoGuiDetected.value = false
                }
            )
        }

        // Build the layout
        Layout(
            content = {
                AnimatedContent(
                    targetState = user,

                    contentKey = { authentication ->
                        authentication.isSignedIn
                    }
                ) { authentication ->
                    val isSignedIn = authentication.isSignedIn
                    // contentKey uses only isSignedIn, so the tiles animate only on sign-in
                    // changes, not on other user updates.
                    if (isSignedIn) {
                        AccessTiles()
                    } else {
                        NoAccessTiles()
                    }
                }
            },
            aboveLoginButton = {
                AboveLoginButton(modelHome, user)
            }
        )
    }
}
