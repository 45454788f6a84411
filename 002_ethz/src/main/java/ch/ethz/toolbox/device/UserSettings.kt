/*
 * Holds a user's optional login name and a forced re-authentication flag.
 */
package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so decoding data without them gives null and false.
 */
@Serializable
data class UserSettings(
    val loginName: String? = null,
    val forceReauth: Boolean = false,
)
