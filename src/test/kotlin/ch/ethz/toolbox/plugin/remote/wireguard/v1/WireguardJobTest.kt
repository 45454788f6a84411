/*
 * Drives WireGuard connect and disconnect on Linux, once through WireguardScreenModel and once
 * through the composed WireguardScreen. Connect first registers the client key with the backend
 * and stores a configuration for the realm. It then fails when the configuration is applied, and
 * both tests see that failure in the status text. The UI test waits for each node before clicking
 * it, because the realm list and the error message appear asynchronously.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import cafe.adriel.voyager.navigator.Navigator
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInWithRealms
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.koin.compose.KoinContext

@OptIn(ExperimentalTestApi::class)
class WireguardJobTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `connect registers the client key with the backend and on Linux ends in the helper's not implemented`() = runBlocking {
        koin.signInWithRealms()
        // Deleted so that the configuration read below can only come from this connect.
        koin.get<WireguardStore>().configuration.delete()
        val model = koin.get<WireguardScreenModel>()
        val status = mutableStateOf("")

        // Returns false because applying fails, yet the configuration has already been stored.
        assertFalse(model.connect("lab-net", status))
        assertEquals("Failed to start Wireguard: WireGuard is not yet implemented on Linux", status.value)
        val config = koin.get<WireguardStore>().getConfigurationByRealm("lab-net")!!
        assertEquals(listOf("10.200.0.1"), config.serverIps)
        assertTrue(config.clientIp.startsWith("10.200.0."))

        // Disconnect with no tunnel up still returns true, and the status says there was none.
        assertTrue(model.disconnect(status))
        assertEquals("No active Wireguard tunnel", status.value)
    }

    @Test
    fun `the screen's Connect shows the failed apply with the helper's message`() = runComposeUiTest {
        // Sign-in is a suspend call, so it is wrapped in runBlocking inside the compose test.
        runBlocking { koin.signInWithRealms() }
        // KoinContext gives the screen this test's koin, so it sees the signed-in user.
        setContent { KoinContext(koin) { Navigator(WireguardScreen()) } }
        // Waits up to ten seconds for the Realm field to be shown.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Realm").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Realm").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("lab-net").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("lab-net").performClick()
        // The realm has to be chosen before Connect is pressed.
        onNodeWithText("Connect").performClick()
        // The screen puts its own prefix in front of the model's status text.
        val message = "Apply of configuration failed> Failed to start Wireguard: WireGuard is not yet implemented on Linux"
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty() }
    }
}
