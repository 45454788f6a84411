/*
 * Tests the network info task's address check and the campus address rule. The check's outcome
 * follows the https.proxyPort system property. Port 9444 yields internet access and a campus
 * address. A port with nothing listening yields the no-internet error. isEthIp is tested on its
 * own against a table of addresses.
 */
package ch.ethz.toolbox.registration

import ch.ethz.toolbox.ErrorHandler
import ch.ethz.toolbox.ErrorType
import ch.ethz.toolbox.device.isEthIp
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.plugin.NetworkSettings
import ch.ethz.toolbox.testing.TestHosts
import inet.ipaddr.IPAddressString
import java.net.ServerSocket
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class NetworkInfoTaskTest {

    private val koin = TestHosts.startProgram()
    private val network = koin.get<NetworkSettings>()
    /**
     * The global error map; the tests preset and read its NETWORK_ACCESS entry.
     */
    private val errors = koin.get<ErrorHandler>().globalErrorMessage

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `the address check finds internet access and a campus address, and clears the error`() = runBlocking<Unit> {
        // Presets an error so the last assertion can show that a successful check removes it.
        errors.value = mapOf(ErrorType.NETWORK_ACCESS to "earlier")
        // As a device on campus: the stand-ins' campus proxy answers the seed data's campus address
        val proxyPort = System.getProperty("https.proxyPort")
        System.setProperty("https.proxyPort", "9444")
        try {
            koin.get<NetworkInfoTask>()(AppInitiated)
        } finally {
            System.setProperty("https.proxyPort", proxyPort)
        }
        assertTrue(network.network.value.hasInternetAccess)
        assertEquals("203.0.113.70", network.network.value.ip)
        assertTrue(network.network.value.isEthIp)
        assertNull(errors.value[ErrorType.NETWORK_ACCESS])
    }

    @Test
    fun `a failing check reports no internet connection`() = runBlocking<Unit> {
        val proxyPort = System.getProperty("https.proxyPort")
        // Binding port 0 picks a free port. Closing the socket straight away leaves that port with
        // nothing listening, so the check's connection fails.
        val closed = ServerSocket(0).use { it.localPort }
        System.setProperty("https.proxyPort", "$closed")
        try {
            koin.get<NetworkInfoTask>()(AppInitiated)
        } finally {
            System.setProperty("https.proxyPort", proxyPort)
        }
        assertFalse(network.network.value.hasInternetAccess)
        assertEquals("No internet connection. Please connect to the internet first!", errors.value[ErrorType.NETWORK_ACCESS])
    }

    @Test
    fun `campus addresses are the listed ranges only`() {
        for ((ip, campus) in listOf("10.1.2.3" to true, "172.20.0.1" to true, "203.0.113.100" to true, "203.0.113.200" to false,
            "192.0.2.2" to false, "2001:db8::7" to true, "2001:db9::7" to false)) {
            assertEquals(campus, isEthIp(IPAddressString(ip)), ip)
        }
    }
}
