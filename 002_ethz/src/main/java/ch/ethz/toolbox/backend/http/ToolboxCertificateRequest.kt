/*
 * Serializable request body of three nullable strings, each defaulting to an empty string when
 * absent.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class ToolboxCertificateRequest(
    val pkcs10Request: String? = "",
    val realm: String? = "",
    val username: String? = "",
)
