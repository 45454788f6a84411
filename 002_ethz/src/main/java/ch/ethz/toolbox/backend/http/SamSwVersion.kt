/*
 * Serializable single-string version name, the result type of SamService.samVersionRequest.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class SamSwVersion(
    val swVersionName: String
)
