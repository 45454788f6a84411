/*
 * Holds an id, a conditions-met flag and an optional explanation.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * Decoding input without explanation leaves it null.
 */
@Serializable
data class TrustnixAccessResultDto(
    val id: Long,
    val conditionsMet: Boolean,
    val explanation: String? = null
)
