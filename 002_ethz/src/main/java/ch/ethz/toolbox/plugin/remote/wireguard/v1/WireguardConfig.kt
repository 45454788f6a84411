/*
 * Serializable record holding a realm, the client's keypair and IP, and the server's IPs, port and
 * key.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import ch.ethz.toolbox.realm.Realm
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization needs Realm and WireguardKeypair to be serializable too.
 */
@Serializable
data class WireguardConfig(
  val realm: Realm,
  val clientKeypair: WireguardKeypair,
  val serverIps: List<String>,
  val serverPort: Int,
  val serverKey: String,
  val clientIp: String,
)
