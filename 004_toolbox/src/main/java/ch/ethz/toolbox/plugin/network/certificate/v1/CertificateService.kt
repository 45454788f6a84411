/*
 * Suspend operations to list, request and revoke certificates for a client, each keyed by client
 * id.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

interface CertificateService {

    suspend fun listCertificates(clientId: Long): List<Certificate>

    suspend fun requestCertificate(clientId: Long, csr: String, realm: String): Certificate

    suspend fun revokeCertificate(clientId: Long, certificateId: Long): List<Certificate>

}
