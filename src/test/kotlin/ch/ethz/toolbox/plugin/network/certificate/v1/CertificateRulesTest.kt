/*
 * Checks when certificate operations are refused, and that a failed listing leaves the stored
 * state alone. With ToolboxV2Store's detection set to installed, renewCertificate and
 * revokeCertificate throw, and Trustnix's requestCertificate returns a message instead. An unknown
 * realm, or a client id of -1 that the backend answers with 404, also comes back as a message.
 * CertificateStatusUpdaterTask keeps the previous listing both when the client id is refused and
 * when it has been deleted.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import ch.ethz.toolbox.client.id.ClientId
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.ToolboxV2Detection
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.event.CertificateUpdate
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixScreenModel
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInAndRegister
import ch.ethz.toolbox.testing.signInWithRealms
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class CertificateRulesTest {

    private val koin = TestHosts.startProgram()
    private val clientIds = koin.get<ClientIdStore>()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `while the other agent is installed certificates are neither requested, renewed nor revoked`() = runBlocking<Unit> {
        // The detection is set directly in the store, without a unit file or the detection task.
        koin.get<ToolboxV2Store>().detection.value = ToolboxV2Detection(installed = true, marker = "test")
        val model = koin.get<CertificateScreenModel>()
        assertTrue(assertFailsWith<Exception> { model.renewCertificate(1, 1, "staff-net") }.message!!.contains("ETH Toolbox V2"))
        assertTrue(assertFailsWith<Exception> { model.revokeCertificate(1, 1) }.message!!.contains("ETH Toolbox V2"))
        // requestCertificate reports the refusal as a returned message, not as an exception.
        assertEquals("ETH Toolbox V2 verwaltet die Zertifikate.", koin.get<TrustnixScreenModel>().requestCertificate("staff-net"))
    }

    @Test
    fun `a request for an unknown realm or one the backend refuses comes back as a message`() = runBlocking<Unit> {
        koin.signInWithRealms()
        val model = koin.get<TrustnixScreenModel>()
        assertEquals("Realm \"no-net\" nicht gefunden.", model.requestCertificate("no-net"))
        // With client id -1 the request reaches the backend, and the returned message must contain
        // the 404.
        clientIds.setClientId(ClientId(-1))
        assertTrue(model.requestCertificate("staff-net")!!.contains("404"))
    }

    @Test
    fun `the listed certificates stay when no client id is known or the listing fails`() = runBlocking<Unit> {
        koin.signInAndRegister()
        // One lab-net certificate is ordered, so the listing has one known realm to keep.
        koin.get<AllCertificateManager>().orderCertificate("lab-net", "Lab")
        val task = koin.get<CertificateStatusUpdaterTask>()
        val store = koin.get<CertificateStore>().certificateContainer
        task.invokeDebounced(CertificateUpdate)
        val listed = store.get()!!
        // Only the realm with an ordered certificate appears as a key.
        assertEquals(setOf("lab-net"), listed.keys)

        // A client id the backend refuses must not empty or change the listing.
        clientIds.setClientId(ClientId(-1))
        task.invokeDebounced(CertificateUpdate)
        assertEquals(listed, store.get())
        // With no client id stored at all, the listing must stay the same as well.
        clientIds.clientId.delete()
        task.invokeDebounced(CertificateUpdate)
        assertEquals(listed, store.get())
    }
}
