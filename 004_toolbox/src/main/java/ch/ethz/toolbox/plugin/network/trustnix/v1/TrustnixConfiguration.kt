package ch.ethz.toolbox.plugin.network.trustnix.v1

import kotlinx.serialization.Serializable

/**
 * Trustnix configuration schema
 * @param certificateId: The cert ID reference.
 */

@Serializable
data class TrustnixConfiguration(
    val certificateId: Long?,
    val services: List<TrustnixServiceAvailable>
)
