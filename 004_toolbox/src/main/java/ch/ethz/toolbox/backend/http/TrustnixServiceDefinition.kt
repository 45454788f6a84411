/*
 * Kotlinx-serializable record of a numeric id, a name and an optional description that defaults to
 * null when absent.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class TrustnixServiceDefinition(
    val id: Long,
    val name: String,
    val description: String? = null
)
