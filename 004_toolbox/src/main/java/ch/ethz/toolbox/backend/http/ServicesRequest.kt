/*
 * Kotlinx-serializable request payload holding a username plus an optional cert that may be
 * omitted and then defaults to null.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class ServicesRequest(
    val username: String,
    val cert: String? = null
)
