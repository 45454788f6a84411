/*
 * Turns each WireguardHelper request into a protobuf message from the Common and Macos classes,
 * sends it through the privileged helper client and maps the reply's wireguard fields back into
 * the helper's result types. The class keeps no state of its own beyond the client, and no method
 * depends on another having been called first. Any exception the client throws is not caught here
 * and reaches the caller unchanged.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1.osx

import ch.ethz.netcenter.grpc.toolbox.pm.common.v1.Common
import ch.ethz.netcenter.grpc.toolbox.pm.macos.v1.Macos
import ch.ethz.toolbox.device.osx.MacOsPrivilegedHelperClient
import ch.ethz.toolbox.plugin.remote.wireguard.v1.WireguardHelper

/**
 * WireguardHelper backed by macOS privileged helper gRPC stubs.
 */
class MacOsWireguardHelper(private val client: MacOsPrivilegedHelperClient) : WireguardHelper {
    override suspend fun startWireguard(req: WireguardHelper.StartRequest): WireguardHelper.StartResult {
        // Every request field is copied one-to-one into the start parameters, so the defaults are
        // whatever the caller supplies.
        val params = Common.WireguardStartParams.newBuilder()
            .setConf(req.conf)
            .setIface(req.iface)
            .addAllAddresses(req.addresses)
            .setAddDefaultRoutes(req.addDefaultRoutes)
            .apply {
                // The DNS block is set only when the request has one; for a null dns, setDns is
                // never called and the field stays unset. Running it inside apply keeps the
                // builder chain going.
                req.dns?.let { dns ->
                    setDns(
                        Common.WireguardDnsConfig.newBuilder()
                            .setNetworkService(dns.networkService)
                            .addAllServers(dns.servers)
                            .build()
                    )
                }
            }
            .setHandshakeTimeoutMs(req.handshakeTimeoutMs)
            .setSettleDelayMs(req.settleDelayMs)
            .build()
        val reply = client.startWireguard(
            Macos.StartWireguardRequest.newBuilder()
                .setParams(params)
                .build()
        )
        // Only the interface name, online flag and wg show output are taken from the reply; any
        // other reply fields are dropped.
        return WireguardHelper.StartResult(reply.wireguard.iface, reply.wireguard.isOnline, reply.wireguard.wgShow)
    }

    /**
     * The reply is discarded, so success shows only as the absence of an exception.
     */
    override suspend fun stopWireguard(req: WireguardHelper.StopRequest) {
        client.stopWireguard(
            Macos.StopWireguardRequest.newBuilder()
                .setIface(req.iface)
                .setRemoveDefaultRoutes(req.removeDefaultRoutes)
                .build()
        )
    }

    override suspend fun statusWireguard(req: WireguardHelper.StatusRequest): WireguardHelper.StatusResult {
        val reply = client.statusWireguard(
            Macos.StatusWireguardRequest.newBuilder()
                .setIface(req.iface)
                .setIncludeIfconfig(req.includeIfconfig)
                .build()
        )
        // Unlike start, status also passes the ifconfig text through from the reply.
        return WireguardHelper.StatusResult(
            reply.wireguard.iface,
            reply.wireguard.isOnline,
            reply.wireguard.wgShow,
            reply.wireguard.ifconfig
        )
    }

    /**
     * Tunnels keep the reply's order, and an empty tunnel list gives an empty result.
     */
    override suspend fun listWireguardTunnels(): List<WireguardHelper.TunnelInfo> {
        val reply = client.listWireguardTunnels()
        return reply.tunnelsList.map { tun ->
            WireguardHelper.TunnelInfo(tun.iface, tun.isOnline, tun.wgShow)
        }
    }
}
