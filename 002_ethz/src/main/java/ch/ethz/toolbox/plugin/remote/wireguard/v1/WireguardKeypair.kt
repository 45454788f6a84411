package ch.ethz.toolbox.plugin.remote.wireguard.v1

import kotlinx.serialization.Serializable

/**
 * The client's WireGuard key pair as handed out by the backend. Stored inside [WireguardConfig],
 * so the property names are the serialized keys.
 */
@Serializable
data class WireguardKeypair(
    val privateKey: String,
    val publicKey: String,
)
