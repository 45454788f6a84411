/*
 * Holds the user's optional login name as serializable settings, defaulting to null.
 */
package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

@Serializable
data class UserSettings(
    val loginName: String? = null
)
