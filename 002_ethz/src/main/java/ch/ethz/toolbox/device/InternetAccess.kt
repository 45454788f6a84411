/*
 * Serializable record of internet reachability, the isEthIp flag and an optional IP address as
 * text.
 */
package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

@Serializable
data class InternetAccess(
    val hasInternetAccess: Boolean,
    val isEthIp: Boolean,
    val ip: String?,
) {
    override fun toString(): String {
        return "InternetAccess(hasInternetAccess=$hasInternetAccess, isEthIp=$isEthIp, ip=$ip)"
    }
}
