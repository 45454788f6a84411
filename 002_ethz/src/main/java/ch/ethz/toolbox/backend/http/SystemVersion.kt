/*
 * Holds a serializable operating system version whose optional number parts are joined into one
 * display string.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class SystemVersion(
    val os: OS,
    val osName: String? = null,
    val major: Int? = null,
    val minor: Int? = null,
    val patch: Int? = null
) {
    /**
     * For example, major 1, minor 2 and no patch give "1.2"; patch appears only when minor is set.
     */
    val text = if (major != null) {
        "$major${minor?.let { ".$minor${patch?.let { ".$patch" } ?: ""}" } ?: ""}"
    } else {
        "unknown"
    }
}
