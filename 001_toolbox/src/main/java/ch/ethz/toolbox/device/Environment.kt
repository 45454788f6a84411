/*
 * Serializable environment holding config, stage and optional trustnix configs, with accessors
 * derived from them.
 */
package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

@Serializable
data class Environment(
    val config: EnvironmentConfig,
    val stage: Stage,
    val trustnixConfig: TrustnixConfig? = null,
    val trustnixConfigs: List<TrustnixConfig>? = null
) {
    val production: Boolean
        get() = config.env.production

    // A non-empty list takes precedence over the single config
    fun activeTrustnixConfigs(): List<TrustnixConfig> {
        // An empty or null list falls back to the single config; if both are absent, the result is
        // an empty list.
        return trustnixConfigs?.takeIf { it.isNotEmpty() } ?: listOfNotNull(trustnixConfig)
    }
}
