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
import java.nio.file.NoSuchFileException
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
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
    private val model = koin.get<SettingsScreenModel>()

    @AfterTest
    fun stop() {
        // The environment file is shared by the tests: back to nothing stored
        runBlocking { koin.get<EnvironmentStore>().userEnv.delete() }
        TestHosts.stopProgram()
    }

    @Test
    fun `switching start with the system off removes the autostart entry, switching it off again fails`() = runBlocking {
        val entry = File(System.getProperty("user.home"), ".config/autostart/eth-toolbox.desktop")
        entry.parentFile.mkdirs()
        entry.writeText("[Desktop Entry]\n")
        assertTrue(model.autostartActive())
        assertTrue(model.saveAutostart(false))
        assertFalse(entry.exists())
        assertFalse(model.autostartActive())
        assertFailsWith<NoSuchFileException> { model.saveAutostart(false) }
        Unit
    }

    @Test
    fun `Check and the Early Access switch each run the version check, Early Access asking for the preview stage`() = runBlocking {
        val configuration = koin.get<ConfigurationManager>()
        configuration.updateConfiguration(Configuration(null, emptyList()))
        TestHosts.startTasks(koin)
        // The check runs at start; a second event within its 5 s window would be dropped
        withTimeout(20_000) { configuration.plugins.first { it.isNotEmpty() } }
        for (action in listOf<suspend () -> Unit>({ model.emitUpdateCheck() }, { true.eapSwitcherSetStage(model) })) {
            configuration.updateConfiguration(Configuration(null, emptyList()))
            delay(5_100)
            action()
            withTimeout(20_000) { configuration.plugins.first { it.isNotEmpty() } }
        }
        assertEquals(Stage.PREVIEW, koin.get<EnvironmentStore>().userEnv.get()?.stage)
        // The backend's request log: the last version request asked for the preview stage
        val versionRequests = standInStateDir().resolve("backend-requests").toFile().readLines().filter { "/api/regportal/metadata/version?" in it }
        assertTrue("stage=PREVIEW" in versionRequests.last(), versionRequests.last())
    }

    @Test
    fun `the environments chosen are stored, and the LOCAL environment variables still win`() = runBlocking {
        val environment = koin.get<EnvironmentStore>()
        environment.set(EnvironmentType.TEST)
        environment.setTrustnix(setOf(EnvironmentType.INTEGRATION, EnvironmentType.PRODUCTION))
        val stored = environment.userEnv.get()!!
        assertEquals(EnvironmentType.TEST, stored.config.env)
        assertEquals(listOf(EnvironmentType.INTEGRATION, EnvironmentType.PRODUCTION), stored.activeTrustnixConfigs()?.map { it.env })
        val effective = environment.effective(stored)
        assertEquals(EnvironmentType.LOCAL, effective.config.env)
        assertEquals(EnvironmentType.LOCAL, effective.trustnixConfig?.env)
    }

    @Test
    fun `the telemetry switch holds against the backend's flag, which is taken at start only`() = runBlocking {
        TestHosts.signIn(koin)
        val task = koin.get<SentryUpdaterTask>()
        task.invokeDebounced(AppInitiated)
        // The seed's backend says enabled = false
        assertFalse(model.sentryActive())
        assertTrue(model.saveSentry(true))
        // The switch emits SentryConfigChanged, on which the task fetches the backend's config again
        task.invokeDebounced(SentryConfigChanged)
        assertTrue(model.sentryActive())
    }

    @Test
    fun `the environment, Trustnix and Sentry test rows follow the roles, and the test error goes to Sentry`() = runComposeUiTest {
        val user = runBlocking { TestHosts.signIn(koin) }
        var roles by mutableStateOf(user.authorities)
        setContent { KoinContext(koin) { key(roles) { Navigator(SettingsScreen()) } } }
        waitForIdle()
        onNodeWithText("DEV: Environment").assertExists()
        onNodeWithText("Trustnix").assertExists()

        val sent = mutableListOf<String?>()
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
        assertEquals(listOf<String?>("Successfully caught Test Error Logs"), sent)

        val auth = koin.get<AuthenticationStore>()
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
        waitUntil(timeoutMillis = 10_000) { history.exists() && history.readLines().isNotEmpty() }
        assertEquals(listOf("https://docs.example/help/network/uninstall-guide"), history.readLines())
    }

    @Test
    fun `clearing the cache deletes the data folders and keeps the files beside them`() = runBlocking {
        val base = File(AppDirsFactory.getInstance().getUserDataDir("ch.ethz.toolbox", "1.0.1", "ETH Zurich")).parentFile
        val data = File(base, "1.0.1/cleared.json").apply { parentFile.mkdirs(); writeText("{}") }
        val kept = File(base, "kept.json").apply { writeText("{}") }
        assertNull(koin.get<CacheClearer>().clearCache(false))
        // The deletion runs detached from the program
        withTimeout(10_000) { while (data.parentFile.exists()) delay(100) }
        assertTrue(kept.delete())
    }
}
