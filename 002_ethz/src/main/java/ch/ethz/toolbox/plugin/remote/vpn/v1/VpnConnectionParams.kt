/*
 * Serializable value bundling the identifiers and endpoint of one VPN connection, with certificate
 * authentication off by default.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import kotlinx.serialization.Serializable

@Serializable
data class VpnConnectionParams(
    val uuid: String,
    val username: String,
    val realm: String,
    val tungroup: String,
    val url: String,
    val isCertificateAuthenticated: Boolean = false
)
