package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.backend.http.MessageType
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.messaging.MessagesScreen
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.help.HelpScreen
import ch.ethz.toolbox.ui.screen.info.InfoScreen
import ch.ethz.toolbox.ui.screen.provider.updateRequired
import ch.ethz.toolbox.ui.screen.settings.SettingsScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds everything the top bar's dropdown needs, so the menu body can be emitted with a single
 * invoke call.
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
     * Emits the menu items in a fixed order: messages, window and navigation entries, a divider,
     * then web settings and logout.
     */
    @Composable
    operator fun invoke(
        dropdownMenuScope: ColumnScope
    ) {
        // The messages entry and its divider appear only when hasMessages is true. If no message
        // is INFO or ALERT, the label joins to an empty string.
        if (hasMessages) {
            val infoCount = messages.value.count { it.type == MessageType.INFO }
            val alertCount = messages.value.count { it.type == MessageType.ALERT }
            // Summary such as "2 Infos & 1 Alerts", omitting empty categories
            val label = buildList {
                if (infoCount > 0) add("$infoCount Infos")
                if (alertCount > 0) add("$alertCount Alerts")
            }.joinToString(" & ")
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
            HorizontalDivider()
        }

        DropdownMenuItem(
            text = {
                AlwaysOnTopLabel(alwaysOnTop = alwaysOnTop)
            },
            onClick = remember(coroutineScope, windowSettings) {
                {
                    // The toggle runs in a coroutine, so the menu closes without waiting for it to
                    // finish.
                    coroutineScope.launch {
                        toggleAlwaysOnTop(windowSettings = windowSettings)
                    }
                    showMenu.value = false
                }
            },
            leadingIcon = {
                AlwaysOnTopIcon(alwaysOnTop = alwaysOnTop)
            },
            enabled = enableAllButtons
        )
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
                    // The base URL is read from the State at click time, so the link follows later
                    // changes without rebuilding the lambda.
                    DeviceDesktop().openUrlInBrowser(uri = "${authBaseUrl.value}/api/uaa/settings")
                    showMenu.value = false
                }
            },
            leadingIcon = {
                WebSettingsIcon()
            },
            enabled = enableAllButtons
        )
        DropdownMenuItem(
            text = {
                UsernameLabel(username)
            },
            onClick = remember(coroutineScope, authStore, navigator) {
                {
                    // Logout runs in a coroutine. The menu is hidden right away, before logout
                    // completes.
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
