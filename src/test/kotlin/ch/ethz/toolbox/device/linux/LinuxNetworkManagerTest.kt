/*
 * Drives NetworkManager through nmcli against a state directory that resetNetworkManager returns.
 * The tests write its files ("leases", "wifi-in-range") to steer nmcli and read "calls" to check
 * the commands it received. The helpers realm and profile build a Realm and a NetworkProfile with
 * fixed ids and one SSID, and active lists the active connection names. The tests cover refusing a
 * realm that has no selected profile and where the 802.1X password ends up for each
 * LinuxPasswordStore. They also cover when a wired link stays on the unauthenticated profile and
 * which Wi-Fi profile is joined after an install.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.NetworkConnection
import ch.ethz.toolbox.realm.NetworkProfile
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.Ssid
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.nmcli
import ch.ethz.toolbox.testing.resetNetworkManager
import ch.ethz.toolbox.testing.signInAndRegister
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** The NetworkManager rules the profile jobs rest on, driven through nmcli (the stand-in). */
class LinuxNetworkManagerTest {

    private val koin = TestHosts.startProgram()
    /**
     * A getter, so NetworkManager is resolved from koin at each use rather than held by the test.
     */
    private val manager get() = koin.get<NetworkManager>()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * Only the name varies: realm, nacProfile and vpz all take it, and every other field is fixed.
     */
    private fun realm(name: String, vararg profiles: NetworkProfile) =
        Realm(id = 9, realm = name, nacProfileId = 9, nacProfile = name, vpz = name, pkiOu = "Lab", manualApprovalNeeded = false, networkProfiles = profiles.toList())

    /**
     * The id is the connection type's ordinal, so one realm's profiles of different types get
     * different ids; every profile carries the same single SSID entry.
     */
    private fun profile(connection: NetworkConnection, method: AuthenticationMethod, realm: String, selected: Boolean = true) =
        NetworkProfile(id = connection.ordinal.toLong(), name = "$realm $connection", networkConnection = connection, authenticationMethod = method, realm = realm,
            ssids = listOf(Ssid(1, "eth-5", "eth-5", "eth-5", "u")), enabledBoolean = true, selectedBoolean = selected)

    /**
     * Terse output puts one name per line; blank lines are dropped, so no active connection gives
     * an empty list.
     */
    private fun active() = nmcli("-t", "-f", "NAME", "connection", "show", "--active").lines().filter { it.isNotBlank() }

    /** A profile whose 802.1X secret is kept in the profile, so it can come up. */
    private fun addProfile(name: String, vararg type: String) =
        nmcli("connection", "add", "con-name", name, "ifname", "*", *type, "802-1x.eap", "md5", "802-1x.identity", "testuser", "802-1x.password", "network-secret")

    @Test
    fun `a realm without a selected profile is refused and the installed profiles stay`() = runBlocking {
        resetNetworkManager()
        // A profile of another realm is installed first, so the check after the refusal shows that
        // nothing was removed.
        nmcli("connection", "add", "con-name", "ETH_Toolbox_lab-net_wired", "ifname", "*", "type", "ethernet")
        // The realm's only profile is unselected, which is the refused case.
        val error = manager.switchToRealm(realm("staff-net", profile(NetworkConnection.WIRED, AuthenticationMethod.CERTIFICATE, "staff-net", selected = false)))
        assertEquals("No network profiles selected for realm staff-net", error?.message)
        assertTrue("ETH_Toolbox_lab-net_wired" in nmcli("-t", "-f", "NAME", "connection", "show"))
    }

    @Test
    fun `the network password goes to the key ring or into the profile, as chosen, and never into a command's arguments`() = runBlocking {
        koin.signInAndRegister()
        val name = "ETH_Toolbox_lab-net_wired"
        // Each LinuxPasswordStore entry gets a fresh NetworkManager state, so one pass's secrets
        // don't show up in the next.
        for (store in LinuxPasswordStore.entries) {
            val state = resetNetworkManager()
            val labNet = realm("lab-net", profile(NetworkConnection.WIRED, AuthenticationMethod.USERNAME_PASSWORD, "lab-net"))
            // A null result means the switch succeeded; the password is passed as a char array
            // together with the chosen store.
            assertNull(manager.switchToRealm(labNet, "network-secret".toCharArray(), store))
            val uuid = nmcli("-g", "connection.uuid", "connection", "show", name).trim()
            // secret-tool looks up the 802-1x password stored for this connection uuid; it prints
            // nothing when there is none, giving an empty string after trim.
            val inKeyRing = ProcessBuilder("secret-tool", "lookup", "connection-uuid", uuid, "setting-name", "802-1x", "setting-key", "password")
                .start().inputStream.bufferedReader().readText().trim()
            val inProfile = nmcli("-s", "-g", "802-1x.password", "connection", "show", name).trim()
            // SYSTEM_KEYRING must give key ring "network-secret" and profile "", and every other
            // entry the reverse pair.
            assertEquals(if (store == LinuxPasswordStore.SYSTEM_KEYRING) "network-secret" to "" else "" to "network-secret", inKeyRing to inProfile)
            // No call carried the password in its arguments, which the process list shows
            assertFalse("network-secret" in File(state, "calls").readText())
        }
    }

    @Test
    fun `a wired link stays in the guest net without ETH's DNS, or where its 802-1X profile can't come up`() = runBlocking<Unit> {
        val state = resetNetworkManager()
        // There are two wired profiles: the unauthenticated one, which is brought up, and
        // staff-net, whose password-flags 1 means NetworkManager does not keep the password in the
        // profile.
        nmcli("connection", "add", "con-name", "ETH_Toolbox_wired_unauthenticated", "ifname", "*", "type", "ethernet")
        nmcli("connection", "add", "con-name", "ETH_Toolbox_staff-net_wired", "ifname", "*", "type", "ethernet",
            "802-1x.eap", "md5", "802-1x.identity", "testuser", "802-1x.password-flags", "1")
        nmcli("connection", "up", "ETH_Toolbox_wired_unauthenticated")

        // A lease line reads interface, address with prefix, and a third field. Only that third
        // field differs between the two leases written here.
        File(state, "leases").writeText("ethernet 10.4.7.7/16 192.168.1.1\n")
        assertNull(manager.reconcileWiredConnectivity())
        // With this lease, reconcile reports no error and the unauthenticated profile stays the
        // only active one.
        assertEquals(listOf("ETH_Toolbox_wired_unauthenticated"), active())

        // Changing the third field alone makes reconcile turn to the staff-net profile.
        File(state, "leases").writeText("ethernet 10.4.7.7/16 203.0.113.12\n")
        // Non-null is the error from staff-net failing to come up, since its password is neither
        // in the profile nor in a key ring.
        assertNotNull(manager.reconcileWiredConnectivity()) // its secret is in no key ring: it can't come up
    }

    @Test
    fun `after an install the best Wi-Fi in range is joined`() = runBlocking {
        // Both profiles hold their secret inline (see addProfile), so either one could come up.
        val state = resetNetworkManager()
        addProfile("ETH_Toolbox_staff-net_eduroam", "type", "wifi", "ssid", "eduroam", "wifi-sec.key-mgmt", "wpa-eap")
        addProfile("ETH_Toolbox_staff-net_eth-5", "type", "wifi", "ssid", "eth-5", "wifi-sec.key-mgmt", "wpa-eap")
        val wifi = realm("staff-net", profile(NetworkConnection.WIFI, AuthenticationMethod.CERTIFICATE, "staff-net"))

        // No wifi-in-range file has been written yet, and the eth-5 profile is the one joined.
        assertNull(manager.postSwitchToTasks(wifi))
        assertEquals(listOf("ETH_Toolbox_staff-net_eth-5"), active())

        // Only eduroam is listed in range now. wlan0 is disconnected first so that
        // postSwitchToTasks has to join again instead of finding eth-5 already up.
        File(state, "wifi-in-range").writeText("eduroam\n")
        nmcli("device", "disconnect", "wlan0")
        assertNull(manager.postSwitchToTasks(wifi))
        assertEquals(listOf("ETH_Toolbox_staff-net_eduroam"), active())

        // The plain eth profile is told apart from eth-5
        addProfile("ETH_Toolbox_staff-net_eth", "type", "wifi", "ssid", "eth", "wifi-sec.key-mgmt", "wpa-eap")
        File(state, "wifi-in-range").writeText("eth\n")
        nmcli("device", "disconnect", "wlan0")
        assertNull(manager.postSwitchToTasks(wifi))
        assertEquals(listOf("ETH_Toolbox_staff-net_eth"), active())
    }
}
