/*
 * Builds the entries of the app's overflow dropdown menu inside a caller-provided ColumnScope,
 * driven entirely by parameters and shared MutableState. A message summary row appears only when
 * hasMessages is true. It is followed by an always-on-top toggle, the Settings, About and Help
 * rows, and a logout row labelled with the username. Every row's click handler sets showMenu to
 * false, so the caller's menu closes after any selection. Actions that must suspend (window
 * toggling and logout) run in the supplied coroutineScope rather than in the click handler itself.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.backend.http.MessageType
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.messaging.MessagesScreen
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.authentication.AuthenticationScreen
import ch.ethz.toolbox.ui.screen.help.HelpScreen
import ch.ethz.toolbox.ui.screen.info.InfoScreen
import ch.ethz.toolbox.ui.screen.provider.updateRequired
import ch.ethz.toolbox.ui.screen.settings.SettingsScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * enableAllButtons gates only the always-on-top row, and alwaysOnTop only picks that row's label;
 * the other rows are enabled independently.
 */
@Composable
internal fun ColumnScope.DropdownMenuContent(
    hasMessages: Boolean,
    navigator: Navigator,
    coroutineScope: CoroutineScope,
    windowSettings: WindowSettings,
    enableAllButtons: Boolean,
    authStore: AuthenticationStore,
    messages: MutableState<List<Message>>,
    showMenu: MutableState<Boolean>,
    alwaysOnTop: Boolean,
    username: String
) {
    if (hasMessages) {
        // Both counts read the same snapshot of messages, and a message whose type is neither INFO
        // nor ALERT adds to neither.
        val countInfos = messages.value.count { it.type == MessageType.INFO }
        val countAlerts = messages.value.count { it.type == MessageType.ALERT }

        // Zero counts are left out, so 2 infos and 1 alert give "2 Infos & 1 Alerts", 0 infos and
        // 3 alerts give "3 Alerts", and if both are zero the label is an empty string even though
        // the row is still shown.
        val text = buildList {
            if (countInfos > 0) {
                add("$countInfos Infos")
            }

            if (countAlerts > 0) {
                add("$countAlerts Alerts")
            }
        }.joinToString(" & ")

        // The click lambda is re-created only when navigator changes; showMenu is captured as the
        // state object, so its write still reaches the current menu state.
        DropdownMenuItem(text = { Text(text) }, onClick = remember(navigator) {
            {
                navigator.navigateTo(MessagesScreen())
                showMenu.value = false
            }
        }, leadingIcon = { Icon(imageVector = Icons.Default.Email, contentDescription = null) })
        HorizontalDivider()
    }

    // Clicking closes the menu at once, while toggleWindow runs later inside the launched
    // coroutine.
    DropdownMenuItem(text = { Text(if (alwaysOnTop) "Disable always on top" else "Enable always on top") },
                     onClick = remember(coroutineScope, windowSettings) {
                         {
                             coroutineScope.launch { windowSettings.toggleWindow() }
                             showMenu.value = false
                         }
                     },
                     enabled = enableAllButtons,
                     leadingIcon = {
                         Icon(imageVector = Icons.Default.Fullscreen, contentDescription = null)
                     })

    // Settings button - disabled when update is required
    DropdownMenuItem(text = { Text("Settings") }, onClick = remember(navigator) {
        {
            navigator.navigateTo(SettingsScreen())
            showMenu.value = false
        }
    }, leadingIcon = { Icon(imageVector = Icons.Default.Settings, contentDescription = null) },
                     enabled = !updateRequired.current)
    DropdownMenuItem(text = { Text("About") }, onClick = remember(navigator) {
        {
            navigator.navigateTo(InfoScreen())
            showMenu.value = false
        }
    }, leadingIcon = { Icon(imageVector = Icons.Default.Info, contentDescription = null) },
                     enabled = true)
    DropdownMenuItem(text = { Text("Help") }, onClick = remember(navigator) {
        {
            navigator.navigateTo(HelpScreen())
            showMenu.value = false
        }
    }, leadingIcon = { Icon(imageVector = Icons.Default.Help, contentDescription = null) },
                     enabled = true)
    HorizontalDivider()

    // The row label is the username, and the Logout icon carries the only content description in
    // the menu.
    DropdownMenuItem(
        text = { Text(username, textAlign = TextAlign.Center, modifier = Modifier.padding(end = 10.dp)) }, onClick = remember(coroutineScope, authStore, navigator) {
            {
                // The menu closes synchronously, before this coroutine gets past the 100 ms delay.
                // After the delay, stored authentication is cleared first, and only then does
                // navigation move to the authentication screen.
                coroutineScope.launch {
                    delay(100)
                    authStore.clear()

                    navigator.clearAndNavigateTo(AuthenticationScreen())
                }

                showMenu.value = false
            }
        }, leadingIcon = { Icon(Icons.Default.Logout, "Logout") }, enabled = true)
}
