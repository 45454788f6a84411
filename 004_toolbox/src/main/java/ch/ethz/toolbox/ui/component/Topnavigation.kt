/*
 * Draws a top app bar whose title, back button, message warning, always-on-top toggle and window
 * toggle all read shared services resolved through Koin. The bar's background flashes when
 * windowSettings.focusFlash is set and then fades back, and the animation's finish listener clears
 * that flag. A loop launched on entry copies the messaging store into local state, and that state
 * drives the warning icon and its tooltip. Also on first composition, focus is requested on the
 * title text.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.backend.http.MessageType
import ch.ethz.toolbox.messaging.MessagesScreen
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.theme.backgroundDark
import ch.ethz.toolbox.ui.theme.backgroundLight
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.secondaryLight
import ch.ethz.toolbox.ui.theme.surfaceBrightDark

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.compose.getKoin

@Composable
fun TopNavigation(
    title: @Composable () -> Unit = {},
    titleText: String = "",
    action: @Composable () -> Unit = {},
    showBackButton: Boolean = true,
    showCloseButton: Boolean = true,
    showHorizontalDivider: Boolean = true,
    enableAllButtons: Boolean = true,
) {
    val koin = getKoin()
    val windowSettings = koin.get<WindowSettings>()
    val navigator = getKoin().get<Navigator>()

    val messagingStore = koin.get<MessagingStore>()
    // Starts empty and is replaced wholesale by the polling loop at the bottom, and each
    // replacement recomposes the actions slot that reads it.
    var messages by remember { mutableStateOf(listOf<Message>()) }

    val scope = rememberCoroutineScope()
    // This one flag decides both the target color and the animation duration below, so the flash
    // and the fade always agree.
    val isTriggered = windowSettings.focusFlash.value
    val flash = if (windowSettings.isDarkTheme()) surfaceBrightDark else secondaryLight
    val idle = if (windowSettings.isDarkTheme()) backgroundDark else backgroundLight
    val targetColor = if (isTriggered) flash else idle
    // A triggered flash uses a zero-length tween, so the bar jumps straight to the flash color.
    // Once the flag is cleared, the bar fades back to idle linearly over 180 ms.
    val animSpec =
        tween<Color>(durationMillis = if (isTriggered) 0 else 180, easing = LinearEasing)
    // When the zero-length animation ends, the listener sets focusFlash back to false. The next
    // composition then targets idle with the 180 ms fade, so one trigger gives an instant flash
    // followed by a short fade.
    val topBarColor by animateColorAsState(
        targetValue = targetColor,
        animationSpec = animSpec,
        finishedListener = { if (isTriggered) windowSettings.focusFlash.value = false }
    )

    // Remembered so that the instance attached to the title Text below is the same one the first
    // LaunchedEffect asks for focus. The Text is made focusable so that request has a target.
    val firstTextFieldFocusRequester = remember { FocusRequester() }
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The caller's title composable is drawn first and titleText after it, so callers can pass
        // either or both.
        TopAppBar(title = {
            title()

            Text(
                text = titleText, modifier = Modifier.focusable()
                    .focusRequester(firstTextFieldFocusRequester)
            )
        }, navigationIcon = {
            if (showBackButton) {
                // Pops the navigator's current screen. Like every button here, it is disabled when
                // enableAllButtons is false.
                IconButton(
                    onClick = { navigator.pop() },
                    modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                    enabled = enableAllButtons
                ) {
                }
            }
        }, actions = {
            action()

            if (messages.isNotEmpty()) {
                // Only INFO and ALERT are counted, so messages of any other type add to neither
                // count.
                val infoMessages = messages.count { it.type == MessageType.INFO }
                val alertMessages = messages.count { it.type == MessageType.ALERT }
                // Built in order with " & " between the parts. For example, 2 infos and 3 alerts
                // give "2 Infos & 3 Alerts", and alerts alone give "3 Alerts".
                var text = ""
                if (infoMessages > 0) {
                    text += if (text.isEmpty()) "$infoMessages Infos" else " & $infoMessages Infos"
                }
                if (alertMessages > 0) {
                    text += if (text.isEmpty()) "$alertMessages Alerts" else " & $alertMessages Alerts"
                }

                TooltipBox(
                    positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                        TooltipAnchorPosition.Above
                    ),
                    tooltip = { PlainTooltip { Text(text) } },
                    state = rememberTooltipState(),
                ) {
                    // If the list holds only messages of other types, no button is drawn here and
                    // the tooltip text stays empty.
                    if (infoMessages > 0 || alertMessages > 0) {
                        // Each click pushes a new MessagesScreen instance.
                        IconButton(
                            onClick = { navigator.navigateTo(MessagesScreen()) },
                            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                            enabled = enableAllButtons
                        ) {
                            Icon(
                                Icons.Outlined.Warning,
                                contentDescription = null,
                                tint = if (windowSettings.isDarkTheme()) errorDark else errorLight
                            )
                        }
                    }
                }
            }

            if (showCloseButton) {
                // Read on every composition, so the icon and tooltip below reflect the current
                // value.
                val alwaysOnTop = windowSettings.alwaysOnTop.value

                // The tooltip names what a click will do, which is the opposite of the current
                // state read above.
                TooltipBox(
                    positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                        TooltipAnchorPosition.Above
                    ),
                    tooltip = {
                        PlainTooltip {
                            if (alwaysOnTop) {
                                Text("Allow Window to Hide")
                            } else {
                                Text("Keep Window on Top")
                            }
                        }
                    },
                    state = rememberTooltipState(),
                ) {
                    IconButton(
                        onClick = {
                            scope.launch {
                                // Launched in the composition's coroutine scope, so the toggle is
                                // cancelled if TopNavigation leaves the composition.
                                windowSettings.toggleAlwaysOnTopAndMoveable()
                            }
                        },
                        modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                        enabled = enableAllButtons
                    ) {
                        // The lock icon shows the current state: closed while the window is kept
                        // on top, open otherwise.
                        if (alwaysOnTop) {
                            Icon(Icons.Filled.Lock, "Always on top")
                        } else {
                            Icon(Icons.Filled.LockOpen, "Not always on top")
                        }
                    }
                }

                TooltipBox(
                    positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                        TooltipAnchorPosition.Above
                    ),
                    tooltip = {
                    },
                    state = rememberTooltipState(),
                ) {
                    IconButton(
                        onClick = {
                            scope.launch {
                                // Launched in the same remembered scope as the always-on-top
                                // toggle.
                                windowSettings.toggleWindow()
                            }
                        },
                        modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                        enabled = enableAllButtons
                    ) {
                    }
                }
            }
        }, colors = TopAppBarDefaults.topAppBarColors(
            containerColor = topBarColor
        )
        )
        // A 1 dp line under the bar, left out when the caller turns it off.
        if (showHorizontalDivider) {
            HorizontalDivider(thickness = 1.dp)
        }
    }
    // Keyed on Unit, so focus is requested once when TopNavigation enters the composition and not
    // on later recompositions.
    LaunchedEffect(Unit) {
        firstTextFieldFocusRequester.requestFocus()
    }

    // Poll the stored messages once per second
    LaunchedEffect(Unit) {
        // The first read happens at once, so existing messages show without a one-second wait. The
        // loop ends only when the effect is cancelled as TopNavigation leaves the composition.
        while (true) {
            // The whole list is reassigned on every pass, so the warning counts always match the
            // store's latest contents.
            messages = messagingStore.getAll()
            delay(1000)
        }
    }
}
