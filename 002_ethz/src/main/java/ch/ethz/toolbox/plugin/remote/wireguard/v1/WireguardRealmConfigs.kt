/*
 * Serializable map from realm names to WireguardConfig, plus an optional realm name that defaults
 * to null.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import kotlinx.serialization.Serializable

@Serializable
public data class WireguardRealmConfigs(
    val realmConfigs: Map<String, WireguardConfig>,
    val lastConnectedRealm: String? = null
)
