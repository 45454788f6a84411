package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * Request body carrying a username, its remote IPs and an optional certificate.
 */
@Serializable
data class ServicesV2Request(
    val username: String,
    val remoteIps: List<String>,
    val cert: String? = null
)
