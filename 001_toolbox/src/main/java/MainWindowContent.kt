import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.client.remote.ClientRemoteStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.navigator.SlideTransition

import kotlin.Unit

import org.koin.core.Koin
import org.slf4j.Logger

/** The content of the main application window. */
class MainWindowContent(
    private val windowSettings: WindowSettings,
    private val log: Logger,
    private val koin: Koin,
    private val eventBus: EventBus,
    private val authenticationStore: AuthenticationStore,
    private val currentOs: OS,
    private val windowState: WindowState,
    private val clientRemoteStore: ClientRemoteStore,
    private val firstRun: MutableState<Boolean>,
) : @Composable (FrameWindowScope.() -> Unit) {
    @Composable
    override fun invoke(frameWindowScope: FrameWindowScope) = with(frameWindowScope) {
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
}
