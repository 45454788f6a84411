import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.client.remote.ClientRemoteStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.WindowOpened
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.navigator.SlideTransition
import ch.ethz.toolbox.ui.screen.login.LoginScreen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import org.koin.core.Koin
import org.slf4j.Logger

/** The content of the main application window. */
@Composable
fun FrameWindowScope.mainWindowContent(
    windowSettings: WindowSettings,
    log: Logger,
    koin: Koin,
    eventBus: EventBus,
    authenticationStore: AuthenticationStore,
    currentOs: OS,
    windowState: WindowState,
    clientRemoteStore: ClientRemoteStore,
    firstRun: MutableState<Boolean>,
) {
    // Stored on every recomposition so code holding windowSettings can reach this window's AWT
    // frame.
    windowSettings.frame.value = window

    // Keyed on Unit, so the settings are disposed once, when this content leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            windowSettings.dispose()
        }
    }

    log.info("loading local modules")
    val navigator = koin.get<Navigator>()

    val infoTextStore = koin.get<StoredExpandableInfoText>()

    // Main screen with navigation
    if (windowSettings.moveable.value) {
        log.debug("starting windows draggable area")
        // Only when moveable does the whole content act as a drag handle for the window.
        WindowDraggableArea {
            SlideTransition(navigator, infoTextStore)
        }
    } else {
        log.debug("starting slide transition without draggable area")
        SlideTransition(navigator, infoTextStore)
    }

    // Unit is the only key, so the effect starts once and is not restarted, though a new
    // effect object is built on each recomposition.
    LaunchedEffect(Unit, MainEventEffect(
        eventBus = eventBus,
        log = log,
        authenticationStore = authenticationStore,
        currentOs = currentOs,
        windowState = windowState,
        firstRun = firstRun,
        windowSettings = windowSettings,
        navigator = navigator,
    ))

    // Runs alongside the event effect and shares its navigator instance.
    LaunchedEffect(Unit, RemoteStoreEffect(
        clientRemoteStore = clientRemoteStore,
        log = log,
        authenticationStore = authenticationStore,
        navigator = navigator,
    ))
}

/**
 * Places the window with the vertical offset worked out for this OS, shows it, flashes the top bar
 * and emits [WindowOpened] each time it becomes visible, and shows the login screen whenever no
 * user is signed in.
 */
private fun MainEventEffect(
    eventBus: EventBus,
    log: Logger,
    authenticationStore: AuthenticationStore,
    currentOs: OS,
    windowState: WindowState,
    firstRun: MutableState<Boolean>,
    windowSettings: WindowSettings,
    navigator: Navigator,
): suspend CoroutineScope.() -> Unit = {
    windowState.position = WindowPosition(windowState.position.x, windowSettings.positionY.value)
    // The window stays hidden until it is in place, at start and after each rebuild. Compose shows
    // it once it has applied the size; making the frame visible here could come first and leave
    // the window at the size of its bare peer (0x0 or 1x1 on X11).
    firstRun.value = false
    if (currentOs == OS.MACOS) {
        windowSettings.showAndFocusWindowOnMac()
    }

    launch {
        snapshotFlow { windowSettings.windowVisible.value }.filter { it }.collect {
            log.debug("window opened")
            windowSettings.focusFlash.value = true
            eventBus.emit(WindowOpened)
        }
    }

    // The navigator sets its first screen on a background coroutine; a screen shown before that
    // would be replaced by it.
    snapshotFlow { navigator.currentScreen.value }.first { it != null }
    // A null value means the stored authentication is not loaded yet. The login screen follows a
    // missing user.
    authenticationStore.auth.filterNotNull()
        .map { it.user != null }
        .distinctUntilChanged()
        .collect { signedIn ->
            if (!signedIn && navigator.currentScreen.value !is LoginScreen) {
                log.info("no user signed in, showing the login screen")
                navigator.navigateTo(LoginScreen())
            }
        }
}

/**
 * Signs the user out and shows the login screen when the remote side withdraws the consent of
 * this client, which the user then has to give again on login.
 */
private fun RemoteStoreEffect(
    clientRemoteStore: ClientRemoteStore,
    log: Logger,
    authenticationStore: AuthenticationStore,
    navigator: Navigator,
): suspend CoroutineScope.() -> Unit = {
    var lastConsent: Boolean? = null
    // Only records fetched for a registered client carry a client id; the default record does not.
    clientRemoteStore.store.updates.filterNotNull().filter { it.clientId != null }.collect { clientRemote ->
        if (lastConsent == true && !clientRemote.consent && authenticationStore.authUser.get()?.user != null) {
            log.info("consent withdrawn for client {}, signing out", clientRemote.clientId)
            authenticationStore.logout()
            navigator.navigateTo(LoginScreen())
        }
        lastConsent = clientRemote.consent
    }
}
