/*
 * Serializable settings pairing a required environment type with three optional URL strings.
 */
package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

/**
 * Decoding fails without env, while omitted URL fields default to null.
 */
@Serializable
data class TrustnixConfig(
    val env: EnvironmentType,
    val trustnixBaseUrl: String? = null,
    val ipv4RegisterUrl: String? = null,
    val ipv6RegisterUrl: String? = null
)
