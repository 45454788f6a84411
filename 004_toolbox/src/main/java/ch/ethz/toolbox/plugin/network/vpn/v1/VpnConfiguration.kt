/*
 * Serializable VPN settings: connection parameters, last connection UUID, state, auto-connect flag
 * and optional token.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import kotlinx.serialization.Serializable

/**
 * Defaults let input missing the last two fields still deserialize.
 */
@Serializable
data class VpnConfiguration(
    val connectionParams: List<VpnConnectionParams>,
    val lastConnectionUuid: String,
    val state: VpnState,
    val autoConnectOutsideEthNetwork: Boolean = false,
    val vpnToken: String? = null
)
