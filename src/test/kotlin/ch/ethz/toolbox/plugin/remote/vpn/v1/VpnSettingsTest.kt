/*
 * Tests the connection entries VpnStore builds for each realm and the errors VpnScreenModel
 * returns instead of saving. Errors come back as return values and are read through their message,
 * not thrown. The first test deletes the stored configuration first, so both entries are read
 * starting from nothing stored.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInWithRealms
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** The connection settings the VPN screen saves, and what it refuses to save. */
class VpnSettingsTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `a realm's connection takes the certificate host or its tunnel group, and an update keeps its id`() = runBlocking {
        koin.signInWithRealms()
        val store = koin.get<VpnStore>()
        store.configuration.delete()

        val staff = store.getConfigByRealm("staff-net")!!
        assertEquals("https://certvpn.campus.example", staff.url)
        // staff-net uses the certificate host and is certificate authenticated, while lab-net's
        // URL ends in its tunnel group, here the realm name.
        assertTrue(staff.isCertificateAuthenticated)
        val lab = store.getConfigByRealm("lab-net")!!
        assertEquals("https://sslvpn.campus.example/lab-net", lab.url)

        // Changing the tunnel group to lab-admin rewrites the last segment of the URL but keeps
        // the uuid, so the entry is updated rather than added.
        store.createOrUpdateConnection("lab-net", "lab-admin", "testuser")
        val updated = store.getConfigByRealm("lab-net")!!
        assertEquals(lab.uuid, updated.uuid)
        assertEquals("https://sslvpn.campus.example/lab-admin", updated.url)
    }

    @Test
    fun `a wrong network password, a missing user or realm is refused`() = runBlocking {
        val model = koin.get<VpnScreenModel>()
        // Logged out first, so there is no username to build a connection from.
        koin.get<AuthenticationStore>().logout()
        assertEquals("Could not determine username", model.createOrUpdateConfig("lab-net", "lab-net")?.message)

        koin.signInWithRealms()
        // An empty realm is refused with its own message.
        assertEquals("Please choose a realm first", model.createOrUpdateConfig("", "lab-net")?.message)
        // Cleared first, so the empty password afterwards shows that the wrong one was not stored.
        model.clearPassword()
        assertEquals("Wrong RADIUS password", model.savePassword("not-the-password".toCharArray())?.message)
        assertTrue(model.vpnCredentials.password.isEmpty())
    }
}
