/*
 * Implements the WireGuard helper contract for Linux so that every operation, whether start, stop,
 * status or tunnel listing, throws UnsupportedFeatureException through one shared method.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1.linux

import ch.ethz.toolbox.device.UnsupportedFeatureException
import ch.ethz.toolbox.plugin.remote.wireguard.v1.WireguardHelper

class LinuxWireguardHelper : WireguardHelper {
  /**
   * The Nothing return type lets each override use this call as its whole body, since it never
   * returns normally.
   */
  private fun unsupported(): Nothing {
    throw UnsupportedFeatureException(null, "WireGuard is not yet implemented on Linux")
  }

  override suspend fun startWireguard(req: WireguardHelper.StartRequest): WireguardHelper.StartResult {
      unsupported()
  }

  override suspend fun stopWireguard(req: WireguardHelper.StopRequest) {
      unsupported()
  }

  override suspend fun statusWireguard(req: WireguardHelper.StatusRequest): WireguardHelper.StatusResult {
      unsupported()
  }

  override suspend fun listWireguardTunnels(): List<WireguardHelper.TunnelInfo> {
      unsupported()
  }
}
