/*
 * Declares a suspendable contract for starting, stopping, querying and listing WireGuard tunnels,
 * with a request and result data class for each call. StartResult reports an iface name of the
 * same kind that StopRequest and StatusRequest take, and every result pairs an isOnline flag with
 * raw wg show text.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

interface WireguardHelper {

    data class DnsConfig(
        val networkService: String,
        val servers: List<String>,
    )

    /**
     * Only conf and addresses lack defaults, so callers must always supply both.
     */
    data class StartRequest(
        val conf: String,
        val iface: String = "",
        val addresses: List<String>,
        val addDefaultRoutes: Boolean = true,
        val dns: DnsConfig? = null,
        val handshakeTimeoutMs: Int = 3000,
        val settleDelayMs: Int = 300,
    )

    data class StartResult(
        val iface: String,
        val isOnline: Boolean,
        val wgShow: String,
    )

    data class StopRequest(
        val iface: String,
        val removeDefaultRoutes: Boolean = true,
    )

    data class StatusRequest(
        val iface: String,
        val includeIfconfig: Boolean = false,
    )

    data class StatusResult(
        val iface: String,
        val isOnline: Boolean,
        val wgShow: String,
        val ifconfig: String = "",
    )

    /**
     * Holds the same fields as StartResult but is a separate type, one per tunnel returned by
     * listWireguardTunnels.
     */
    data class TunnelInfo(
        val iface: String,
        val isOnline: Boolean,
        val wgShow: String,
    )

    suspend fun startWireguard(req: StartRequest): StartResult
    suspend fun stopWireguard(req: StopRequest)
    suspend fun statusWireguard(req: StatusRequest): StatusResult
    suspend fun listWireguardTunnels(): List<TunnelInfo>
}
