package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * Response body with an optional list of [TrustnixServiceDefinition]s.
 */
@Serializable
data class ServicesV2Response(
    val services: List<TrustnixServiceDefinition>? = null
)
