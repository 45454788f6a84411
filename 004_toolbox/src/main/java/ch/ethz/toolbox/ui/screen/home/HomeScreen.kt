package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.backend.auth.Authentication
import ch.ethz.toolbox.event.WindowOpened
import ch.ethz.toolbox.plugin.Section
import ch.ethz.toolbox.plugin.filterPluginsByRoles
import ch.ethz.toolbox.ui.component.IconAndUsername
import ch.ethz.toolbox.ui.component.KissSwitcher
import ch.ethz.toolbox.ui.component.SettingsButton
import ch.ethz.toolbox.ui.component.TopNavigation
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.Layout
import org.koin.compose.getKoin

/**
 * Home screen: a top bar with the user and settings, and plugin sections filtered by the user's
 * roles.
 */
class HomeScreen : Screen {
    @Composable
    override fun Content() {
        // Inject Navigator instance into the screen.
        val navigator = getKoin().get<Navigator>()
        // Assemble the home screen state.
        val modelHome = getViewModel<HomeScreenModel>()

        // Collect the user authentication field as state in this composable for update.
        val user = modelHome.userStore.authUser.updates.collectAsState(initial = Authentication(null))

        // Re-run the dark mode effect whenever the theme changes.
        val isDarkMode = modelHome.windowSettings.isDarkTheme()
        // A theme change cancels the running effect and starts a new one with the new value.
        LaunchedEffect(isDarkMode) { applyDarkModeEffect(isDarkMode, modelHome) }

        // The effect at the end of this content is keyed on Unit, so it emits WindowOpened once
        // per entry into composition, not on recomposition.
        Layout(contentTop = {
            Column(
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                // The switcher starts hidden and appears only after the first effect run sets its
                // flag.
                TopNavigation(leadingTitle = {
                    IconAndUsername(username = user.value, logoIcon = modelHome.windowSettings.logoIcon)
                }, trailingActions = {

                    // Check if switcher should be visible.
                    val kissSwitcherVisible = remember { mutableStateOf(false) }
                    val vpnConnected by modelHome.vpnStore.connected.collectAsState(initial = false)
                    val vpnReady by modelHome.vpnStore.readyToConnect.collectAsState(initial = false)
                    val profileInstalled by modelHome.profileStore.profileInstalled.updates.collectAsState(initial = false)

                    // Determine switcher visibility depending on exposed stores.
                    LaunchedEffect(vpnConnected, vpnReady, profileInstalled) {
                        // The three collected values are only restart keys; readyForKissMode()
                        // reads the stores itself, so any change to them re-evaluates visibility.
                        kissSwitcherVisible.value = modelHome.readyForKissMode()
                    }

                    // Show kiss mode switcher if ready.
                    if (kissSwitcherVisible.value) {
                        KissSwitcher(
                            modelHome.windowSettings,
                            modelHome.navigator,
                            modifier = Modifier.scale(0.80f)
                        )
                    }

                    SettingsButton(navigator)
                })
            }
        }) {

            // Obtain list of enabled plugins.
            val enabledPlugins by modelHome.configurationManager.plugins.collectAsState(initial = emptySet())
            // Filtering runs on every recomposition, so the visible plugins follow both plugin-set
            // updates and sign-in changes. Before any user is known, the nested user passed here
            // is null.
            val allowedPlugins = filterPluginsByRoles(enabledPlugins, user.value?.user)

            // Group the enabled plugins by section.
            val plugins = allowedPlugins.groupBy { it.definition.section }

            // Compose the home screen content using plugin providers.
            NetworkPluginSection("Network Access", plugins[Section.NETWORK].orEmpty(), modelHome)
            // orEmpty() gives a section with no plugins an empty list instead of null. Plugins
            // whose section is not one of these three are never shown.
            RemoteAccessPluginSection("Remote Access", plugins[Section.REMOTE_ACCESS].orEmpty(), modelHome)
            SoftwarePluginSection("Software", plugins[Section.SOFTWARE].orEmpty(), modelHome)

            // Emit a window opened event once content is loaded.
            LaunchedEffect(Unit) { modelHome.eventBus.emit(WindowOpened) }
        }
    }
}
