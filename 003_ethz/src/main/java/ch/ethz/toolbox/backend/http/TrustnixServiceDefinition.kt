/*
 * Serializable service entry, where absent optional fields default to null and conditionsMet
 * defaults to true.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class TrustnixServiceDefinition(
    val id: Long,
    val name: String,
    val description: String? = null,
    val conditionsMet: Boolean = true,
    val explanation: String? = null,
    val accessType: String? = null
)
