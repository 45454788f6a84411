/*
 * Serializable bundle of environment config, stage and an optional, null-by-default
 * TrustnixConfig.
 */
package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

@Serializable
public data class Environment(
    public val config: EnvironmentConfig,
    public val stage: Stage,
    public val trustnixConfig: TrustnixConfig? = null,
) {

    /**
     * Read from config.env on every access rather than stored.
     */
    public val production: Boolean
        get() = config.env.production
}
