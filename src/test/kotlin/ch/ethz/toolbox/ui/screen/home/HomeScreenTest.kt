/*
 * Drives the home screen and its model against a program that TestHosts starts for each test
 * instance, with Koin supplying the stores and models. The UI tests sign in, load plugins through
 * the metadata task, and render HomeScreen inside KoinContext. They then change shared state such
 * as VpnStore to make the dialog appear. The last test filters the loaded plugin list by role
 * directly, with no UI, and the back test uses the program's own navigator.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import cafe.adriel.voyager.navigator.Navigator
import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.task.MetadataUpdaterTask
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.filterPluginsByRoles
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.testing.TestHosts
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.compose.KoinContext

/** Job 19: the home screen's user, its tiles by section and role, and the running-VPN-client dialog. */
@OptIn(ExperimentalTestApi::class)
class HomeScreenTest {

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh program, and
     * stopProgram tears it down afterwards.
     */
    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * Login has to come before the metadata task so that the plugins it loads belong to a
     * signed-in user. The !! fails the test if the login service returns null.
     */
    private fun signInWithPlugins() = runBlocking {
        koin.get<AuthenticationStore>().login(koin.get<LoginService>().login()!!)
        koin.get<MetadataUpdaterTask>().invokeDebounced(AppInitiated)
    }

    @Test
    fun `home shows the user and the tiles, and the VPN client dialog is dismissed by Ignore`() = runComposeUiTest {
        signInWithPlugins()
        setContent { KoinContext(koin) { Navigator(HomeScreen()) } }
        // Plugins load asynchronously, so the VPN tile is checked only after the Remote Access
        // section has appeared, waiting up to 10 s.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Remote Access").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("VPN").assertExists()

        val vpnStore = koin.get<VpnStore>()
        // Setting the flag by hand makes the dialog appear. Clicking Ignore must both close the
        // dialog and put the flag back to false.
        vpnStore.ciscoGuiDetected.value = true
        waitForIdle()
        onNodeWithText("Cisco Secure Client Running").assertExists()
        onNodeWithText("Ignore").performClick()
        waitForIdle()
        onNodeWithText("Cisco Secure Client Running").assertDoesNotExist()
        assertFalse(vpnStore.ciscoGuiDetected.value)

        // The top bar's menu names the user
        onNodeWithContentDescription("Menu").performClick()
        onNodeWithText("testuser").assertExists()
    }

    @Test
    fun `a section without plugins says so`() = runComposeUiTest {
        setContent { KoinContext(koin) { RemoteAccessPluginSection("Remote Access", emptyList(), koin.get<HomeScreenModel>()) } }
        onNodeWithText("There is no plugin available for your OS version", substring = true).assertExists()
    }

    @Test
    fun `back from the home screen alone keeps it`() {
        val navigator = koin.get<ch.ethz.toolbox.ui.navigator.Navigator>()
        navigator.navigateTo(HomeScreen())
        // With only one screen on the stack, pop returns false and HomeScreen stays current.
        assertFalse(navigator.pop())
        assertTrue(navigator.currentScreen.value is HomeScreen)
    }

    @Test
    fun `a plugin restricted to a role is shown only to users holding it`() = runBlocking {
        signInWithPlugins()
        val plugins = koin.get<ConfigurationManager>().plugins.first { it.isNotEmpty() }
        val user = koin.get<AuthenticationStore>().authUser.get()!!.user!!
        // Copies the signed-in user with only the given roles, so the same plugin list is filtered
        // once per role set. For example, with no roles every name is kept except wireguard.
        fun names(roles: Set<String>) = filterPluginsByRoles(plugins, user.copy(authorities = roles)).map { it.metadata.name }
        assertEquals(plugins.map { it.metadata.name }, names(setOf("ROLE_DEVTEAM")))
        assertEquals(plugins.map { it.metadata.name } - "wireguard", names(emptySet()))
    }
}
