package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * Endpoint configuration with base and authentication settings
 */
@Serializable
class EndpointConfig(
    val baseUrl: String,
    val authBaseUrl: String,
    val authClientId: String,
    val authScope: String
)
