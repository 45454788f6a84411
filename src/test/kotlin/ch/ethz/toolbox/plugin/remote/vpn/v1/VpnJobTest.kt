/*
 * Runs a whole VPN session through VpnScreenModel. The steps are: sign in with realms, create the
 * lab-net connection, fetch the token, save the password, install the client through the helper,
 * connect and disconnect. The order matters, because getVpnConfigByRealm and getToken are read
 * with !! after the setup steps. Disconnect sits in finally, so the tunnel is brought down even
 * when a connect assertion fails.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.event.UserLoggedIn
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInWithRealms
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class VpnJobTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `the client installed through the helper connects with the saved password and the token, then disconnects`() = runBlocking {
        koin.signInWithRealms()
        val model = koin.get<VpnScreenModel>()
        val status = mutableStateOf("")

        // the token is kept with the VPN connections: there is one before it is fetched
        assertNull(model.createOrUpdateConfig("lab-net", "lab-net"))
        // Fetched only after the connection has been created, since the token is kept with it.
        koin.get<VpnTokenUpdaterTask>().invoke(UserLoggedIn)
        assertNull(model.savePassword("network-secret".toCharArray()))
        // The status text serves as the assertion message, so a failed install shows what was
        // reported.
        assertTrue(model.vpnClient.installCiscoSecureClient(status), status.value)
        val params = model.getVpnConfigByRealm("lab-net")!!
        val token = model.vpnCredentials.getToken()!!

        try {
            // The token is passed as the second password.
            assertTrue(model.vpnClient.connect(params, status, secondPassword = token.toCharArray()), status.value)
            assertEquals(VpnState.CONNECTED, model.vpnClient.getState())
        } finally {
            assertTrue(model.vpnClient.disconnect())
        }
        assertEquals(VpnState.DISCONNECTED, model.vpnClient.getState())
    }
}
