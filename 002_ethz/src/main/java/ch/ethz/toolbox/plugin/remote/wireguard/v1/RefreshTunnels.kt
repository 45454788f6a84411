/*
 * Refreshes the client's tunnels; any Exception it throws is swallowed here.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

suspend fun refreshTunnels(model: WireguardScreenModel) {
    try {
        model.wireguardClient.refreshTunnels()
    } catch (e: Exception) {
        // Refresh failures are ignored
    }
}
