/*
 * Takes a staff-net certificate from order through listing, renewal and revocation. claims decodes
 * the payload part of a JWT access token, so the test can check that no acr claim is present
 * before the order and that acr is mfa after it. That shows the order made the user sign in again.
 * The issued certificate's public key must match the stored key pair and its CN must carry the
 * client id. CertificateStatusUpdaterTask runs after each renewal and revocation so the stored
 * listing shows the new state.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.CertificateUpdate
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInAndRegister
import java.util.Base64
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class CertificateJobTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * Takes the second dot-separated part, the payload, and URL-base64 decodes it; a token with
     * fewer than two parts throws.
     */
    private fun claims(token: String) = String(Base64.getUrlDecoder().decode(token.split('.')[1]))

    @Test
    fun `a certificate is requested for a stored key after a step-up, listed, renewed and revoked`() = runBlocking<Unit> {
        val clientId = koin.signInAndRegister()
        val manager = koin.get<AllCertificateManager>()
        val store = koin.get<CertificateStore>()
        // Re-reads the store on each call; single() fails unless staff-net lists exactly one
        // certificate, so a renewal must leave only the new one listed.
        val listed = { runBlocking { store.certificateContainer.get()!!["staff-net"]!!.clientCertificates.single() } }

        val auth = koin.get<AuthenticationStore>()
        assertTrue("\"acr\"" !in claims(auth.authUser.get()!!.user!!.accessToken.value))

        // The backend asks mfa for the request (step-up): the user signs in again with acr mfa and it is issued
        val (error, id) = manager.orderCertificate("staff-net", "Staff")
        assertNull(error)
        assertTrue("\"acr\":\"mfa\"" in claims(auth.authUser.get()!!.user!!.accessToken.value))
        val x509 = CertificateTools().getCertificateFromBase64(listed().content)
        // The key pair stores the public key as base64 text, so the certificate's encoded key is
        // encoded the same way before comparing.
        assertEquals(manager.getKeyPairKeystore("staff-net")!!.publicKey, Base64.getEncoder().encodeToString(x509.publicKey.encoded))
        assertEquals("$clientId@staff-net.ethz.ch", CertificateTools().getCnFromCert(x509))

        val task = koin.get<CertificateStatusUpdaterTask>()
        val model = koin.get<CertificateScreenModel>()
        // Renews the certificate whose id the order returned; the !! fails the test if renewal
        // returns null.
        val renewed = model.renewCertificate(clientId, id, "staff-net")!!
        task.invokeDebounced(CertificateUpdate)
        // The single listed certificate must now be the renewed one, with status VALID.
        assertEquals(renewed.id to CertStatus.VALID, listed().id to listed().status)

        model.revokeCertificate(clientId, renewed.id)
        task.invokeDebounced(CertificateUpdate)
        // The same certificate stays listed after revocation, now with status REVOKED.
        assertEquals(renewed.id to CertStatus.REVOKED, listed().id to listed().status)
    }
}
