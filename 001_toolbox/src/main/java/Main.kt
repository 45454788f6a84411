import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.application
import ch.ethz.toolbox.appModules
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.client.remote.ClientRemoteStore
import ch.ethz.toolbox.device.AppExiter
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.event.AnonymousTask
import ch.ethz.toolbox.event.AppExitedEventType
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.generated.resources.toolbox_logo_dock_light
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixStore
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnClient
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.ComposeTray
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.LogoIcon
import com.kdroid.composetray.utils.SingleInstanceManager
import com.kdroid.composetray.utils.getTrayWindowPosition
import com.kdroid.composetray.utils.isMenuBarInDarkMode
import java.awt.AWTEvent
import java.awt.GraphicsEnvironment
import java.awt.KeyEventDispatcher
import java.awt.KeyboardFocusManager
import java.awt.Taskbar
import java.awt.Toolkit
import java.awt.event.AWTEventListener
import java.awt.event.KeyEvent
import java.awt.event.WindowEvent
import java.nio.file.Path
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.getKoin
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.slf4j.Logger
import org.slf4j.LoggerFactory

fun main() {
    val log = LoggerFactory.getLogger("Main")

    // Start Koin for dependency injection container
    startKoin {
        modules(appModules())
    }

    // Application entry point
    Runtime.getRuntime().addShutdownHook(Thread {
        log.info("shutting down due to SIGTERM")
    })
    application {
        log.info("Loading koin modules")
        val koin = getKoin()

        // Application level dependencies
        val authenticationStore = koin.get<AuthenticationStore>()
        val clientRemoteStore = koin.get<ClientRemoteStore>()
        val eventBus = koin.get<EventBus>()
        val appExiter = koin.get<AppExiter>()
        val vpnStore = koin.get<VpnStore>()
        val vpnClient = koin.get<VpnClient>()
        val trustnixStore = koin.get<TrustnixStore>()
        val configurationManager = koin.get<ConfigurationManager>()
        val networkManager = koin.get<NetworkManager>()
        val realmStore = koin.get<RealmStore>()
        // This is remembered so the tray and the theme effect keep one LogoIcon across
        // recompositions. The other koin.get calls are repeated on every recomposition.
        val logoIcon = remember { koin.get<LogoIcon>() }      // Used by the tray

        // Window theme setting
        val windowSettings = koin.get<WindowSettings>()

        // Set theme (dark/light)
        val isDarkMode = isSystemInDarkTheme()
        val isTrayDark = remember {
            mutableStateOf(false)
        }
        // This effect runs once on entry and again each time the system theme flips.
        LaunchedEffect(isDarkMode) {
            mainThemeSync(windowSettings, isDarkMode)
        }

        LaunchedEffect(isTrayDark.value) {
            mainTrayTheme(isTrayDark, windowSettings, logoIcon)
        }

        // Only one instance may run; a newly started instance asks the running one to show its window
        val activate = remember(windowSettings) {
            { _: Path ->
                windowSettings.showAndFocusWindow()
            }
        }
        val isSingleInstance = SingleInstanceManager.isSingleInstance(
            onRestoreRequest = activate
        )
        if (!isSingleInstance) {
            log.info("already running instance found, closing myself")
            this.exitApplication()
            return@application
        }

        // Determine operating system
        val os = OperatingSystem.current

        // Start tasks and scheduler
        log.info("starting tasks & scheduler")
        // The Unit key starts the tasks once for the lifetime of the composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            mainTasks(koin, log, eventBus, this@application)
        }

        // Window event listener for visibility tracking
        val toolkit = Toolkit.getDefaultToolkit()
        val awtEventListener = remember(windowSettings) {
            // Only opening, activation and de-iconifying mark the window visible and check its
            // health. Only iconifying marks it hidden. The other window events are ignored.
            AWTEventListener { event ->
                if (event is WindowEvent) {
                    // Keeps track of whether the window is visible
                    when (event.id) {
                        WindowEvent.WINDOW_OPENED -> {
                            windowSettings.windowVisible.value = true
                            windowSettings.checkWindowHealth()
                        }

                        WindowEvent.WINDOW_CLOSED -> {}
                        WindowEvent.WINDOW_CLOSING -> {}

                        WindowEvent.WINDOW_ACTIVATED -> {
                            windowSettings.windowVisible.value = true
                            windowSettings.checkWindowHealth()
                        }

                        WindowEvent.WINDOW_DEACTIVATED -> {}
                        WindowEvent.WINDOW_ICONIFIED -> {
                            windowSettings.windowVisible.value = false
                        }

                        WindowEvent.WINDOW_DEICONIFIED -> {
                            windowSettings.windowVisible.value = true
                            windowSettings.checkWindowHealth()
                        }

                    }
                }
            }
        }
        // Registered once: AWT calls a listener once per registration, and this body runs on every
        // recomposition.
        remember(awtEventListener) { toolkit.addAWTEventListener(awtEventListener, AWTEvent.WINDOW_EVENT_MASK) }
        log.info("starting keyboard catch")

        // Keyboard shortcut listener
        val keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager()
        val keyEventDispatcherRef = remember(windowSettings) {
            KeyEventDispatcher { event: KeyEvent ->
                if (event.id == KeyEvent.KEY_PRESSED && event.keyCode == KeyEvent.VK_W && (event.isMetaDown || event.isControlDown)) {
                    // Toggle window
                    windowSettings.toggleWindow()
                    // Returning true consumes the key event, so the focused component never sees
                    // it.
                    return@KeyEventDispatcher true
                }
                if (event.id == KeyEvent.KEY_PRESSED && event.keyCode == KeyEvent.VK_M && (event.isMetaDown || event.isControlDown)) {
                    // Hide the main window ...
                    // only if not already hidden
                    if (windowSettings.isWindowVisible()) {
                        windowSettings.toggleWindow()
                    }
                    return@KeyEventDispatcher true
                }
                if (event.id == KeyEvent.KEY_PRESSED && event.keyCode == KeyEvent.VK_Q && (event.isMetaDown || event.isControlDown)) {
                    // Quit application
                    this@application.exitApplication()
                }
                // Cmd/Ctrl+Q does not return early, so it reaches this line and is passed on after
                // exit is requested.
                return@KeyEventDispatcher false
            }
        }
        remember(keyEventDispatcherRef) { keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcherRef) }

        // Render tray menu
        ComposeTray(
            windowSettings,
            appExiter,
            vpnStore,
            vpnClient,
            authenticationStore,
            trustnixStore,
            configurationManager,
            networkManager,
            realmStore,
            logoIcon
        )

        // Only start when tray is ready
        val trayReady = remember {
            // The state object is remembered. Reading .value below subscribes this scope, so the
            // window part composes as soon as the tray reports ready.
            windowSettings.trayReady
        }
        if (trayReady.value) {

            // Consume menu bar dark/light mode
            // After the tray has initialized, we can consume the tray menu bar dark/light mode immediately
            isTrayDark.value = isMenuBarInDarkMode()

            // Consume other settings
            val trayIsTop = windowSettings.alwaysOnTop.collectAsState()

            // Choose window size and position
            val firstRun = remember { mutableStateOf(true) }
            // This is computed once, and only after the tray is ready, because the tray position
            // is needed to place the window.
            val windowState = remember {
                getInitialWindowState(log, windowSettings, os)
            }

            // Reinitiate window upon demand
            LaunchedEffect(windowSettings.reinitiateWindow.value) {
                mainReinitiate(windowSettings, log, windowState, os, firstRun)
            }


            // Check if the window should be rendered
            if (windowSettings.windowShouldBeShown.value) {
                log.info("starting window")
                // Window opened
                Window(
                    onCloseRequest = remember(this) {
                        {
                            this@application.exitApplication()
                        }
                    },
                    state = windowState,
                    visible = !firstRun.value,       // Hide on first run
                    title = "",
                    icon = painterResource(Res.drawable.toolbox_logo_dock_light),
                    undecorated = true,
                    transparent = true,
                    resizable = false,
                    enabled = true,
                    focusable = true,
                    alwaysOnTop = trayIsTop.value,
                ) {
                    mainWindowContent(
                        windowSettings,
                        log,
                        koin,
                        eventBus,
                        authenticationStore,
                        os,
                        windowState,
                        clientRemoteStore,
                        firstRun
                    )
                }
            }
        }

        // Re-apply the taskbar icon whenever the logo icon render params change (MacOS)
        if (os == OS.MACOS) {
            // Taskbar is obtained once and reused by every rerun of the effect below.
            val taskbar = remember {
                Taskbar.getTaskbar()
            }
            val logoIconParams = windowSettings.logoIcon.renderParams()
            // The effect restarts only when the render params compare unequal to the previous
            // ones.
            LaunchedEffect(logoIconParams) {
                mainTaskbarIcon(taskbar, windowSettings)
            }
        }

    }
}

private fun getInitialWindowState(log: Logger, windowSettings: WindowSettings, os: OS): WindowState {
    // Assume a default window of 440 width and 670 height
    // Initialize the window position to sit at the tray
    val env = GraphicsEnvironment.getLocalGraphicsEnvironment()
    val screenDevices = env.screenDevices
    // Index 0 assumes at least one screen device. It is also the fallback when no screen contains
    // the tray point.
    val primaryScreen = screenDevices[0].defaultConfiguration.bounds
    val windowPosition = getTrayWindowPosition(440, 670)

    log.debug("tray position is " + windowPosition.x.value + " " + windowPosition.y.value)

    val trayGlobalX = windowPosition.x.value.toInt()
    val trayGlobalY = windowPosition.y.value.toInt()

    // Bounds are half-open. For a screen at x=1920 with width 2560, a tray point at x=3000 falls
    // inside, while x=4480 belongs to the next screen.
    val screen = screenDevices.firstOrNull { device ->
        val b = device.defaultConfiguration.bounds
        trayGlobalX >= b.x && trayGlobalX < b.x + b.width &&
                trayGlobalY >= b.y && trayGlobalY < b.y + b.height
    } ?: screenDevices[0]

    val b = screen.defaultConfiguration.bounds
    // This gives offsets local to the screen that holds the tray. For example, tray x=3000 on a
    // screen starting at 1920 gives 1080, which is used as 1080.dp.
    val trayPositionX = (trayGlobalX - b.x).dp
    val trayPositionY = (trayGlobalY - b.y).dp

    // We also store this into the windowSettings
    windowSettings.positionX.value = trayPositionX

    // For some OSes we adjust the Y offset
    windowSettings.positionY.value = when (os) {
        // On Windows a negative local Y is clamped to 0.dp.
        OS.WINDOWS -> if (trayPositionY > 0.dp) {
            trayPositionY
        } else {
            0.dp
        }

        OS.MACOS -> trayPositionY
        OS.UNKNOWN -> 0.dp
        OS.LINUX, OS.DEBIAN, OS.FEDORA, OS.UBUNTU -> {
            // On Linux variants the tray position is ignored. Y is the primary screen's top edge
            // plus 32.dp.
            primaryScreen.y.dp + 32.dp
        }
    }
    // This logs the tray-derived position actually used for the window, not the stored
    // positionX/positionY.
    log.info("Setting window position to " + windowPosition.x + " (X) / " + windowPosition.y + " (Y)")

    // Position from the stored settings; computed but not used
    @Suppress("UNUSED_VARIABLE") val windowPositionStore = WindowPosition(
        windowSettings.positionX.value,
        windowSettings.positionY.value
    )

    val windowState = WindowState(
        placement = WindowPlacement.Floating,
        isMinimized = false,
        position = windowPosition,      // Fixed position at first
        width = 440.dp,
        height = 670.dp,
    )
    return windowState
}

/**
 * Restores the stored window settings and applies the system theme, unless a stored override
 * wins. The logo follows the theme that ends up set.
 */
private suspend fun mainThemeSync(windowSettings: WindowSettings, isDarkMode: Boolean) {
    windowSettings.loadStoredSettings()
    windowSettings.setThemeConsideringOverride(if (isDarkMode) DarkOrLightMode.DARK else DarkOrLightMode.LIGHT)
    // Loading the override already sets the theme, in which case the call above leaves the logo
    // as it was.
    windowSettings.logoIcon.updateDarkOrLightMode(windowSettings.darkTheme.value)
}

/**
 * The tray logo and the spinner tint follow the menu bar, not the window theme.
 */
private fun mainTrayTheme(isTrayDark: MutableState<Boolean>, windowSettings: WindowSettings, logoIcon: LogoIcon) {
    windowSettings.trayDarkMode.value = isTrayDark.value
    logoIcon.updateDarkOrLightMode(if (isTrayDark.value) DarkOrLightMode.DARK else DarkOrLightMode.LIGHT)
}

/**
 * Registers every task on the scheduler, ends the application on [AppExited], and then tells the
 * tasks that the application has started.
 */
suspend fun mainTasks(koin: Koin, log: Logger, eventBus: EventBus, application: ApplicationScope) {
    val scheduler = koin.get<Scheduler>()
    koin.getAll<Task>().forEach { task ->
        log.debug("registering task {}", task::class.simpleName)
        task.register(scheduler)
    }
    scheduler.subscribe(AppExitedEventType, AnonymousTask {
        log.info("application exited")
        application.exitApplication()
    })
    eventBus.emit(AppInitiated)
}

/**
 * Rebuilds the window next to the tray when asked to: the window leaves the composition, gets the
 * initial position and size again, and is shown anew.
 */
private suspend fun mainReinitiate(windowSettings: WindowSettings, log: Logger, windowState: WindowState, os: OS, firstRun: MutableState<Boolean>) {
    if (!windowSettings.reinitiateWindow.value) {
        return
    }
    log.info("reinitiating window")
    windowSettings.windowShouldBeShown.value = false
    // Gives the composition a frame to drop the old window before the new one is built.
    delay(100)
    val initialState = getInitialWindowState(log, windowSettings, os)
    windowState.placement = initialState.placement
    windowState.isMinimized = false
    windowState.position = initialState.position
    windowState.size = initialState.size
    // Hidden until the window effect has placed it, as at start: a window shown before Compose has
    // applied its size keeps the size of the bare peer (0x0 or 1x1 on X11).
    firstRun.value = true
    windowSettings.windowShouldBeShown.value = true
    windowSettings.reinitiateWindow.value = false
}
