/*
 * Tests how the VPN client's text output is mapped to VpnState through parseVpnStateFromOutput,
 * and how AllVpnClient's connect and disconnect report failures. Failures show up both in a status
 * string and in VpnStore. The parsing tests read lines of the form "  >> state:" and "  >> error:"
 * and need no running program. Only the third test starts the program, and stop runs after every
 * test.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.testing.TestHosts
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlinx.coroutines.runBlocking

/** How the client's command line output and exit codes become VPN states and status texts. */
class VpnClientOutputTest {

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `the last error line wins over state lines and names the state`() {
        // A Connected state line is placed before each error to show that the error decides.
        val connected = "  >> state: Connected\n"
        assertEquals(VpnState.ACQUIRED_BY_OTHER, parseVpnStateFromOutput(connected + "  >> error: Connect not available. Another Cisco Secure Client application acquired it."))
        assertEquals(VpnState.NO_CERTIFICATE_AVAILABLE, parseVpnStateFromOutput(connected + "  >> error: Es sind keine gültigen Zertifikate verfügbar"))
        // There is no state line here. An error followed by a warning gives AGENT_BUSY, unlike the
        // certificate error above, which follows a state line.
        assertEquals(VpnState.AGENT_BUSY, parseVpnStateFromOutput("  >> error: No valid certificates available\n  >> warning: Unable to proceed"))
        // An error about the forwarding table gives DISCONNECTED even after a Connected line.
        assertEquals(VpnState.DISCONNECTED, parseVpnStateFromOutput(connected + "  >> error: The VPN client could not update the IP forwarding table"))
        // An error the parser has no mapping for gives UNKNOWN, not the CONNECTED of the earlier
        // line.
        assertEquals(VpnState.UNKNOWN, parseVpnStateFromOutput(connected + "  >> error: The VPN client driver encountered an error."))
    }

    @Test
    fun `the last state line decides, reconnecting and connecting before connected`() {
        // The later line wins in both directions, as this case and the next show.
        assertEquals(VpnState.CONNECTED, parseVpnStateFromOutput("  >> state: Connecting\n  >> state: Connected"))
        assertEquals(VpnState.DISCONNECTED, parseVpnStateFromOutput("  >> state: Connected\n  >> state: Disconnected"))
        assertEquals(VpnState.RECONNECTING, parseVpnStateFromOutput("  >> state: Reconnecting"))
        assertEquals(VpnState.CONNECTING, parseVpnStateFromOutput("  >> state: Connecting"))
        // State words are matched in another language as well.
        assertEquals(VpnState.CONNECTED, parseVpnStateFromOutput("  >> state: Verbunden"))
        // Output with neither a state line nor an error line is UNKNOWN.
        assertEquals(VpnState.UNKNOWN, parseVpnStateFromOutput("Cisco Secure Client (version 5.1.2.42) ."))
        // A loader error about a missing shared library yields a status message rather than null.
        assertNotNull(missingLibraryStatusMessage("vpn: error while loading shared libraries: libxml2.so.2: cannot open shared object file"))
    }

    @Test
    fun `connect without a second password starts nothing and stays disconnected, a failing client leaves the tunnel down`() = runBlocking {
        val koin = TestHosts.startProgram()
        val client = koin.get<AllVpnClient>()
        val store = koin.get<VpnStore>()
        val params = VpnConnectionParams("u1", "testuser", "lab-net", "lab-net", "https://sslvpn.campus.example/lab-net")
        val status = mutableStateOf("")

        // The client path does not exist and the second password is null. connect returns false
        // without leaving the stored state changed.
        assertFalse(client.connect(params, status, "/nonexistent/vpn", "pw".toCharArray(), null))
        assertEquals("Failed to determine password", status.value)
        assertEquals(VpnState.DISCONNECTED, store.configuration.get()?.state) // not left connecting
        // /bin/false prints nothing and exits with a failing status, so connect fails and the
        // state stays DISCONNECTED.
        assertFalse(client.connect(params, status, "/bin/false", "pw".toCharArray(), "otp".toCharArray()))
        assertEquals("Failed to connect", status.value)
        assertEquals(VpnState.DISCONNECTED, store.configuration.get()?.state)
        // A failed disconnect leaves the stored state UNKNOWN rather than DISCONNECTED.
        assertFalse(client.disconnect("/bin/false"))
        assertEquals(VpnState.UNKNOWN, store.configuration.get()?.state)
    }
}
