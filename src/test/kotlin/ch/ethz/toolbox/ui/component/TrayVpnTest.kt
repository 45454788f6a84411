/*
 * Tests connectOrDisconnectVpn, the action behind the tray's VPN item, by calling it with a VPN
 * state and the last connection parameters. With a last connection and a token, DISCONNECTED
 * connects, and CONNECTED disconnects and turns off auto-connect outside the campus network.
 * Without a last connection, or without a token, it opens the VPN screen and preselects the last
 * connection when there is one. Both tests sign in with realms first, so lab-net's configuration
 * can be created or looked up.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.event.UserLoggedIn
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreen
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreenModel
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnState
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnTokenUpdaterTask
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInWithRealms
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

/** The tray's VPN item: Connect to <realm>, Disconnect, Open. */
class TrayVpnTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * Each call wraps the state in a new MutableState. The koin.get() arguments are resolved from
     * their parameter types, and koin itself is passed last.
     */
    private suspend fun clickVpnItem(state: VpnState, last: MutableState<VpnConnectionParams?>) =
        connectOrDisconnectVpn(mutableStateOf(state), koin.get(), koin.get(), last, koin.get(), koin.get(), LoggerFactory.getLogger("tray"), koin)

    @Test
    fun `Connect to the last realm connects with the token, Disconnect ends it and turns auto-connect off`() = runBlocking {
        koin.signInWithRealms()
        val model = koin.get<VpnScreenModel>()
        // the token is kept with the VPN connections: there is one before it is fetched
        assertNull(model.createOrUpdateConfig("lab-net", "lab-net"))
        koin.get<VpnTokenUpdaterTask>().invoke(UserLoggedIn)
        assertNull(model.savePassword("network-secret".toCharArray()))
        // The client must be installed before the click can connect.
        assertTrue(model.vpnClient.installCiscoSecureClient(mutableStateOf("")))
        // last holds lab-net's configuration, the connection the tray item uses.
        val last = mutableStateOf(model.getVpnConfigByRealm("lab-net"))
        // Auto-connect is turned on so that the disconnect can be seen turning it off.
        model.setAutoConnect(true)

        try {
            clickVpnItem(VpnState.DISCONNECTED, last)
            // The connection state is read from the VPN store's configuration, not from the
            // client.
            assertEquals(VpnState.CONNECTED, model.vpnStore.configuration.get()?.state)
            clickVpnItem(VpnState.CONNECTED, last)
            assertEquals(VpnState.DISCONNECTED, model.vpnStore.configuration.get()?.state)
            assertFalse(model.vpnStore.configuration.get()!!.autoConnectOutsideEthNetwork)
        } finally {
            // Disconnects in finally, so no session outlives a failed assertion.
            model.vpnClient.disconnect()
        }
    }

    @Test
    fun `without a last connection or a token Open shows the VPN screen`() = runBlocking {
        koin.signInWithRealms()
        val navigator = koin.get<Navigator>()
        clickVpnItem(VpnState.DISCONNECTED, mutableStateOf(null))
        // With no last connection, the screen opens with nothing preselected. The cast fails if
        // the current screen is not a VpnScreen.
        assertNull((navigator.currentScreen.value as VpnScreen).preselectParams)

        val model = koin.get<VpnScreenModel>()
        val last = mutableStateOf(model.getVpnConfigByRealm("lab-net"))
        // Removing the token makes the click open the screen even though a last connection is
        // known.
        model.vpnStore.setVpnToken(null)
        clickVpnItem(VpnState.DISCONNECTED, last)
        assertEquals(last.value, (navigator.currentScreen.value as VpnScreen).preselectParams)
    }
}
