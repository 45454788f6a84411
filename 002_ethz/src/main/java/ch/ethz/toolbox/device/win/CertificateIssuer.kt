/*
 * Serializable holder for an issuer's CN, O and C values.
 */
package ch.ethz.toolbox.device.win

import kotlinx.serialization.Serializable

@Serializable
data class CertificateIssuer(val CN: String, val O: String, val C: String)
