/*
 * Builds the home screen's top bar: a row split into three equal-width slots holding a logo that
 * follows the theme, the tool's own logo, and a menu with an exit button, with a thin divider
 * below. The bar's background jumps to a brighter color whenever the window settings' focus flag
 * is set, then fades back; clearing that flag is what starts the fade. While the messaging store
 * holds messages, the menu icon turns into an error-tinted bell and the dropdown starts with a
 * count summary. Menu items navigate through the shared navigator, toggle always-on-top, open the
 * account page in a browser or sign out, each closing the menu afterwards.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.PowerSettingsNew
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TooltipScope
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.backend.auth.Authentication
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.backend.http.MessageType
import ch.ethz.toolbox.device.DeviceDesktop
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.eth_logo_dark
import ch.ethz.toolbox.generated.resources.eth_logo_light
import ch.ethz.toolbox.messaging.MessagesScreen
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.accountIcon
import ch.ethz.toolbox.ui.component.accountText
import ch.ethz.toolbox.ui.component.alwaysOnTopIcon
import ch.ethz.toolbox.ui.component.alwaysOnTopText
import ch.ethz.toolbox.ui.component.browserIcon
import ch.ethz.toolbox.ui.component.browserText
import ch.ethz.toolbox.ui.component.helpIcon
import ch.ethz.toolbox.ui.component.helpText
import ch.ethz.toolbox.ui.component.infoIcon
import ch.ethz.toolbox.ui.component.infoText
import ch.ethz.toolbox.ui.component.messageSummaryText
import ch.ethz.toolbox.ui.component.messagesItemIcon
import ch.ethz.toolbox.ui.component.settingsIcon
import ch.ethz.toolbox.ui.component.settingsText
import ch.ethz.toolbox.ui.component.signOutAndNavigate
import ch.ethz.toolbox.ui.component.toggleAlwaysOnTop
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.help.HelpScreen
import ch.ethz.toolbox.ui.screen.info.InfoScreen
import ch.ethz.toolbox.ui.screen.provider.updateRequired
import ch.ethz.toolbox.ui.screen.settings.SettingsScreen
import ch.ethz.toolbox.ui.theme.backgroundDark
import ch.ethz.toolbox.ui.theme.backgroundLight
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.secondaryLight
import ch.ethz.toolbox.ui.theme.surfaceBrightDark

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.getKoin

/**
 * Draws the bar for the given user, who may be null and is only passed on to the sign-out item's
 * label. The navigator, messaging store and environment store are looked up from Koin on each
 * recomposition rather than passed in, while window settings come from the home screen model.
 */
@Composable
fun HomeTopBar(user: Authentication?, modelHome: HomeScreenModel) {
    // The same navigator serves the message summary, settings, info and help items and the
    // sign-out flow, so all of them move within one navigation stack.
    val navigator = getKoin().get<Navigator>()
    val windowSettings = modelHome.windowSettings
    val messagingStore = getKoin().get<MessagingStore>()
    val environmentStore = getKoin().get<EnvironmentStore>()
    // The scope is bound to this composable, so the always-on-top toggle, the sign-out and the
    // exit action launched from here are cancelled if the bar leaves composition.
    val scope = rememberCoroutineScope()
    // When the user environment is null it falls back to the default environment's auth URL.
    // distinctUntilChanged skips updates that leave the URL the same. The initial value is the
    // default URL, so the browser item has a usable link before any update arrives.
    val authBaseUrl by environmentStore.userEnv.updates
        .map { (it ?: environmentStore.defaultEnvironment).config.endpoint.authBaseUrl }
        .distinctUntilChanged()
        .collectAsState(environmentStore.defaultEnvironment.config.endpoint.authBaseUrl)

    // Every menu item and the dismiss callback set this back to false, so the menu closes after
    // any action or an outside click.
    var menuUnderIconExpanded by remember { mutableStateOf(false) }
    // Observe current messages locally to color the menu icon
    var messages by remember { mutableStateOf(listOf<Message>()) }
    // The Unit key starts collection once when the bar enters composition and cancels it when the
    // bar leaves. A null update becomes an empty list, so hasMessages is then false and the plain
    // menu icon returns.
    LaunchedEffect(Unit) {
        messagingStore.messages.updates.collect { messages = it ?: emptyList() }
    }
    // Read once per composition and passed to both the toggle's text and its icon, so the label
    // and icon always show the same state.
    val isAlwaysOnTop = windowSettings.alwaysOnTop.value
    val hasMessages = messages.isNotEmpty()

    // Flash background on focus gain, then fade back to theme-dependent default
    val isDark = windowSettings.isDarkTheme()
    // The flash color and the resting color are each picked by theme, e.g. dark theme flashes
    // surfaceBrightDark and rests on backgroundDark.
    val flashTarget = if (isDark) surfaceBrightDark else secondaryLight
    val baseTarget = if (isDark) backgroundDark else backgroundLight
    val shouldFlash = windowSettings.focusFlash.value
    // Example: focusFlash becomes true, so the target is the flash color with a 0 ms tween and the
    // color jumps at once. The finished listener clears the flag, the next composition targets the
    // resting color, and a 180 ms linear fade runs back.
    val targetColor = if (shouldFlash) flashTarget else baseTarget
    // The tween's duration also hangs on shouldFlash. The flash is instant, while only the return
    // to the base color is animated.
    val tintColorValue by animateColorAsState(
        targetValue = targetColor,
        animationSpec = tween(
            durationMillis = if (shouldFlash) 0 else 180,
            delayMillis = 0,
            easing = LinearEasing
        ),
        finishedListener = {
            if (shouldFlash) {
                // Only the flash animation clears the flag. The fade back finishes with
                // shouldFlash false, so it leaves the flag alone and cannot start a loop.
                windowSettings.focusFlash.value = false
            }
        }
    )

    // The column stacks the bar row over a 1 dp divider.
    Column {
        // The background is applied before the padding, so the tint also fills the padded edges of
        // the bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(tintColorValue)
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left third: ETH logo in menu bar
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                // The logo follows the same isDarkTheme check as the colors, so it swaps together
                // with the bar's tint.
                Image(
                    painter = painterResource(
                        if (windowSettings.isDarkTheme()) Res.drawable.eth_logo_dark else Res.drawable.eth_logo_light
                    ),
                    contentDescription = "ETH Logo",
                    modifier = Modifier.height(50.dp)
                )
            }

            // Center third: Tool logo in menu bar
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // With a null content description, accessibility tools treat this logo as
                // decorative.
                Image(
                    painter = windowSettings.logoIcon.painter(),
                    contentDescription = null,
                    modifier = Modifier.size(34.dp)
                )
            }

            // Right third: Menu icon
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                // The menu button and the exit button sit side by side at the right end of the
                // last slot.
                Row(verticalAlignment = Alignment.CenterVertically) {

                    // The dropdown is placed in the same Box as the menu button, so DropdownMenu,
                    // which positions itself against its parent, opens under the icon.
                    Box(contentAlignment = Alignment.TopStart) {
                        IconButton(
                            onClick = { menuUnderIconExpanded = true },
                            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
                        ) {
                            // The bell only replaces the menu icon while the list is non-empty.
                            // Its tint switches from the local content color to the theme's error
                            // color at the same moment.
                            val imageVector = if (hasMessages) Icons.Outlined.Notifications else Icons.Filled.Menu
                            Icon(
                                imageVector = imageVector,
                                contentDescription = "Menu",
                                tint = if (hasMessages) {
                                    if (windowSettings.isDarkTheme()) errorDark else errorLight
                                } else {
                                    LocalContentColor.current
                                }
                            )
                        }

                        DropdownMenu(
                            expanded = menuUnderIconExpanded,
                            onDismissRequest = { menuUnderIconExpanded = false }
                        ) {
                            // If there are messages, show a clickable summary as the first item
                            if (hasMessages) {
                                // Only INFO and ALERT messages are counted, each type once through
                                // the list.
                                val infoCount = messages.count { it.type == MessageType.INFO }
                                val alertCount = messages.count { it.type == MessageType.ALERT }
                                // A part is added only for a nonzero count. Example: 2 infos and 0
                                // alerts give "2 Infos", and 1 info with 3 alerts give "1 Infos &
                                // 3 Alerts".
                                val summary = buildList {
                                    if (infoCount > 0) add("$infoCount Infos")
                                    if (alertCount > 0) add("$alertCount Alerts")
                                }.joinToString(" & ")
                                // Choosing the summary opens the messages screen and closes the
                                // menu, whatever the counts are.
                                DropdownMenuItem(
                                    text = {
                                        messageSummaryText(summary)
                                    },
                                    onClick = {
                                        navigator.navigateTo(MessagesScreen())
                                        menuUnderIconExpanded = false
                                    },
                                    leadingIcon = {
                                        messagesItemIcon(windowSettings)
                                    }
                                )
                                // This divider, like the summary, appears only when messages
                                // exist, keeping the summary apart from the fixed items.
                                HorizontalDivider()
                            }
                            // "Always On Top" toggle
                            DropdownMenuItem(
                                text = {
                                    alwaysOnTopText(isAlwaysOnTop)
                                },
                                onClick = {
                                    scope.launch { toggleAlwaysOnTop(windowSettings) }
                                    menuUnderIconExpanded = false
                                },
                                leadingIcon = {
                                    alwaysOnTopIcon(isAlwaysOnTop)
                                }
                            )

                            // "Settings" item, enabled only when no update is required
                            DropdownMenuItem(
                                text = { settingsText() },
                                onClick = {
                                    navigator.navigateTo(SettingsScreen())
                                    menuUnderIconExpanded = false
                                },
                                leadingIcon = { settingsIcon() },
                                enabled = !updateRequired.current
                            )

                            // Info and Help items
                            DropdownMenuItem(
                                text = { infoText() },
                                onClick = {
                                    navigator.navigateTo(InfoScreen())
                                    menuUnderIconExpanded = false
                                },
                                leadingIcon = { infoIcon() }
                            )
                            // Help behaves like Info: it pushes a new screen and closes the menu.
                            // Below it come the browser item, which appends the settings path to
                            // the latest collected auth URL, and sign-out, which runs in the bar's
                            // scope.
                            DropdownMenuItem(
                                text = { helpText() },
                                onClick = {
                                    navigator.navigateTo(HelpScreen())
                                    menuUnderIconExpanded = false
                                },
                                leadingIcon = { helpIcon() }
                            )

                            // Divider between menu sections
                            HorizontalDivider()

                            // "Open in Browser" item
                            DropdownMenuItem(
                                text = { browserText() },
                                onClick = {
                                    DeviceDesktop().openUrlInBrowser("$authBaseUrl/api/uaa/settings")
                                    menuUnderIconExpanded = false
                                },
                                leadingIcon = { browserIcon() }
                            )

                            // "Sign out" item with associated user
                            DropdownMenuItem(
                                text = { accountText(user) },
                                onClick = {
                                    scope.launch { signOutAndNavigate(modelHome, navigator) }
                                    menuUnderIconExpanded = false
                                },
                                leadingIcon = { accountIcon() }
                            )

                        }
                    }
                    // Window settings action with tooltip
                    TooltipBox(
                        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                            TooltipAnchorPosition.Above
                        ),
                        tooltip = { tooltipText() },
                        state = rememberTooltipState()
                    ) {
                        // Exit is not part of the dropdown. It launches the save-and-exit sequence
                        // straight away, with no confirmation step.
                        IconButton(
                            onClick = {
                                scope.launch { windowSettingsAction(windowSettings) }
                            },
                            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                        ) {
                            // The icon is kept in its own composable, apart from the tooltip text,
                            // which is shown above the button on hover.
                            tooltipButtonIcon()
                        }
                    }
                }
            }
        } // Close Row (top bar)
        // A 1 dp divider under the bar, outside the tinted row, so the flash does not color it.
        HorizontalDivider(thickness = 1.dp)
    }
}

/**
 * The bar's exit button, as in the top navigation: the window settings are saved, then the
 * application is asked to end.
 */
@Composable
private fun TooltipScope.tooltipText() {
    // Defined on TooltipScope because PlainTooltip needs that scope, which TooltipBox provides for
    // its tooltip slot.
    PlainTooltip { Text("Exit") }
}

/**
 * Uses the same "Exit" content description as the tooltip's text, so screen readers and the hover
 * tooltip name the action alike.
 */
@Composable
private fun tooltipButtonIcon() {
    Icon(Icons.Outlined.PowerSettingsNew, contentDescription = "Exit")
}

/**
 * The two calls run one after the other inside a coroutine, so exitApplication is only reached
 * once saveSettings has returned. If saveSettings throws, exitApplication is not reached.
 */
private suspend fun windowSettingsAction(windowSettings: WindowSettings) {
    windowSettings.saveSettings()
    windowSettings.exitApplication()
}
