/*
 * Holds the desktop window's shared UI state and persists a small settings record (always-on-top,
 * theme override, kiss mode) to a JSON file resolved through the environment store. Compose states
 * and state flows carry values to the UI. Every persisting method reads the current record, builds
 * a new one with one field changed, and writes it back. loadStoredSettings must run before the UI
 * relies on alwaysOnTop or darkTheme, which hold their defaults until then. Window actions work
 * directly on the AWT Frame held in frame, and their null-safe calls skip it while it is null.
 */
package ch.ethz.toolbox.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.LogoIcon

import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf

import java.awt.Frame
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WindowSettings(
    val environment: EnvironmentStore,
    val logoIcon: LogoIcon,
    val realmStore: RealmStore,
) : AbstractStore() {

    val log: Logger = LoggerFactory.getLogger("WindowSettings")

    val alwaysOnTop = MutableStateFlow(true)
    /**
     * loadStoredSettings and toggleAlwaysOnTopAndMoveable always set moveable to the negation of
     * alwaysOnTop.
     */
    val moveable = MutableStateFlow(false)
    val frame = MutableStateFlow<Frame?>(null)

    val windowShouldBeShown = mutableStateOf(true)
    /**
     * Set to true by toggleAlwaysOnTopAndMoveable and showWindowNextToTray, and never reset to
     * false here.
     */
    val reinitiateWindow = mutableStateOf(false)

    val storedSettings: KStore<StoredWindowSettings> = storeOf(
        file = environment.resolveAbsolutePath("window-settings.json"),
        json = serializer,
    )

    val darkTheme = mutableStateOf(DarkOrLightMode.UNKNOWN)

    suspend fun loadStoredSettings() {
        storedSettings.get().let { stored ->
            alwaysOnTop.value = stored?.alwaysOnTop ?: true
            moveable.value = !alwaysOnTop.value
            // A missing record or an unset override gives UNKNOWN, while a stored override of true
            // gives DARK.
            darkTheme.value = when (stored?.darkThemeOverride) {
                true -> DarkOrLightMode.DARK
                false -> DarkOrLightMode.LIGHT
                else -> DarkOrLightMode.UNKNOWN
            }
        }
    }

    suspend fun setThemeConsideringOverride(inputTheme: DarkOrLightMode) {
        val stored = storedSettings.get()
        // A stored override beats inputTheme. For example, an override of false with an inputTheme
        // of DARK sets LIGHT.
        val themeToSet = when (stored?.darkThemeOverride) {
            true -> DarkOrLightMode.DARK
            false -> DarkOrLightMode.LIGHT
            else -> inputTheme
        }
        // Returning early when the theme is unchanged skips the delay and the logo update.
        if (themeToSet == darkTheme.value) {
            return
        }
        darkTheme.value = themeToSet
        // The logo icon is updated only after this 100 ms suspension, so it trails the darkTheme
        // change.
        delay(100)
        logoIcon.updateDarkOrLightMode(themeToSet)
    }

    suspend fun setThemeOverride(darkTheme: Boolean?, systemIsDarkMode: Boolean) {
        // update the store
        val oldStoredSettings = storedSettings.get()
        // Keeps alwaysOnTop and kissMode, and passing null clears the override.
        val settings = StoredWindowSettings(
            alwaysOnTop = oldStoredSettings?.alwaysOnTop,
            darkThemeOverride = darkTheme,
            kissMode = oldStoredSettings?.kissMode,
        )
        storedSettings.set(settings)
        // update the state
        val mode = when (darkTheme) {
            true -> DarkOrLightMode.DARK
            false -> DarkOrLightMode.LIGHT
            // With no override, the system mode decides. setThemeConsideringOverride then re-reads
            // the store, which now holds this override, so the mode computed here is the one
            // applied.
            null -> {
                if (systemIsDarkMode) DarkOrLightMode.DARK
                else DarkOrLightMode.LIGHT
            }
        }
        setThemeConsideringOverride(mode)
    }


    fun isDarkTheme(): Boolean {
        return darkTheme.value == DarkOrLightMode.DARK
    }

    suspend fun isKissMode(): Boolean {
        val stored = storedSettings.get()
        // A stored kissMode wins. When it is null, the result is true exactly when kissRealmOrNull
        // returns a realm.
        return stored?.kissMode ?: (realmStore.kissRealmOrNull() != null)
    }

    fun toggleWindow() {
        // The first four characters of a random UUID tag this call's log lines so they can be
        // matched up.
        val tracer = UUID.randomUUID().toString().substring(0, 4)
        log.debug("<$tracer> called toggle window override")
        // hide if visible, show if hidden
        if (frame.value?.extendedState == java.awt.Frame.ICONIFIED) {
            log.debug("<$tracer> toggle non-Mac: show window")
            showAndFocusWindow()
        } else {
            log.debug("<$tracer> toggle non-Mac: hide window")
            // hide the window
            frame.value?.extendedState = java.awt.Frame.ICONIFIED
        }
    }

    suspend fun toggleAlwaysOnTopAndMoveable(override: Boolean? = null) {
        // With no override the flag flips. For example, alwaysOnTop true becomes false and
        // moveable becomes true.
        if (override == null) {
            alwaysOnTop.value = !alwaysOnTop.value
            moveable.value = !alwaysOnTop.value
        } else {
            alwaysOnTop.value = override
            moveable.value = !override
        }
        // store the settings
        val oldStoredSettings = storedSettings.get()
        // Only alwaysOnTop changes. With nothing stored yet, a new record holding only alwaysOnTop
        // is created.
        val copySettings = oldStoredSettings?.copy(alwaysOnTop = alwaysOnTop.value)
            ?: StoredWindowSettings(
                alwaysOnTop = alwaysOnTop.value,
                darkThemeOverride = null,
                kissMode = null,
            )
        storedSettings.set(copySettings)
        // reinitiate window
        reinitiateWindow.value = true
    }

    fun isWindowVisible(): Boolean {
        // Only NORMAL counts as visible, so a maximized or null frame reports false.
        return frame.value?.extendedState == java.awt.Frame.NORMAL
    }

    val trayDarkMode = mutableStateOf(false)

    suspend fun setKissMode(kissMode: Boolean?) {
        val oldStoredSettings = storedSettings.get()
        val settings = StoredWindowSettings(
            alwaysOnTop = oldStoredSettings?.alwaysOnTop,
            darkThemeOverride = oldStoredSettings?.darkThemeOverride,
            kissMode = kissMode,
        )
        storedSettings.set(settings)
    }

    val positionX = mutableStateOf(0.dp)
    val positionY = mutableStateOf(0.dp)
    fun checkWindowHealth() {
        // The window must be exactly 440 by 670. Any other size, or a null frame, requests a
        // re-initiation.
        if (frame.value?.width != 440 || frame.value?.height != 670) {
            log.info("Window is deformed, resetting it")
            showWindowNextToTray()
        }
    }

    fun showWindowNextToTray() {
        log.debug("toggle: called showWindowNextToTray")
        reinitiateWindow.value = true
    }

    suspend fun showAndFocusWindowOnMac() {
        log.debug("toggle: called showAndFocusWindowOnMac")

        // set the alwaysOnTop state to true for a moment
        try {
            // alwaysOnTop is pulsed for 50 ms only when the window is already normal and not
            // pinned.
            if (frame.value?.extendedState == java.awt.Frame.NORMAL && !alwaysOnTop.value) {
                alwaysOnTop.value = true
                delay(50)
                alwaysOnTop.value = false
            }
            frame.value?.extendedState = java.awt.Frame.NORMAL
            frame.value?.isVisible = true
        } catch (e: Exception) {
            log.error("Error while showing window", e)
        }

        // Runs even when showing the frame threw, since the catch only logs.
        requestForegroundMac()
    }

    /**
     * Calls requestForeground(true) through reflection. Any failure, such as the class being
     * absent, returns false instead of throwing.
     */
    fun requestForegroundMac(): Boolean = runCatching {
        // if we're on mac
        val cls = Class.forName("com.apple.eawt.Application")
        val app = cls.getMethod("getApplication").invoke(null)
        val method = cls.getMethod("requestForeground", Boolean::class.java)
        method.invoke(app, true)
        true
    }.getOrDefault(false)

    fun showAndFocusWindow() {
        log.debug("toggle: called showAndFocusWindow")
        // Exceptions are logged and not rethrown, so callers never see a failure.
        try {
            frame.value?.extendedState = java.awt.Frame.NORMAL
            frame.value?.isVisible = true
            focusWindow()
        } catch (e: Exception) {
            log.error("Error while showing window", e)
        }
    }

    fun focusWindow() {
        log.debug("toggle: called focusWindow")
        frame.value?.toFront()
        frame.value?.requestFocus()
    }

    val focusFlash = mutableStateOf(false)

    val trayReady = mutableStateOf(false)

    init {
        log.debug("initializing window settings")
    }

}
