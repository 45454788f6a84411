/*
 * Serializable payload of service ids, username, remote IPs and optional certificate.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class GrantAccessRequest(
    val serviceIds: List<Long>,
    val username: String,
    val remoteIps: List<String>,
    val cert: String? = null
)
