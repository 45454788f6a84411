/*
 * Serializable trustnix settings where only services must be given; the other three fields default
 * to null or false.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import kotlinx.serialization.Serializable

@Serializable
data class TrustnixConfiguration(
    val certificateId: Long? = null,
    val selectedCertRealm: String? = null,
    val services: List<TrustnixServiceAvailable>,
    val switchAllFavorites: Boolean = false
)
