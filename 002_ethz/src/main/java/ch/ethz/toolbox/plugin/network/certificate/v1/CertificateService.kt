/*
 * Suspend contract for one client's certificates: list them, request one from a CSR and realm,
 * revoke one and get a list back, or renew one.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

interface CertificateService {
    suspend fun listCertificates(clientId: Long): List<Certificate>

    suspend fun requestCertificate(
        clientId: Long,
        csr: String,
        realm: String,
    ): Certificate?

    suspend fun revokeCertificate(clientId: Long, certificateId: Long): List<Certificate>?

    suspend fun renewCertificate(clientId: Long, certificateId: Long): Certificate?
}
