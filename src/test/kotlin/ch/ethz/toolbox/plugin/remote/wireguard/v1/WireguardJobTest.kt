package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInWithRealms
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class WireguardJobTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `connect registers the client key with the backend and on Linux ends in the helper's not implemented`() = runBlocking {
        koin.signInWithRealms()
        koin.get<WireguardStore>().configuration.delete()
        val model = koin.get<WireguardScreenModel>()
        val status = mutableStateOf("")

        assertFalse(model.connect("lab-net", status))
        assertEquals("Failed to start Wireguard: WireGuard is not yet implemented on Linux", status.value)
        val config = koin.get<WireguardStore>().getConfigurationByRealm("lab-net")!!
        assertEquals(listOf("10.200.0.1"), config.serverIps)
        assertTrue(config.clientIp.startsWith("10.200.0."))

        assertTrue(model.disconnect(status))
        assertEquals("No active Wireguard tunnel", status.value)
    }
}
