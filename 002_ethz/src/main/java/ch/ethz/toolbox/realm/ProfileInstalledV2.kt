/*
 * Kotlinx-serializable holder of realm names and a certificate; every field is nullable and null
 * by default, so absent keys still decode.
 */
package ch.ethz.toolbox.realm

import kotlinx.serialization.Serializable

@Serializable
data class ProfileInstalledV2(
    var wirelessRealmName: String? = null,
    var wiredRealmName: String? = null,
    var certificate: CertificateInstalled? = null,
    var windowsWiredUsernameRealmNameFallback: String? = null,
)
