/*
 * Tests the Settings screen's switches, mostly by calling the model that Koin builds for the
 * program and then reading the files or stores they change. Some tests render SettingsScreen and
 * click nodes, while others only call suspending model functions. Several tests share state
 * outside the program: the environment file deleted after each test, the backend's request and
 * event logs, the browser history file, the https.proxyPort system property, and the global Sentry
 * client. So each of these tests resets what it sets.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import cafe.adriel.voyager.navigator.Navigator
import ch.ethz.toolbox.backend.auth.Role
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.Stage
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.SentryConfigChanged
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.sentry.SentryUpdaterTask
import ch.ethz.toolbox.stubs.standInStateDir
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.version.Configuration
import io.sentry.Sentry
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.harawata.appdirs.AppDirsFactory
import org.koin.compose.KoinContext

/** Jobs 32 to 38: the Settings screen's switches, through its model as the program builds it, and its uninstall link. */
@OptIn(ExperimentalTestApi::class)
class SettingsTest {

    private val koin = TestHosts.startProgram()
    /**
     * The model comes from the same Koin instance as the program, so its switches act on the
     * program's stores.
     */
    private val model = koin.get<SettingsScreenModel>()

    @AfterTest
    fun stop() {
        // The environment file is shared by the tests: back to nothing stored
        runBlocking { koin.get<EnvironmentStore>().userEnv.delete() }
        TestHosts.stopProgram()
    }

    @Test
    fun `start with the system on writes the autostart entry from the installed one, off removes it, off again succeeds`() = runBlocking {
        // The desktop entry that the installed package (here run.sh) puts there
        File("/usr/share/applications/eth-toolbox.desktop").takeIf { !it.exists() }?.let { File("packaging/linux/eth-toolbox.desktop").copyTo(it) }
        // Deletes the user's autostart entry first, so the assertions see only what saveAutostart
        // writes.
        val entry = File(System.getProperty("user.home"), ".config/autostart/eth-toolbox.desktop").apply { delete() }
        assertTrue(model.saveAutostart(true))
        assertTrue(model.autostartActive())
        // The Exec line must run the installed program from a shell that first sleeps 5 s.
        assertTrue("Exec=/bin/sh -c \"sleep 5 && exec '/opt/eth-toolbox/bin/ETH Toolbox'\"" in entry.readLines())
        assertTrue(model.saveAutostart(false))
        assertFalse(entry.exists())
        assertFalse(model.autostartActive())
        // Turning autostart off when no entry exists still returns true.
        assertTrue(model.saveAutostart(false))
    }

    @Test
    fun `Check and the Early Access switch each run the version check, Early Access asking for the preview stage`() = runBlocking {
        val configuration = koin.get<ConfigurationManager>()
        // Setting the plugin list to empty lets each wait below detect a new version check when
        // plugins become non-empty again.
        configuration.updateConfiguration(Configuration(null, emptyList()))
        TestHosts.startTasks(koin)
        // The check runs at start; a second event within its 5 s window would be dropped
        withTimeout(20_000) { configuration.plugins.first { it.isNotEmpty() } }
        // Each action runs the same cycle: reset the configuration, wait past the 5 s window, act,
        // and wait up to 20 s for plugins. The second action switches Early Access on, which must
        // store PREVIEW.
        for (action in listOf<suspend () -> Unit>({ model.emitUpdateCheck() }, { true.eapSwitcherSetStage(model) })) {
            configuration.updateConfiguration(Configuration(null, emptyList()))
            // Waiting 5.1 s takes the action's event just past the 5 s window, so it is not
            // dropped.
            delay(5_100)
            action()
            withTimeout(20_000) { configuration.plugins.first { it.isNotEmpty() } }
        }
        assertEquals(Stage.PREVIEW, koin.get<EnvironmentStore>().userEnv.get()?.stage)
        // The backend's request log: the last version request asked for the preview stage
        val versionRequests = standInStateDir().resolve("backend-requests").toFile().readLines().filter { "/api/regportal/metadata/version?" in it }
        // If it fails, the assertion message is the last version request line, which shows what
        // stage was sent.
        assertTrue("stage=PREVIEW" in versionRequests.last(), versionRequests.last())
    }

    @Test
    fun `the environments chosen are stored, also across a stage change, and the LOCAL environment variables still win`() = runBlocking {
        val environment = koin.get<EnvironmentStore>()
        // Stores TEST as the environment and INTEGRATION and PRODUCTION as the Trustnix set. Even
        // so, effective must return LOCAL for both, while the stored values stay as written.
        environment.set(EnvironmentType.TEST)
        environment.setTrustnix(setOf(EnvironmentType.INTEGRATION, EnvironmentType.PRODUCTION))
        val stored = environment.userEnv.get()!!
        assertEquals(EnvironmentType.TEST, stored.config.env)
        assertEquals(listOf(EnvironmentType.INTEGRATION, EnvironmentType.PRODUCTION), stored.activeTrustnixConfigs()?.map { it.env })
        val effective = environment.effective(stored)
        assertEquals(EnvironmentType.LOCAL, effective.config.env)
        assertEquals(EnvironmentType.LOCAL, effective.trustnixConfig?.env)
        // A stage change keeps the key servers chosen
        environment.set(Stage.PREVIEW)
        assertEquals(listOf(EnvironmentType.INTEGRATION, EnvironmentType.PRODUCTION), environment.userEnv.get()!!.activeTrustnixConfigs()?.map { it.env })
    }

    @Test
    fun `with telemetry on Emit Error sends one event to the backend's Sentry, off none, and the switch holds against the backend's flag`() = runComposeUiTest {
        // Reports leave the program from the campus network only: the mirror proxy that puts the device there
        System.setProperty("https.proxyPort", "9444")
        // Counts the lines of the backend's Sentry log that end with the test error. A missing
        // file counts as zero, so before is valid on a fresh run.
        val events = standInStateDir().resolve("sentry-events.log").toFile()
        fun emitted() = events.takeIf { it.exists() }?.readLines().orEmpty().count { it.endsWith(" error Successfully caught Test Error Logs") }
        try {
            runBlocking { TestHosts.signIn(koin) }
            setContent { KoinContext(koin) { Navigator(SettingsScreen()) } }
            val task = koin.get<SentryUpdaterTask>()
            val before = emitted()
            // The seed's backend says enabled, with a DSN of its own
            runBlocking { task.invokeDebounced(AppInitiated) }
            assertTrue(runBlocking { model.sentryActive() })
            onNodeWithContentDescription("Emit Error").performScrollTo().performClick()
            // Waits up to 20 s for the count to grow, then requires that it grew by exactly one.
            waitUntil(timeoutMillis = 20_000) { emitted() > before }
            assertEquals(before + 1, emitted())

            // Off: the fetch the switch causes keeps it off, and Sentry is closed
            assertTrue(runBlocking { model.saveSentry(false) })
            runBlocking { task.invokeDebounced(SentryConfigChanged) }
            assertFalse(runBlocking { model.sentryActive() })
            onNodeWithContentDescription("Emit Error").performClick()
            // When no event should arrive there is nothing to wait for, so a fixed 3 s pause
            // bounds the check.
            Thread.sleep(3_000)
            assertEquals(before + 1, emitted())
        } finally {
            // Restores the proxy port and closes Sentry even if an assertion fails, because both
            // are global to the process.
            System.setProperty("https.proxyPort", "9443")
            Sentry.close()
        }
    }

    @Test
    fun `the environment, Trustnix and Sentry test rows follow the roles, and the test error goes to Sentry`() = runComposeUiTest {
        val user = runBlocking { TestHosts.signIn(koin) }
        // roles is Compose state read by key, so changing it recreates the Navigator and its
        // SettingsScreen with the new roles.
        var roles by mutableStateOf(user.authorities)
        setContent { KoinContext(koin) { key(roles) { Navigator(SettingsScreen()) } } }
        waitForIdle()
        onNodeWithText("DEV: Environment").assertExists()
        onNodeWithText("Trustnix").assertExists()

        val sent = mutableListOf<String?>()
        // Sets up Sentry with a hook that records each event's message and returns null, which
        // drops the event. Only the collected message is checked.
        Sentry.init {
            it.dsn = "http://key@localhost:9/1"
            it.setBeforeSend { event, _ -> sent += event.message?.formatted; null }
        }
        try {
            onNodeWithContentDescription("Emit Error").performScrollTo().performClick()
            waitForIdle()
        } finally {
            Sentry.close()
        }
        // Exactly one event with the test error's message must have been captured.
        assertEquals(listOf<String?>("Successfully caught Test Error Logs"), sent)

        val auth = koin.get<AuthenticationStore>()
        // The stored login is changed so the screen's role checks see only the tester role, and
        // roles is changed so the screen is rebuilt. With that role, Trustnix stays and both DEV
        // rows disappear.
        runBlocking { auth.login(auth.authUser.get()!!.user!!.copy(authorities = setOf(Role.TOOLBOX_TESTER.alias))) }
        roles = setOf(Role.TOOLBOX_TESTER.alias)
        waitForIdle()
        onNodeWithText("Trustnix").assertExists()
        onNodeWithText("DEV: Environment").assertDoesNotExist()
        onNodeWithText("DEV: Sentry Test").assertDoesNotExist()
    }

    @Test
    fun `the how-to-uninstall link opens its guide in the browser`() = runComposeUiTest {
        // The browser stand-in keeps a history of the pages it opens
        val history = File(System.getenv("XDG_DATA_HOME"), "browser-standin/history").apply { delete() }
        setContent { KoinContext(koin) { Navigator(SettingsScreen()) } }
        onNodeWithContentDescription("How to uninstall Toolbox").performScrollTo().performClick()
        // The page is recorded asynchronously. The test waits for a non-empty history, then
        // requires exactly the guide's page.
        waitUntil(timeoutMillis = 10_000) { history.exists() && history.readLines().isNotEmpty() }
        assertEquals(listOf("https://docs.example/help/network/uninstall-guide"), history.readLines())
    }

    @Test
    fun `clearing the cache deletes the data folders and keeps the files beside them`() = runBlocking {
        // Takes the parent of this app's user data folder, so that a version folder and a file
        // beside it can both be placed under it.
        val base = File(AppDirsFactory.getInstance().getUserDataDir("ch.ethz.toolbox", "1.0.1", "ETH Zurich")).parentFile
        val data = File(base, "1.0.1/cleared.json").apply { parentFile.mkdirs(); writeText("{}") }
        val kept = File(base, "kept.json").apply { writeText("{}") }
        // A null result means the cache clearing was started without an error.
        assertNull(koin.get<CacheClearer>().clearCache(false))
        // The deletion runs detached from the program
        withTimeout(10_000) { while (data.parentFile.exists()) delay(100) }
        // The file beside the data folders must survive, and delete returning true shows that it
        // still existed.
        assertTrue(kept.delete())
    }
}
