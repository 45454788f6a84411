/*
 * Serializable record of one Windows system certificate's serial number, subject, issuer and
 * thumbprint.
 */
package ch.ethz.toolbox.device.win

import kotlinx.serialization.Serializable

@Serializable
data class WindowsSystemCertificate(
    val SerialNumber: String,
    val Subject: String,
    val Issuer: String,
    val Thumbprint: String
)
