package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * Request body for the V2 access grant.
 *
 * Body:
 *   { username, serviceIds, remoteIps, cert }
 *
 * `cert` is optional; it defaults to `null` and is only encoded when set.
 */
@Serializable
data class GrantAccessV2Request(
    val username: String,
    val serviceIds: List<Long>,
    val remoteIps: List<String>,
    val cert: String? = null,
)
