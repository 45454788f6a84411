package ch.ethz.toolbox.plugin.remote.vpn.v1

import kotlinx.serialization.Serializable

/**
 * Configuration of the VPN settings
 */
@Serializable
data class VpnConfiguration(
    val connectionParams: MutableList<VpnConnectionParams>,
    val lastConnectionUuid: String,
    val state: VpnState,
    val autoConnectOutsideEthNetwork: Boolean = false,
    val autoDisconnectOnEthzNetwork: Boolean = true,
    val vpnToken: String? = null,
    val cachedUtunInterface: String? = null
)
