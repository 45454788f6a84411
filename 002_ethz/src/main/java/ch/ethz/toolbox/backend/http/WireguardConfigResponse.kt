/*
 * Serializable reply carrying the server addresses, port and key, plus a client IP.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class WireguardConfigResponse(
    val serverIps: List<String>,
    val serverPort: Int,
    val serverKey: String,
    val clientIp: String
) {}
