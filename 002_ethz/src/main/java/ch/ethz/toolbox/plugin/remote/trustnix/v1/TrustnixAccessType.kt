/*
 * Lists the access types and turns their camel-case API strings into constants, falling back to
 * UNKNOWN.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import kotlinx.serialization.Serializable

/**
 * Kotlinx serialization encodes these constants by their own names, not by the API strings handled
 * in fromApiValue.
 */
@Serializable
enum class TrustnixAccessType {
    USER_BASED,
    USER_VSG_BASED,
    USER_DEVICE_BASED,
    USER_VSG_DEVICE_BASED,
    CLIENT_BASED,
    CLIENT_VSG_BASED,
    UNKNOWN;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "UserBased", an unlisted value or null all
         * yield UNKNOWN.
         */
        fun fromApiValue(value: String?): TrustnixAccessType {
            return when (value) {
                "userBased" -> USER_BASED
                "userVsgBased" -> USER_VSG_BASED
                "userDeviceBased" -> USER_DEVICE_BASED
                "userVsgDeviceBased" -> USER_VSG_DEVICE_BASED
                "clientBased" -> CLIENT_BASED
                "clientVsgBased" -> CLIENT_VSG_BASED
                else -> UNKNOWN
            }
        }
    }
}
