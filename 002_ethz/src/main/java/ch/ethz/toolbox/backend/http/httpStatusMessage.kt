package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * This class corresponds to the json object returned by the backend in case of an
 * http error status code.
 */
@Serializable
data class httpStatusMessage(
    val timestamp: String,
    val status: Int,
    val error: String?,
    val path: String?,
)
