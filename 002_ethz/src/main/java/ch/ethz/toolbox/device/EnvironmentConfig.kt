/*
 * Groups an environment type, its endpoint settings and a storage prefix into one value that
 * kotlinx.serialization can encode and decode.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.EndpointConfig
import kotlinx.serialization.Serializable

@Serializable
data class EnvironmentConfig(
    val env: EnvironmentType,
    val endpoint: EndpointConfig,
    val storagePrefix: String,
)
