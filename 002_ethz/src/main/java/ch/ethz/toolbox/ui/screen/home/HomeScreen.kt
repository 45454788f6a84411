package ch.ethz.toolbox.ui.screen.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.backend.auth.Authentication
import ch.ethz.toolbox.event.VpnStateUpdate
import ch.ethz.toolbox.event.WindowOpened
import ch.ethz.toolbox.plugin.Section
import ch.ethz.toolbox.plugin.filterPluginsByRoles
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.IconAndUsername
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.KissSwitcher
import ch.ethz.toolbox.ui.component.SettingsButton
import ch.ethz.toolbox.ui.component.TopNavigation
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.ui.screen.login.LoginScreen
import cafe.adriel.voyager.core.screen.Screen
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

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
                onStop = {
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
                onDismiss = {
                    modelHome.vpnStore.ciscoGuiDetected.value = false
                }
            )
        }

        // Emit a window opened event once per entry into composition, not on recomposition.
        LaunchedEffect(Unit) { modelHome.eventBus.emit(WindowOpened) }

        // Build the layout
        Layout(
            topBar = {
                HomeTopBar(user, modelHome)
            },
            main = {
                AnimatedContent(
                    targetState = user,

                    contentKey = { authentication ->
                        authentication?.user != null
                    }
                ) { authentication ->
                    val isSignedIn = authentication?.user != null
                    // contentKey uses only isSignedIn, so the tiles animate only on sign-in
                    // changes, not on other user updates.
                    if (isSignedIn) {
                        AccessTiles()
                    } else {
                        NoAccessTiles()
                    }
                }
            }
        )
    }

    /**
     * Plugin tiles grouped by section and filtered by the signed-in user's roles.
     */
    @Composable
    private fun AccessTiles() {
        val modelHome = getViewModel<HomeScreenModel>()
        val user by modelHome.userStore.authUser.updates.collectAsState(Authentication(null))

        // Obtain list of enabled plugins.
        val enabledPlugins by modelHome.configurationManager.plugins.collectAsState(initial = emptySet())
        // Filtering runs on every recomposition, so the visible plugins follow both plugin-set
        // updates and sign-in changes.
        val allowedPlugins = filterPluginsByRoles(enabledPlugins, user?.user)

        // Group the enabled plugins by section.
        val plugins = allowedPlugins.groupBy { it.definition.section }

        // orEmpty() gives a section with no plugins an empty list instead of null.
        Column {
            NetworkPluginSection("Network Access", plugins[Section.NETWORK].orEmpty(), modelHome)
            RemoteAccessPluginSection("Remote Access", plugins[Section.REMOTE_ACCESS].orEmpty(), modelHome)
            SoftwarePluginSection(
                "Software",
                plugins[Section.AGENT].orEmpty(),
                plugins[Section.NET_SHARE].orEmpty(),
                modelHome
            )
        }
    }

    /**
     * Shown while nobody is signed in: the plugin tiles need a user, so only the way to log in is
     * offered.
     */
    @Composable
    private fun NoAccessTiles() {
        val navigator = getKoin().get<Navigator>()
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("You are not logged in.")
            IconProgressLink(
                icon = Icons.Default.Person,
                label = "Login",
                onClick = { navigator.navigateTo(LoginScreen()) }
            )
        }
    }
}

/**
 * The older top bar of the home screen: the user's icon and name, the simple-mode switch (only
 * when a profile is installed and the VPN is ready) and the settings button. The home screen
 * draws the newer one, HomeTopBar (001_toolbox Home_topbar.kt); this one is unused.
 */
@Composable
fun AboveLoginButton(modelHome: HomeScreenModel, user: Authentication?) {
    // The switcher starts hidden and appears only after the first effect run sets its flag.
    val kissSwitcherVisible = remember { mutableStateOf(false) }
    val vpnConnected by modelHome.vpnStore.connected.collectAsState()
    val vpnReady by modelHome.vpnStore.readyToConnect.collectAsState()
    val profileInstalled by modelHome.profileStore.profileInstalled.updates.collectAsState(initial = null)

    // The three collected values are only restart keys; readyForKissMode() reads the stores
    // itself, so any change to them re-evaluates visibility.
    LaunchedEffect(vpnConnected, vpnReady, profileInstalled) {
        kissSwitcherVisible.value = modelHome.readyForKissMode()
    }

    TopNavigation(
        title = {
            IconAndUsername(user = user, logoIcon = modelHome.windowSettings.logoIcon)
        },
        action = {
            // Show kiss mode switcher if ready.
            if (kissSwitcherVisible.value) {
                KissSwitcher(
                    modelHome.windowSettings,
                    modelHome.navigator,
                    modifier = Modifier.scale(0.80f)
                )
            }

            SettingsButton(modelHome.navigator)
        },
        showBackButton = false
    )
}
