/*
 * Holds one service entry for kotlinx.serialization, where only id and name must be present when
 * decoding.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * A missing conditionsMet decodes as true.
 */
@Serializable
data class TrustnixServiceDefinition(
    val id: Long,
    val name: String,
    val description: String? = null,
    val conditionsMet: Boolean = true,
    val explanation: String? = null,
    val accessType: String? = null,
    val enforcement: List<String> = emptyList()
)
