/*
 * Serializable request body carrying a realm name and the client's WireGuard public key.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class WireguardConfigRequest(var realmName: String, var clientPublicKey: String) {}
