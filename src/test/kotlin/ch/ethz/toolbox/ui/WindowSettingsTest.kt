/*
 * Tests which window settings survive a program restart. The stored settings are deleted when the
 * graph is built and again in stop(), so each test starts with nothing stored. restart() stops the
 * koin graph, starts a new one and loads the stored settings, which is how a test observes
 * persistence. Three tests cover the theme override, the always-on-top pin restored by
 * showWindowNextToTray, and the top bar's Exit, which must have stored the settings by the time
 * AppExited is handled.
 */
package ch.ethz.toolbox.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import cafe.adriel.voyager.navigator.Navigator
import ch.ethz.toolbox.event.AnonymousTask
import ch.ethz.toolbox.event.AppExitedEventType
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.ui.component.DarkOrLightMode
import ch.ethz.toolbox.ui.component.showWindowNextToTray
import ch.ethz.toolbox.ui.screen.settings.SettingsScreen
import ch.ethz.toolbox.ui.screen.settings.SettingsScreenModel
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.koin.compose.KoinContext
import org.koin.core.Koin

/** Jobs 2, 9, 31 and the top bar's pin and Exit (41): what the window settings keep across a restart. */
@OptIn(ExperimentalTestApi::class)
class WindowSettingsTest {

    /**
     * koin is a var because restart() replaces the graph. Deleting here clears settings that an
     * earlier run left behind.
     */
    private var koin: Koin = TestHosts.startProgram().also { runBlocking { it.get<WindowSettings>().storedSettings.delete() } }

    @AfterTest
    fun stop() {
        // Deletes through the current graph, which may be the one restart() created, so no
        // settings are left for the next test.
        runBlocking { koin.get<WindowSettings>().storedSettings.delete() }
        TestHosts.stopProgram()
    }

    /** Stops the program and starts it again on the same home, loading the stored settings as main() does. */
    private suspend fun restart(): WindowSettings {
        TestHosts.stopProgram()
        koin = TestHosts.startProgram()
        return koin.get<WindowSettings>().also { it.loadStoredSettings() }
    }

    @Test
    fun `a forced theme is kept across a restart and wins over the system, Auto follows the system again`() = runBlocking {
        // Forces dark while the system reports light, so only the override can explain a dark
        // theme later.
        koin.get<SettingsScreenModel>().setDarkModeOverride(true, systemIsDarkMode = false)
        val settings = restart()
        // After the restart the system reports LIGHT, yet the theme stays DARK because the loaded
        // override wins.
        settings.setThemeConsideringOverride(DarkOrLightMode.LIGHT)
        assertEquals(DarkOrLightMode.DARK, settings.darkTheme.value)

        val model = koin.get<SettingsScreenModel>()
        // Clearing the override while the system is light turns the theme LIGHT straight away, and
        // darkModeOverride() then returns null.
        model.setDarkModeOverride(null, systemIsDarkMode = false)
        assertEquals(DarkOrLightMode.LIGHT, settings.darkTheme.value)
        assertNull(model.darkModeOverride())
    }

    @Test
    fun `the pin is kept across a restart even when nothing was stored, Reset window pins again and asks for a rebuild`() = runBlocking {
        val settings = koin.get<WindowSettings>()
        // The toggle requests a window rebuild through reinitiateWindow. After a restart the
        // window is not on top and can be moved.
        settings.toggleAlwaysOnTopAndMoveable()
        assertTrue(settings.reinitiateWindow.value)

        val restarted = restart()
        assertFalse(restarted.alwaysOnTop.value)
        assertTrue(restarted.moveable.value)
        // Puts the window back on top and fixed in place, asks for a rebuild, and stores
        // alwaysOnTop true.
        showWindowNextToTray(restarted)
        assertTrue(restarted.alwaysOnTop.value)
        assertFalse(restarted.moveable.value)
        assertTrue(restarted.reinitiateWindow.value)
        assertEquals(true, restarted.storedSettings.get()?.alwaysOnTop)
    }

    @Test
    fun `the top bar's Exit stores the window settings, then asks the program to end`() = runComposeUiTest {
        // main() ends the program on AppExited; here the event only sets a flag
        var storedOnExit: StoredWindowSettings? = null
        // The subscriber reads the stored settings when AppExited arrives. A non-null value
        // therefore shows they were written before the event was handled.
        koin.get<Scheduler>().subscribe(AppExitedEventType, AnonymousTask {
            storedOnExit = runBlocking { koin.get<WindowSettings>().storedSettings.get() }
        })
        // Renders the settings screen inside this test's koin graph, so the click reaches the same
        // scheduler and settings.
        setContent { KoinContext(koin) { Navigator(SettingsScreen()) } }
        onNodeWithContentDescription("Exit").performClick()
        // The event is handled off the test's thread, so the test waits up to 10 s for the flag.
        waitUntil(timeoutMillis = 10_000) { storedOnExit != null }
        assertEquals(true, storedOnExit?.alwaysOnTop)
    }
}
