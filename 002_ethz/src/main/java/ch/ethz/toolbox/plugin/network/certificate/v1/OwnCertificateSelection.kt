package ch.ethz.toolbox.plugin.network.certificate.v1

/**
 * Holds the selection of own certificate containers, keyed by name, as well as
 * a list of foreign [Certificate]s.
 */
data class OwnCertificateSelection(
    val containers: Map<String, CertificateContainer>,
    val foreign: List<Certificate>
)
