/*
 * Tests buildWireGuardIni of AllWireguardClient, which is reached by casting the WireguardClient
 * the program provides. An IPv6 server is put in brackets before the port. A null allowedIps
 * routes every IPv4 and IPv6 address. A port out of range throws IllegalArgumentException.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import ch.ethz.toolbox.testing.TestHosts
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

/** The WireGuard configuration text the helper is handed. */
class WireguardConfigTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `the endpoint brackets an IPv6 server, and a port out of range is refused`() {
        val client = koin.get<WireguardClient>() as AllWireguardClient
        val ini = client.buildWireGuardIni("2001:db8::1", 51820, "server-key", "client-key", allowedIps = null)
        assertTrue("Endpoint = [2001:db8::1]:51820" in ini, ini)
        assertTrue("AllowedIPs = 0.0.0.0/0, ::/0" in ini, ini)
        // Port 0 is refused, and here allowedIps is left at its default.
        assertFailsWith<IllegalArgumentException> { client.buildWireGuardIni("10.200.0.1", 0, "server-key", "client-key") }
    }
}
