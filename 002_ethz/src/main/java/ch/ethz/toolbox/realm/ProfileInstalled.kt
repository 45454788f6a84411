/*
 * Holds an installed profile's realm name, certificate and fallback string for
 * kotlinx.serialization, each nullable and defaulting to null.
 */
package ch.ethz.toolbox.realm

import kotlinx.serialization.Serializable

@Serializable
data class ProfileInstalled(
    var realmName: String? = null,
    var certificate: CertificateInstalled? = null,
    var windowsWiredUsernameRealmNameFallback: String? = null
)
