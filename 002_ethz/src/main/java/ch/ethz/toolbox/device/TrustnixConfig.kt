/*
 * Serializable Trustnix settings: an environment plus an optional base URL that defaults to null.
 */
package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

@Serializable
data class TrustnixConfig(
    val env: EnvironmentType,
    val trustnixBaseUrl: String? = null,
) {
}
