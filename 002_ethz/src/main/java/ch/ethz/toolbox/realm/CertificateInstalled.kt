/*
 * Serializable record of a certificate's issuer, subject and serial number; every field defaults
 * to null, so input missing some fields still decodes.
 */
package ch.ethz.toolbox.realm

import kotlinx.serialization.Serializable

@Serializable
data class CertificateInstalled(
    val issuingCa: String? = null,
    val issuingO: String? = null,
    val issuingC: String? = null,
    val subjectCn: String? = null,
    val subjectOu: String? = null,
    val serial: String? = null
)
