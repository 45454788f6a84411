package ch.ethz.toolbox.plugin.remote.trustnix.v1

import kotlinx.serialization.Serializable

/**
 * Only switchAllFavorites has a default; the other fields must be supplied.
 */
@Serializable
data class TrustnixConfiguration(
    val certificateId: Long?,
    val services: List<TrustnixServiceAvailable>,
    val switchAllFavorites: Boolean = false  // Defaults to false if not set
)
