package ch.ethz.toolbox.plugin.network.certificate.v1

import kotlinx.serialization.Serializable

/**
 * The certificate container.
 */
@Serializable
data class CertificateContainer(
    /**
     * The certificate request
     */
    var certificateRequest: String? = null,

    /**
     * A list of all client certificates.
     */
    var clientCertificates: List<Certificate>,
)
