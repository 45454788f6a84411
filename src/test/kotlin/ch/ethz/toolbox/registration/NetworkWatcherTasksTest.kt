/*
 * Tests two watcher tasks against the nmcli command on the tests' PATH. That command keeps its
 * state in a directory that resetNetworkManager empties. The first test checks two things. The
 * Wi-Fi SSID watcher must announce ConnectedToEthzWifi only once when the SSID moves from home to
 * eth, however often it runs. The LAN guest-net watcher must replace an active unauthenticated
 * wired profile with the realm's 802-1X profile. The second test signs in with realms, sets up a
 * VPN with auto-disconnect and connects it, then checks that joining eth brings the VPN to
 * DISCONNECTED.
 */
package ch.ethz.toolbox.registration

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.event.AnonymousTask
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.UserLoggedIn
import ch.ethz.toolbox.event.task.MetadataUpdaterTask
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnEthSsidDisconnectTask
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnScreenModel
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnState
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnStore
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnTokenUpdaterTask
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.nmcli
import ch.ethz.toolbox.testing.resetNetworkManager
import ch.ethz.toolbox.testing.signInWithRealms
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** Job 22: the Wi-Fi SSID watcher and the wired guest-net watcher, on the nmcli stand-in's network. */
class NetworkWatcherTasksTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `joining campus Wi-Fi is announced once and a wired link in the guest net moves to 802-1X`() = runBlocking {
        // state is the nmcli state directory; the leases file is written into it below.
        val state = resetNetworkManager()
        // Starting on home gives the watcher a non-campus SSID on its first run.
        nmcli("device", "wifi", "connect", "home")
        val announced = AtomicInteger()
        // Counts every ConnectedToEthzWifi event delivered to this scope.
        koin.get<EventBus>().subscribe(this, "ConnectedToEthzWifi", AnonymousTask { announced.incrementAndGet() })
        val watcher = koin.get<WifiSsidWatcherTask>()
        watcher.invokeDebounced(AppInitiated)
        nmcli("device", "wifi", "connect", "eth")
        // The watcher runs twice after the switch, then the test waits 500 ms for delivery. The
        // count must still be 1, so the announcement follows the change of SSID, not each run.
        watcher.invokeDebounced(AppInitiated)
        watcher.invokeDebounced(AppInitiated)
        delay(500)
        assertEquals(1, announced.get())

        // the open wired profile lands in the guest net (its address and ETH's DNS)
        nmcli("connection", "add", "con-name", "ETH_Toolbox_wired_unauthenticated", "ifname", "*", "type", "ethernet")
        nmcli("connection", "add", "con-name", "ETH_Toolbox_staff-net_wired", "ifname", "*", "type", "ethernet",
            "802-1x.eap", "md5", "802-1x.identity", "testuser", "802-1x.password", "network-secret")
        File(state, "leases").writeText("ethernet 10.4.7.7/16 203.0.113.12\n")
        nmcli("connection", "up", "ETH_Toolbox_wired_unauthenticated")
        koin.get<LanGuestNetWatcherTask>().invokeDebounced(AppInitiated)
        // Only the staff-net wired profile and the eth Wi-Fi connection may be active afterwards,
        // so the unauthenticated profile is down. Blank lines are dropped and the names sorted so
        // the comparison does not depend on nmcli's output order.
        assertEquals(listOf("ETH_Toolbox_staff-net_wired", "eth"), nmcli("-t", "-f", "NAME", "connection", "show", "--active").lines().filter { it.isNotBlank() }.sorted())
    }

    @Test
    fun `joining campus Wi-Fi disconnects a VPN that is set to disconnect there`() = runBlocking {
        koin.signInWithRealms()
        koin.get<MetadataUpdaterTask>()(AppInitiated)
        // Registers the disconnect task with the scheduler so that it can react when the watcher
        // fires below.
        koin.get<VpnEthSsidDisconnectTask>().register(koin.get<Scheduler>())
        val model = koin.get<VpnScreenModel>()
        val status = mutableStateOf("")
        // Each set-up step returns null on success. The configuration is created before the token
        // is fetched and the password saved.
        assertNull(model.createOrUpdateConfig("lab-net", "lab-net"))
        koin.get<VpnTokenUpdaterTask>().invoke(UserLoggedIn)
        assertNull(model.savePassword("network-secret".toCharArray()))
        assertNull(koin.get<VpnStore>().setAutoDisconnect(true))
        // status.value is the assertion message, so a failed install shows the client's progress
        // text.
        assertTrue(model.vpnClient.installCiscoSecureClient(status), status.value)
        // Reset after the set-up so the SSID sequence starts from home, with a first watcher run
        // there.
        resetNetworkManager()
        nmcli("device", "wifi", "connect", "home")
        val watcher = koin.get<WifiSsidWatcherTask>()
        watcher.invokeDebounced(AppInitiated)
        try {
            val token = model.vpnCredentials.getToken()!!.toCharArray()
            assertTrue(model.vpnClient.connect(model.getVpnConfigByRealm("lab-net")!!, status, secondPassword = token), status.value)
            nmcli("device", "wifi", "connect", "eth")
            watcher.invokeDebounced(AppInitiated)
            // Polls every 200 ms, for at most 10 s, until the client reports DISCONNECTED; the
            // timeout fails the test.
            withTimeout(10_000) { while (model.vpnClient.getState() != VpnState.DISCONNECTED) delay(200) }
        } finally {
            // Disconnects in finally, so no VPN session outlives the test even when the wait times
            // out.
            model.vpnClient.disconnect()
        }
    }
}
