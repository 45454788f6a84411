/*
 * Tests TrustnixStore's rules by writing a TrustnixConfiguration directly into
 * store.configuration, calling one store method and reading back the stored services, the state
 * flow or the certificate flows. The program is started when the test instance is built, and stop
 * ends it after each test. The helper service builds entries with few arguments. The helper
 * requested lists the ids whose requestAccess is set, and most assertions read the outcome through
 * it.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.device.ToolboxV2Detection
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.plugin.network.certificate.v1.CertStatus
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateContainer
import ch.ethz.toolbox.testing.TestHosts
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.runBlocking

/** The rules of the Trustnix store: favourites, the reset on logout and the choice of the client certificate. */
class TrustnixStoreTest {

    /**
     * Started in the field initialiser so that the store below comes from this program; stop ends
     * the program after each test.
     */
    private val koin = TestHosts.startProgram()
    private val store = koin.get<TrustnixStore>()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * By default a service has its conditions met and its access not requested, and its name is
     * "s" followed by the id, so id 3 gives "s3".
     */
    private fun service(id: Long, favorite: Boolean, met: Boolean = true, requested: Boolean = false) =
        TrustnixServiceAvailable(id, "s$id", null, conditionsMet = met, requestAccess = requested, isFavorite = favorite)

    /**
     * Blocks on the suspend read. The !! makes the test fail at once if the store has no service
     * list.
     */
    private fun requested() = runBlocking { store.getServicesAvailable()!!.filter { it.requestAccess }.map { it.id } }

    @Test
    fun `turning one favourite off ends "all favourites"`() = runBlocking<Unit> {
        // Service 1 is a requested favourite and service 3 is a plain service, with all favourites
        // switched on.
        store.configuration.set(TrustnixConfiguration(services = listOf(service(1, true, requested = true), service(3, false)), switchAllFavorites = true))

        // A new copy with the same id is passed rather than the stored entry. The stored entry is
        // still changed, as the assertions show.
        store.setRequestState(service(1, true), false)
        assertEquals(emptyList(), requested())
        // Switching one favourite off both clears its request and ends switchAllFavorites.
        assertFalse(store.configuration.get()!!.switchAllFavorites)
    }

    @Test
    fun `a logout clears the requests, and only one by the user also "all favourites"`() = runBlocking<Unit> {
        val services = listOf(service(1, true, requested = true), service(2, false, requested = true))
        store.configuration.set(TrustnixConfiguration(services = services, switchAllFavorites = true))
        // Set here so that the reset can be seen to bring the state back to UNKNOWN.
        store.state.value = TrustnixState.ENABLED
        // A logout the user did not start clears every request but keeps switchAllFavorites on.
        store.resetForLogout(userInitiated = false)
        assertEquals(emptyList(), requested())
        assertTrue(store.configuration.get()!!.switchAllFavorites)
        assertEquals(TrustnixState.UNKNOWN, store.state.value)

        // The second call only changes userInitiated, so the flag drops because of it alone.
        store.resetForLogout(userInitiated = true)
        assertFalse(store.configuration.get()!!.switchAllFavorites)
    }

    @Test
    fun `a met access result clears an earlier failure, so the service counts again`() = runBlocking<Unit> {
        // The service starts with its conditions failed and an explanation set.
        store.configuration.set(TrustnixConfiguration(services = listOf(service(1, true, met = false).copy(explanation = "off campus"))))
        // The result names service 1. Afterwards its conditions count as met and the explanation
        // is gone.
        store.updateAfterAccessRequest(listOf(TrustnixAccessResult(1, true, null)))
        val service = store.getServicesAvailable()!!.single()
        assertTrue(service.conditionsMet)
        assertNull(service.explanation)
    }

    @Test
    fun `a chosen realm's usable certificate is sent, a chosen realm without one warns, and none goes with the other agent`() = runBlocking<Unit> {
        val now = Clock.System.now()
        // Each container holds one certificate that is valid from a day ago to a day ahead, so
        // only the status differs between the realms.
        fun cert(id: Long, realm: String, status: CertStatus) =
            CertificateContainer(clientCertificates = listOf(Certificate(id, realm, "", "OU", "CN", "0$id", "", status, now - 1.days, now + 1.days)))
        val containers = mapOf("staff-net" to cert(1, "staff-net", CertStatus.VALID), "lab-net" to cert(2, "lab-net", CertStatus.REVOKED))
        store.configuration.set(TrustnixConfiguration(services = emptyList()))

        store.selectCertificateRealm("staff-net")
        store.ensureClientCertificate(containers)
        assertEquals(1L, store.clientCertificate.value?.id)
        assertNull(store.certWarning.value)

        // lab-net's only certificate is REVOKED, so no certificate is chosen and a warning is set
        // instead.
        store.selectCertificateRealm("lab-net")
        store.ensureClientCertificate(containers)
        assertNull(store.clientCertificate.value)
        assertNotNull(store.certWarning.value)

        store.selectCertificateRealm("staff-net")
        // With the other agent marked as installed, even the usable staff-net certificate is not
        // sent and no warning is raised.
        koin.get<ToolboxV2Store>().detection.value = ToolboxV2Detection(installed = true)
        store.ensureClientCertificate(containers)
        assertNull(store.clientCertificate.value)
        assertNull(store.certWarning.value)
    }
}
