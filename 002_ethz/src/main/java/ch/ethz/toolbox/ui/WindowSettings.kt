/*
 * Holds the observable state of the main window and tray icon, including always-on-top,
 * movability, theme, visibility, position and the AWT frame, and persists a few of these choices
 * to a JSON store from the secure store factory. loadStoredSettings copies the stored values into
 * the state. Each setter reads the stored record, rebuilds it with one field changed and writes it
 * back, so the other fields survive. Window actions work on the frame held in `frame`, which is
 * null until it is assigned and again after dispose, so frame access is null-guarded. Exiting goes
 * through the event bus rather than touching windows directly.
 */
package ch.ethz.toolbox.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.AppExited
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.LogoIcon

import io.github.xxfast.kstore.KStore

import java.awt.Frame
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Centrally manages the settings of the main composable window and the tray icon.
 */
class WindowSettings(
    val environment: EnvironmentStore,
    val logoIcon: LogoIcon,
    val realmStore: RealmStore,
    secureStores: SecureStoreFactory,
    private val eventBus: EventBus
) : AbstractStore() {

    val log: Logger = LoggerFactory.getLogger("WindowSettings")

    /**
     * loadStoredSettings and toggleAlwaysOnTopAndMoveable keep moveable the inverse of
     * alwaysOnTop.
     */
    val alwaysOnTop = MutableStateFlow(true)
    val moveable = MutableStateFlow(false)
    val frame = MutableStateFlow<Frame?>(null)

    val windowShouldBeShown = mutableStateOf(true)
    val windowVisible = mutableStateOf(true)

    val reinitiateWindow = mutableStateOf(false)

    val darkTheme = mutableStateOf(DarkOrLightMode.UNKNOWN)

    val trayDarkMode = mutableStateOf(false)

    val positionX = mutableStateOf(0.dp)
    val positionY = mutableStateOf(
        0.dp
    )

    val focusFlash = mutableStateOf(false)

    val trayReady = mutableStateOf(false)

    /**
     * get returns null while nothing has been stored, and every reader below falls back to
     * defaults in that case.
     */
    val storedSettings: KStore<StoredWindowSettings> = secureStores.store(
        environment.resolveAbsolutePath2("window-settings.json"),
        StoredWindowSettings.serializer()
    )

    init {
        log.debug("initializing window settings")
    }

    /**
     * With no stored record the window is on top and not moveable, and the theme stays UNKNOWN. A
     * stored override of true gives DARK, false gives LIGHT and null gives UNKNOWN.
     */
    suspend fun loadStoredSettings() {
        val settings = storedSettings.get()
        this.alwaysOnTop.value = settings?.alwaysOnTop ?: true
        this.moveable.value = !alwaysOnTop.value
        this.darkTheme.value = when (settings?.darkThemeOverride) {
            true -> DarkOrLightMode.DARK
            false -> DarkOrLightMode.LIGHT
            else -> DarkOrLightMode.UNKNOWN
        }
    }

    suspend fun setThemeConsideringOverride(
        inputTheme: DarkOrLightMode
    ) {
        val settings = storedSettings.get()

        // A stored override beats the input: with an override of false and an input of DARK, LIGHT
        // is used.
        val themeToSet = when (settings?.darkThemeOverride) {
            true -> DarkOrLightMode.DARK
            false -> DarkOrLightMode.LIGHT
            else -> inputTheme
        }

        // Returns early when the theme is unchanged, so the logo icon is updated only on a real
        // change.
        if (themeToSet == darkTheme.value) {
            return
        }

        this.darkTheme.value = themeToSet

        // sleep with delay
        delay(100)

        logoIcon.updateDarkOrLightMode(themeToSet)
    }

    /**
     * Stores the override first, where null clears it, and keeps the other fields. The follow-up
     * call re-reads that stored override, so an explicit choice wins over systemIsDarkMode.
     */
    suspend fun setThemeOverride(darkTheme: Boolean?, systemIsDarkMode: Boolean) {
        val oldStoredSettings = storedSettings.get()
        val settings = StoredWindowSettings(
            oldStoredSettings?.alwaysOnTop,
            darkTheme,
            oldStoredSettings?.kissMode
        )
        storedSettings.set(settings)

        // With a null override, the system mode decides, for example systemIsDarkMode true gives
        // DARK.
        val mode = when (darkTheme) {
            true -> DarkOrLightMode.DARK
            false -> DarkOrLightMode.LIGHT
            else -> if (systemIsDarkMode) DarkOrLightMode.DARK else DarkOrLightMode.LIGHT
        }

        this.setThemeConsideringOverride(mode)

    }

    fun isDarkTheme(): Boolean = darkTheme.value == DarkOrLightMode.DARK

    suspend fun isKissMode(): Boolean {
        val stored = storedSettings.get()
        // A stored kissMode wins. When it is null, the result is true exactly when kissRealmOrNull
        // returns a non-null value.
        return stored?.kissMode ?: (realmStore.kissRealmOrNull() != null)
    }

    /**
     * Passing null clears the stored choice, so isKissMode falls back to the realm check.
     */
    suspend fun setKissMode(kissMode: Boolean?) {
        val oldStoredSettings = storedSettings.get()
        val settings = StoredWindowSettings(
            alwaysOnTop = oldStoredSettings?.alwaysOnTop,
            darkThemeOverride = oldStoredSettings?.darkThemeOverride,
            kissMode = kissMode,
        )
        storedSettings.set(settings)
    }

    fun toggleWindow() {
        // The first four characters of a random UUID tag the log lines of this one call.
        val tracer = UUID.randomUUID().toString().substring(0, 4)
        log.debug("<$tracer> called toggle window override")
        // Only an iconified frame is restored and focused. Any other state, including a null
        // frame, takes the hide branch, where a null frame only sets windowVisible to false.
        if (this@WindowSettings.frame.value?.extendedState == Frame.ICONIFIED) {
            // this is everything but not macOS
            log.debug("<$tracer> toggle non-Mac: show window")
            showAndFocusWindow()
        } else {
            log.debug("<$tracer> toggle non-Mac: hide window")
            this@WindowSettings.frame.value?.extendedState = Frame.ICONIFIED
            this@WindowSettings.windowVisible.value = false
        }
    }

    /**
     * A null override flips the flag: alwaysOnTop true becomes false and moveable becomes true.
     * The new value is then persisted and reinitiateWindow is set.
     */
    suspend fun toggleAlwaysOnTopAndMoveable(override: Boolean? = null) {
        if (override == null) {
            this.alwaysOnTop.value = !this.alwaysOnTop.value
            this.moveable.value = !alwaysOnTop.value
        } else {
            this.alwaysOnTop.value = override
            this.moveable.value = !override
        }
        saveSettings()
        this.reinitiateWindow.value = true
    }

    suspend fun saveSettings() {
        val oldStoredSettings = storedSettings.get()
        // Only alwaysOnTop is replaced. The other stored fields are kept, or unset when nothing is
        // stored yet.
        val settings = (oldStoredSettings ?: StoredWindowSettings(null, null)).copy(
            alwaysOnTop = this.alwaysOnTop.value
        )
        storedSettings.set(settings)
    }

    /**
     * Emits [AppExited]; the application, subscribed to it at start, closes its windows and ends.
     */
    suspend fun exitApplication() {
        eventBus.emit(AppExited)
    }

    fun isWindowVisible(): Boolean {
        // Only NORMAL counts as visible; an iconified or maximized frame, or a null one, gives
        // false.
        return this.frame.value?.extendedState == Frame.NORMAL
    }

    fun checkWindowHealth() {
        val framevalue = this.frame.value ?: return

        // A frame with a zero dimension is left alone.
        if (framevalue.width == 0 || framevalue.height == 0) {
            return
        }

        // Any size other than 440×670 triggers a reset, for example 440×600.
        if (framevalue.width != 440 || framevalue.height != 670) {
            log.info("Window is deformed, resetting it")
            this.showWindowNextToTray()
        }
    }

    fun showWindowNextToTray() {
        log.debug("toggle: called showWindowNextToTray")
        this.reinitiateWindow.value = true
    }

    suspend fun showAndFocusWindowOnMac() {
        log.debug("toggle: called showAndFocusWindowOnMac")
        try {
            // When shown but not on top, alwaysOnTop is raised for 50 ms and then lowered again;
            // moveable is not changed here.
            if (this.frame.value?.extendedState == Frame.NORMAL && !alwaysOnTop.value) {
                this.alwaysOnTop.value = true
                delay(50)
                this.alwaysOnTop.value = false
            }
            this.frame.value?.extendedState = Frame.NORMAL
            this.frame.value?.isVisible = true
            this.windowVisible.value = true
        } catch (e: Exception) {
            log.error("Error while showing window", e)
        }
        // Runs even when the block above failed, and its result is ignored.
        requestForegroundMac()
    }


    /**
     * Bring the application to foreground on macOS via reflection.
     */
    fun requestForegroundMac(): Boolean {
        // The class is looked up at runtime; where it is absent, the exception is caught and false
        // is returned. Any Throwable from the invocation also yields false.
        return try {
            val cls = Class.forName("com.apple.eawt.Application")
            val app = cls.getMethod("getApplication").invoke(null)
            val method = cls.getMethod("requestForeground", java.lang.Boolean.TYPE)
            method.invoke(app, true)
            true
        } catch (_: Throwable) {
            false
        }
    }

    fun showAndFocusWindow() {
        log.debug("toggle: called showAndFocusWindow")
        try {
            this@WindowSettings.frame.value?.extendedState = Frame.NORMAL
            this@WindowSettings.frame.value?.isVisible = true
            this@WindowSettings.windowVisible.value = true
            // An exception from the frame calls or from focusing is logged, not rethrown.
            focusWindow()
        } catch (e: Exception) {
            log.error("Error while showing window", e)
        }
    }

    /**
     * Called when the window leaves the composition: its frame is gone, so nothing may reach it
     * any more.
     */
    fun dispose() {
        log.debug("window disposed")
        // Clearing the frame turns the later null-safe frame calls into no-ops.
        this.frame.value = null
    }

    fun focusWindow() {
        log.debug("toggle: called focusWindow")
        this.frame.value?.toFront()
        this.frame.value?.requestFocus()
    }
}
