/*
 * Serializable holder for a certificate subject's CN and OU values.
 */
package ch.ethz.toolbox.device.win

import kotlinx.serialization.Serializable

@Serializable
data class CertificateSubject(val CN:String,val OU:String)
