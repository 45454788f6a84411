/*
 * Implements WireguardHelper for Windows by sending all four operations to unsupported(), so every
 * call throws UnsupportedOperationException and never returns.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1.win

import ch.ethz.toolbox.plugin.remote.wireguard.v1.WireguardHelper

/**
 * Windows helper; every operation throws because WireGuard is not supported on Windows yet.
 */
class WindowsWireguardHelper : WireguardHelper {
    /**
     * The Nothing return type lets each override use this call as its body without building a
     * result value.
     */
    private fun unsupported(): Nothing = throw UnsupportedOperationException("WireGuard is not yet implemented on Windows")

    override suspend fun startWireguard(req: WireguardHelper.StartRequest) = unsupported()
    override suspend fun stopWireguard(req: WireguardHelper.StopRequest) = unsupported()
    override suspend fun statusWireguard(req: WireguardHelper.StatusRequest) = unsupported()
    override suspend fun listWireguardTunnels(): List<WireguardHelper.TunnelInfo> = unsupported()
}
