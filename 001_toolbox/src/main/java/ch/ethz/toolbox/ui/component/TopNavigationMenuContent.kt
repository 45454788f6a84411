/*
 * Builds the entries of the top navigation dropdown menu, along with the small label and icon
 * composables they use. TopNavigationMenuContent is constructed with everything it needs and
 * invoked inside the dropdown's ColumnScope. Each entry's click navigates through the Navigator,
 * launches a suspend action on coroutineScope or opens a web page, and then sets showMenu to
 * false. The messages entry and its divider appear only when hasMessages is true, with a label
 * derived from the messages list. The accountText and signOutAndNavigate overloads adapt other
 * inputs to the same label or action.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.CheckBox
import androidx.compose.material.icons.outlined.CheckBoxOutlineBlank
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.backend.auth.Authentication
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.backend.http.MessageType
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.messaging.MessagesScreen
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.help.HelpScreen
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel
import ch.ethz.toolbox.ui.screen.info.InfoScreen
import ch.ethz.toolbox.ui.screen.login.LoginScreen
import ch.ethz.toolbox.ui.screen.provider.updateRequired
import ch.ethz.toolbox.ui.screen.settings.SettingsScreen
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
// The menu calls the helpers below, which the home top bar calls too, by names of its own
import ch.ethz.toolbox.ui.component.messageSummaryText as MessagesLabel
import ch.ethz.toolbox.ui.component.messagesItemIcon as MessagesIcon
import ch.ethz.toolbox.ui.component.alwaysOnTopText as AlwaysOnTopLabel
import ch.ethz.toolbox.ui.component.alwaysOnTopIcon as AlwaysOnTopIcon
import ch.ethz.toolbox.ui.component.settingsText as SettingsLabel
import ch.ethz.toolbox.ui.component.settingsIcon as SettingsIcon
import ch.ethz.toolbox.ui.component.infoText as InfoLabel
import ch.ethz.toolbox.ui.component.infoIcon as InfoIcon
import ch.ethz.toolbox.ui.component.helpText as HelpLabel
import ch.ethz.toolbox.ui.component.helpIcon as HelpIcon
import ch.ethz.toolbox.ui.component.browserText as WebSettingsLabel
import ch.ethz.toolbox.ui.component.browserIcon as WebSettingsIcon
import ch.ethz.toolbox.ui.component.accountText as UsernameLabel
import ch.ethz.toolbox.ui.component.accountIcon as LogoutIcon
import ch.ethz.toolbox.ui.component.signOutAndNavigate as logout

/**
 * Mixes plain values and state holders. hasMessages, alwaysOnTop, enableAllButtons and username
 * are fixed at construction, so new values need a new instance. messages and authBaseUrl are read
 * during composition or a click, and showMenu is written on every click.
 */
internal class TopNavigationMenuContent(
    private val hasMessages: Boolean,
    private val navigator: Navigator,
    private val coroutineScope: CoroutineScope,
    private val windowSettings: WindowSettings,
    private val enableAllButtons: Boolean,
    private val authBaseUrl: State<String>,
    private val authStore: AuthenticationStore,
    private val messages: MutableState<List<Message>>,
    private val showMenu: MutableState<Boolean>,
    private val alwaysOnTop: Boolean,
    private val username: String
) {

    /**
     * Emits the entries in a fixed order: messages and a divider when present, always-on-top,
     * settings, about, help, a divider, account settings, and finally the signed-in user entry,
     * which logs out.
     */
    @Composable
    operator fun invoke(
        dropdownMenuScope: ColumnScope
    ) {
        if (hasMessages) {
            // Counting reads messages.value during composition, so replacing the list recomposes
            // this menu. Messages whose type is neither INFO nor ALERT count in neither total.
            val infoCount = messages.value.count { it.type == MessageType.INFO }
            val alertCount = messages.value.count { it.type == MessageType.ALERT }
            // Summary such as "2 Infos & 1 Alerts", omitting empty categories
            val label = buildList {
                // With 4 INFO and no ALERT messages only "4 Infos" is added, so the join has
                // nothing to separate. With neither type present the list is empty, and so is the
                // label.
                if (infoCount > 0) add("$infoCount Infos")
                if (alertCount > 0) add("$alertCount Alerts")
            }.joinToString(" & ")
            // Each click lambda in this menu is remembered against the objects it calls, so
            // recompositions reuse it while those objects stay the same.
            DropdownMenuItem(
                text = {
                    MessagesLabel(label = label)
                },
                onClick = remember(navigator) {
                    {
                        navigator.navigateTo(MessagesScreen())
                        showMenu.value = false
                    }
                },
                leadingIcon = {
                    MessagesIcon(windowSettings = windowSettings)
                }
            )
            // This divider belongs to the messages entry and is skipped along with it.
            HorizontalDivider()
        }

        // Label and icon read the alwaysOnTop constructor value rather than windowSettings' flow,
        // so they show what the caller passed in. The entry is disabled when enableAllButtons is
        // false.
        DropdownMenuItem(
            text = {
                AlwaysOnTopLabel(alwaysOnTop = alwaysOnTop)
            },
            onClick = remember(coroutineScope, windowSettings) {
                {
                    coroutineScope.launch {
                        toggleAlwaysOnTop(windowSettings = windowSettings)
                    }
                    // showMenu is cleared without waiting for the launched toggle to finish.
                    showMenu.value = false
                }
            },
            leadingIcon = {
                AlwaysOnTopIcon(alwaysOnTop = alwaysOnTop)
            },
            enabled = enableAllButtons
        )
        // Settings is disabled while updateRequired.current is true. The messages, about and help
        // entries have no such guard.
        DropdownMenuItem(
            text = {
                SettingsLabel()
            },
            onClick = remember(navigator) {
                {
                    navigator.navigateTo(SettingsScreen())
                    showMenu.value = false
                }
            },
            leadingIcon = {
                SettingsIcon()
            },
            enabled = updateRequired.current.not()
        )
        DropdownMenuItem(
            text = {
                InfoLabel()
            },
            onClick = remember(navigator) {
                {
                    navigator.navigateTo(InfoScreen())
                    showMenu.value = false
                }
            },
            leadingIcon = {
                InfoIcon()
            }
        )
        DropdownMenuItem(
            text = {
                HelpLabel()
            },
            onClick = remember(navigator) {
                {
                    navigator.navigateTo(HelpScreen())
                    showMenu.value = false
                }
            },
            leadingIcon = {
                HelpIcon()
            }
        )
        HorizontalDivider()
        DropdownMenuItem(
            text = {
                WebSettingsLabel()
            },
            onClick = remember(authBaseUrl) {
                {
                    // The URL is assembled from authBaseUrl.value when clicked, not when the
                    // lambda was remembered, so a changed base is picked up. A new DeviceDesktop
                    // is created for each click.
                    DeviceDesktop().openUrlInBrowser(url = "${authBaseUrl.value}/api/uaa/settings")
                    showMenu.value = false
                }
            },
            leadingIcon = {
                WebSettingsIcon()
            },
            enabled = enableAllButtons
        )
        // The entry is labelled with the username, but its action is signing out. It has no
        // enabled argument, so it stays usable even when enableAllButtons is false.
        DropdownMenuItem(
            text = {
                UsernameLabel(username)
            },
            onClick = remember(coroutineScope, authStore, navigator) {
                {
                    // logout is the local alias of signOutAndNavigate. It runs in a coroutine
                    // because it suspends, and showMenu is cleared without waiting for it.
                    coroutineScope.launch {
                        logout(
                            authStore = authStore,
                            navigator = navigator
                        )
                    }
                    showMenu.value = false
                }
            },
            leadingIcon = {
                LogoutIcon()
            }
        )
    }
}

@Composable
internal fun messageSummaryText(label: String) {
    Text(label)
}

/**
 * A warning sign, since the entry shows only when there are messages.
 */
@Composable
internal fun messagesItemIcon(windowSettings: WindowSettings) {
    // The tint is chosen at composition: errorDark when windowSettings.isDarkTheme() is true,
    // otherwise errorLight.
    Icon(
        Icons.Outlined.Warning,
        contentDescription = "Messages",
        tint = if (windowSettings.isDarkTheme()) errorDark else errorLight
    )
}

@Composable
internal fun alwaysOnTopText(alwaysOnTop: Boolean) {
    // The label names the action a click would take, so it states the opposite of the current
    // setting.
    Text(if (alwaysOnTop) "Disable always on top" else "Enable always on top")
}

@Composable
internal fun alwaysOnTopIcon(alwaysOnTop: Boolean) {
    // A checked box while the setting is on, an empty one while it is off.
    Icon(
        imageVector = if (alwaysOnTop) Icons.Outlined.CheckBox else Icons.Outlined.CheckBoxOutlineBlank,
        contentDescription = "Toggle always on top"
    )
}

/**
 * Flips always-on-top, stores it and rebuilds the window.
 */
internal suspend fun toggleAlwaysOnTop(windowSettings: WindowSettings) {
    // Makes the same call as the private updateWindowSettings in TopNavigationIconButton.kt. The
    // menu calls it by this name directly, without an alias.
    windowSettings.toggleAlwaysOnTopAndMoveable()
}

@Composable
internal fun settingsText() {
    Text("Settings")
}

@Composable
internal fun settingsIcon() {
    Icon(Icons.Outlined.Settings, contentDescription = "Settings")
}

@Composable
internal fun infoText() {
    Text("About")
}

@Composable
internal fun infoIcon() {
    Icon(Icons.Outlined.Info, contentDescription = "About")
}

@Composable
internal fun helpText() {
    Text("Help")
}

@Composable
internal fun helpIcon() {
    Icon(Icons.AutoMirrored.Outlined.HelpOutline, contentDescription = "Help")
}

@Composable
internal fun browserText() {
    Text("Account settings")
}

@Composable
internal fun browserIcon() {
    Icon(Icons.Outlined.ManageAccounts, contentDescription = "Account settings")
}

/**
 * Shows who is signed in; the entry logs that user out.
 */
@Composable
internal fun accountText(username: String) {
    // An empty username shows "Guest". The overload below turns a null Authentication, or one with
    // a null user, into "", so that case also shows "Guest". Ten dp of padding follow the text.
    Text(username.ifEmpty { "Guest" }, textAlign = TextAlign.Center, modifier = Modifier.padding(end = 10.dp))
}

// The file's imports alias the short names, so the overloads call by the full name.
@Composable
internal fun accountText(user: Authentication?) =
    ch.ethz.toolbox.ui.component.accountText(user?.user?.username.orEmpty())

@Composable
internal fun accountIcon() {
    Icon(Icons.AutoMirrored.Outlined.Logout, contentDescription = "Logout")
}

/**
 * Signs the user out, ending the browser session too, and shows the login screen.
 */
internal suspend fun signOutAndNavigate(authStore: AuthenticationStore, navigator: Navigator) {
    // Navigation waits for logout to return. If logout throws, the login screen is not shown and
    // the exception propagates out of this function.
    authStore.logout(userInitiated = true)
    navigator.navigateTo(LoginScreen())
}

/**
 * Delegates to the overload above, using modelHome.userStore as the store.
 */
internal suspend fun signOutAndNavigate(modelHome: HomeScreenModel, navigator: Navigator) =
    ch.ethz.toolbox.ui.component.signOutAndNavigate(authStore = modelHome.userStore, navigator = navigator)
