/*
 * Tests simple mode in two parts. The first renders only the Settings switch and checks both the
 * navigation it triggers and the kissMode value saved in window settings. The second skips the UI
 * and calls the simple screen's top-level functions with real models. First it prepares a VPN
 * config for lab-net, fetches the token, saves the password and installs the client. Then it marks
 * that config as the last connection, loads it into the two state holders, and connects and
 * disconnects through the same function.
 */
package ch.ethz.toolbox.ui.screen.kiss

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import ch.ethz.toolbox.event.UserLoggedIn
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnConnectionParams
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreenModel
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnTokenUpdaterTask
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInWithRealms
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.HomeScreen
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel
import ch.ethz.toolbox.ui.screen.settings.KissModeSwitcher
import ch.ethz.toolbox.ui.screen.settings.SettingsScreenModel
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** Simple ("kiss") mode: the Settings switch and the simple screen's one VPN button. */
@OptIn(ExperimentalTestApi::class)
class KissModeTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `the Settings switch saves simple mode and opens the first screen of the mode`() = runComposeUiTest {
        val settings = koin.get<SettingsScreenModel>()
        setContent { KissModeSwitcher(settings) }

        // Clicking ON must both navigate to ProfileKissScreen and store kissMode as true. OFF must
        // return to HomeScreen and store false.
        onNodeWithText("ON").performClick()
        waitUntil { settings.navigator.currentScreen.value is ProfileKissScreen }
        assertEquals(true, runBlocking { settings.windowSettings.storedSettings.get()?.kissMode })
        onNodeWithText("OFF").performClick()
        waitUntil { settings.navigator.currentScreen.value is HomeScreen }
        assertEquals(false, runBlocking { settings.windowSettings.storedSettings.get()?.kissMode })
    }

    @Test
    fun `the simple screen's button connects to the last realm with the token and disconnects`() = runBlocking {
        koin.signInWithRealms()
        val vpnModel = koin.get<VpnScreenModel>()
        val home = koin.get<HomeScreenModel>()
        // the token is kept with the VPN connections: there is one before it is fetched
        assertNull(vpnModel.createOrUpdateConfig("lab-net", "lab-net"))
        // The token task is invoked directly with UserLoggedIn, after the config that holds the
        // token exists.
        koin.get<VpnTokenUpdaterTask>().invoke(UserLoggedIn)
        assertNull(vpnModel.savePassword("network-secret".toCharArray()))
        // Installing returns true on success. The mutable state passed in receives the install's
        // status text.
        assertTrue(vpnModel.vpnClient.installCiscoSecureClient(mutableStateOf("")))
        val lab = vpnModel.getVpnConfigByRealm("lab-net")!!
        // Marking lab-net's config as the last connection is what loadLastConnectedVpnConfig reads
        // into last and preselect.
        vpnModel.vpnStore.setLastConnection(lab.uuid)
        val last = mutableStateOf<VpnConnectionParams?>(null)
        val preselect = mutableStateOf(last.value)
        loadLastConnectedVpnConfig(home, last, preselect)
        val status = mutableStateOf("")
        val navigator = koin.get<Navigator>()

        try {
            // The call with false connects and the call with true disconnects, as the assertions
            // after each one check. On failure, status.value becomes the assertion message.
            disconnectOrConnectVpn(home, status, vpnModel, preselect, last, navigator, mutableStateOf(false), mutableStateOf(true))
            assertTrue(home.vpnStore.connected.value, status.value)
            disconnectOrConnectVpn(home, status, vpnModel, preselect, last, navigator, mutableStateOf(true), mutableStateOf(true))
            assertEquals("Disconnected", status.value)
            assertFalse(home.vpnStore.connected.value)
        } finally {
            // Disconnects even when an assertion fails, so no VPN connection outlives the test.
            vpnModel.vpnClient.disconnect()
        }
    }
}
