/*
 * Checks client registration end to end against the backend. It covers the facts collected
 * locally, the registered client's remote record, and how consent moves between the backend and
 * the local store. Each test first calls signInAndRegister, which deletes the stored client id and
 * registers anew, so the tests do not share a client.
 */
package ch.ethz.toolbox.registration

import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.client.remote.ClientRemoteStore
import ch.ethz.toolbox.client.remote.ClientRemoteUpdaterTask
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInAndRegister
import ch.ethz.toolbox.version.VersionProvider
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class RegistrationTest {

    private val koin = TestHosts.startProgram()
    private val local = koin.get<ClientLocalStore>()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `the device's facts are collected, the device registered and its remote state with consent read back`() = runBlocking<Unit> {
        val id = koin.signInAndRegister()
        // The collected facts must include a system UUID, a hostname and at least one interface.
        val facts = local.clientLocal.get()!!
        assertFalse(facts.systemUuid.isNullOrBlank())
        assertFalse(facts.hostname.isNullOrBlank())
        assertTrue(facts.interfaces.isNotEmpty())

        // Reads the remote record after registration. It must carry the returned id, status ACTIVE
        // and consent true.
        koin.get<ClientRemoteUpdaterTask>()(AppInitiated)
        val remote = koin.get<ClientRemoteStore>().store.get()!!
        assertEquals(id, remote.clientId)
        assertEquals("ACTIVE", remote.status)
        assertTrue(remote.consent)
    }

    @Test
    fun `a consent withdrawn on the backend withdraws the local consent`() = runBlocking<Unit> {
        val id = koin.signInAndRegister()
        local.setConsent(true)
        val facts = local.clientLocal.get()!!
        // Registers the same client again with consent false as the eighth argument and the
        // remaining values taken from the stored facts; every !! requires that fact to be present.
        koin.get<RegistrationService>().registerClient(
            id, facts.systemUuid!!, facts.version!!, VersionProvider.build.version, facts.hostname!!,
            facts.systemUser!!, facts.serialNumber!!, false, facts.interfaces, null, null,
        )
        // The remote updater must read the withdrawn consent and carry false into the remote store
        // and the local store alike.
        koin.get<ClientRemoteUpdaterTask>()(AppInitiated)
        assertFalse(koin.get<ClientRemoteStore>().store.get()!!.consent)
        assertEquals(false, local.clientLocal.get()!!.consent)
    }

    @Test
    fun `new local facts keep the stored consent`() = runBlocking<Unit> {
        koin.signInAndRegister()
        local.setConsent(true)
        // The update brings a new hostname and consent false. The hostname must be taken, but the
        // consent set just before must stay true.
        local.update(local.clientLocal.get()!!.copy(hostname = "renamed", consent = false))
        assertEquals("renamed", local.clientLocal.get()!!.hostname)
        assertEquals(true, local.clientLocal.get()!!.consent)
    }
}
