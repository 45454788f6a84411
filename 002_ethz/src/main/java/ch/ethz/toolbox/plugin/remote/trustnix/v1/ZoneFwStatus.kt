/*
 * Serializable zone firewall status; NONE doubles as the fallback for unknown backend strings.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import kotlinx.serialization.Serializable

@Serializable
enum class ZoneFwStatus {
    NONE,
    PENDING,
    ACTIVE,
    FAILED,
}
