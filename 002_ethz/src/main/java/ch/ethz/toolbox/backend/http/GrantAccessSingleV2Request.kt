package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * Wrapper for grant access request body
 */
@Serializable
data class GrantAccessSingleV2Request(
    val username: String,
    val serviceId: Long,
    val remoteIps: List<String>,
    val cert: String? = null
)
