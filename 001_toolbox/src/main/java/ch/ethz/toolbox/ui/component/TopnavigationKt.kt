/*
 * Draws the app's top bar and pulls its collaborators (window settings, navigator, messaging,
 * authentication and environment stores) from Koin. Flows from those stores are turned into
 * Compose state: the message list, the signed-in username and the auth base URL. That state is
 * then read by the inbox badge and passed to the dropdown menu. When the window's focusFlash flag
 * is set, the bar background jumps to a flash colour, then the animation's finished listener
 * clears the flag and it fades back. On first composition the title text requests focus.
 */
@file:JvmName("TopnavigationKt")

package ch.ethz.toolbox.ui.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material.icons.outlined.PowerSettingsNew
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.messaging.MessagingStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.theme.backgroundDark
import ch.ethz.toolbox.ui.theme.backgroundLight
import ch.ethz.toolbox.ui.theme.secondaryLight
import ch.ethz.toolbox.ui.theme.surfaceBrightDark
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

/**
 * Top app bar with a title, an optional back/close button, a message and navigation menu, and
 * optional pin and exit buttons. When enableAllButtons is false, the icon buttons are disabled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Suppress("ComplexMethod")
fun TopNavigation(
    title: @Composable () -> Unit = {},
    titleText: String = "",
    action: @Composable () -> Unit = {},
    showBackButton: Boolean = true,
    showCloseButton: Boolean = true,
    showHorizontalDivider: Boolean = true,
    enableAllButtons: Boolean = true
) {
    // Each dependency is looked up with Koin's get on every recomposition, so all five must be
    // registered or the lookup throws.
    val koin = getKoin()
    val windowSettings: WindowSettings = koin.get()
    val navigator: Navigator = koin.get()
    val messageStore: MessagingStore = koin.get()
    val authStore: AuthenticationStore = koin.get()
    val env: EnvironmentStore = koin.get()

    // The MutableState holder is kept next to the delegated var so that the menu content gets the
    // same holder this composable writes to from the collector below.
    val messagesState = remember { mutableStateOf(emptyList<Message>()) }
    var messages by messagesState

    val scope = rememberCoroutineScope()

    // The mapper ignores the emitted value and rereads the default environment's authBaseUrl each
    // time userEnv updates. distinctUntilChanged drops unchanged URLs, and the initial value is
    // the same URL, so the state is filled before the first emission. The State object itself is
    // passed to the menu.
    val authBaseUrl = env.userEnv.updates
        .map { env.defaultEnvironment.config.endpoint.authBaseUrl }
        .distinctUntilChanged()
        .collectAsState(env.defaultEnvironment.config.endpoint.authBaseUrl)

    // This starts as null until the store emits. The username becomes an empty string when the
    // authentication, its user or the username is null.
    val authentication by authStore.auth.collectAsState(null)
    val username = authentication?.user?.username.orEmpty()

    // The expanded flag is shared with the menu content, so the menu can close itself as well as
    // being dismissed here.
    val showMenuState = remember { mutableStateOf(false) }
    var showMenu by showMenuState

    // Background animation using focusFlash
    val flashTrigger = windowSettings.focusFlash.value

    // The theme is checked on every composition, so switching themes changes the flash and normal
    // colours without any other state.
    val flashColor = if (windowSettings.isDarkTheme()) {
        surfaceBrightDark   // dark flash
    } else {
        secondaryLight   // light flash
    }

    val normalColor = if (windowSettings.isDarkTheme()) {
        backgroundDark
    } else {
        backgroundLight
    }

    // Example: focusFlash becomes true, so the target is flashColor with a 0 ms tween and the
    // colour jumps at once. The finished listener then sets focusFlash to false, recomposition
    // targets normalColor, and a 180 ms linear fade runs. If the flag were never cleared, the bar
    // would stay in the flash colour and setting it to true again would trigger nothing.
    val animatedColor by animateColorAsState(
        targetValue = if (flashTrigger) flashColor else normalColor,
        animationSpec = tween(
            durationMillis = if (flashTrigger) 0 else 180, // fade-out duration
            easing = LinearEasing
        ),
        finishedListener = {
            if (flashTrigger) {
                // The listener captured the flashTrigger of the composition that started the
                // animation, so only the flash-in run clears the flag. The fade-out run leaves it
                // alone.
                windowSettings.focusFlash.value = false
            }
        }
    )

    // The requester is remembered, so it survives recomposition and the LaunchedEffect keyed on it
    // runs only once.
    val focusRequesterTitle = remember { FocusRequester() }

    Column {
        TopAppBar(
            title = {
                title()
                Text(text = titleText,
                    modifier = Modifier
                        .focusable()
                        .focusRequester(focusRequesterTitle))
            },
            navigationIcon = {
                if (showBackButton) {
                    // The navigation slot pops the navigator, although it shows a Close icon. Like
                    // every icon button here, it is disabled when enableAllButtons is false.
                    IconButton(
                        onClick = { navigator.pop() },
                        modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                        enabled = enableAllButtons
                    ) {
                        Icon(Icons.Outlined.Close,
                            contentDescription = "Close"
                        )
                    }
                }
            },
            actions = {
                action()

                val alwaysOnTop = windowSettings.alwaysOnTop.value
                val hasMessages = messages.isNotEmpty()

                Box {
                    // The Box wraps this button and the DropdownMenu so the menu is anchored to
                    // the inbox icon. Clicking only sets the shared flag that the menu reads.
                    IconButton(
                        onClick = { showMenu = true },
                        modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                        enabled = enableAllButtons
                    ) {
                        // The tint is white at 0.80 alpha on the dark theme and black at 0.75
                        // alpha on the light theme.
                        val isDark = windowSettings.isDarkTheme()
                        val baseTint = (if (isDark) Color.White else Color.Black)
                            .copy(alpha = if (isDark) 0.80f else 0.75f)

                        BadgedBox(
                            badge = {
                                if (hasMessages) {
                                    // The colour scheme is read here because it needs composition,
                                    // and the Canvas draw lambda is not composable.
                                    val errorColor = MaterialTheme.colorScheme.error
                                    // An 8 dp canvas with a 4 dp radius circle drawn at its centre
                                    // gives a dot that fills the canvas. It is drawn only while
                                    // the list is non-empty.
                                    Canvas(modifier = Modifier.size(8.dp)) {
                                        drawCircle(
                                            color = errorColor,
                                            radius = 4.dp.toPx()
                                        )
                                    }
                                }
                            }
                        ) {
                            Icon(Icons.Outlined.Inbox,
                                contentDescription = "Messages"
                                ,
                                tint = baseTint
                            )
                        }
                    }

                    DropdownMenu(
                        expanded = showMenu,
                        onDismissRequest = { showMenu = false }
                    ) {
                        // The helper returns a function that is then invoked with this, the
                        // ColumnScope receiver of the DropdownMenu content, so its items lay out
                        // in the menu's column.
                        TopNavigationMenuContent(
                            hasMessages = hasMessages,
                            navigator = navigator,
                            coroutineScope = scope,
                            windowSettings = windowSettings,
                            enableAllButtons = enableAllButtons,
                            authBaseUrl = authBaseUrl,
                            authStore = authStore,
                            messages = messagesState,
                            showMenu = showMenuState,
                            alwaysOnTop = alwaysOnTop,
                            username = username
                        )(this)
                    }
                }

                if (showCloseButton) {
                    // Pins the window on top or lets it hide behind others.
                    TopNavigationIconButton(
                        coroutineScope = scope,
                        windowSettings = windowSettings,
                        enableAllButtons = enableAllButtons
                    )()

                    // The Exit label appears as a plain tooltip placed above the button.
                    TooltipBox(
                        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                            TooltipAnchorPosition.Above
                        ),
                        tooltip = { PlainTooltip { Text("Exit") } },
                        state = rememberTooltipState()
                    ) {
                        IconButton(
                            onClick = {
                                scope.launch {
                                    // Settings are saved before the exit is requested. Both run in
                                    // order inside one coroutine from the composition's scope, so
                                    // the save completes before exitApplication is called.
                                    windowSettings.saveSettings()
                                    // Trigger the exit event via WindowSettings
                                    windowSettings.exitApplication()
                                }
                            },
                            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
                            enabled = enableAllButtons
                        ) {
                            Icon(Icons.Outlined.PowerSettingsNew,
                                contentDescription = "Exit"
                            )
                        }
                    }
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = animatedColor
            ),
        )

        // The 1 dp divider sits below the bar inside the same Column.
        if (showHorizontalDivider) {
            HorizontalDivider(thickness = 1.dp)
        }
    }

    // The title takes the focus once the bar is laid out, so screen readers announce it.
    LaunchedEffect(focusRequesterTitle) {
        // Focusing the title here, after the Column has been composed, means the requester is
        // already attached to the Text modifier.
        focusRequesterTitle.requestFocus()
    }

    // react to external flow updates
    LaunchedEffect(Unit) {
        // collect suspends for as long as this composable stays in composition and is cancelled
        // when it leaves. A null emission is stored as an empty list, which hides the badge.
        messageStore.messages.updates.collect { messagesNew ->
            messages = messagesNew ?: emptyList()
        }
    }
}
