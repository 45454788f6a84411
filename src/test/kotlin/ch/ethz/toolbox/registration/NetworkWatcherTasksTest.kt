package ch.ethz.toolbox.registration

import ch.ethz.toolbox.event.AnonymousTask
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.nmcli
import ch.ethz.toolbox.testing.resetNetworkManager
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/** Job 22: the Wi-Fi SSID watcher and the wired guest-net watcher, on the nmcli stand-in's network. */
class NetworkWatcherTasksTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `joining campus Wi-Fi is announced once and a wired link in the guest net moves to 802-1X`() = runBlocking {
        val state = resetNetworkManager()
        nmcli("device", "wifi", "connect", "home")
        val announced = AtomicInteger()
        koin.get<EventBus>().subscribe(this, "ConnectedToEthzWifi", AnonymousTask { announced.incrementAndGet() })
        val watcher = koin.get<WifiSsidWatcherTask>()
        watcher.invokeDebounced(AppInitiated)
        nmcli("device", "wifi", "connect", "eth")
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
        assertEquals(listOf("ETH_Toolbox_staff-net_wired", "eth"), nmcli("-t", "-f", "NAME", "connection", "show", "--active").lines().filter { it.isNotBlank() }.sorted())
    }
}
