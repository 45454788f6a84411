package ch.ethz.toolbox.event

/**
 * Request certificates to be generated or updated, if required.
 */
data object CertificateUpdate : AbstractEvent("CertificateUpdate")
