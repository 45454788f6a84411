/*
 * Keeps the stored last-connection uuid in line with the installed network realm. On
 * "AppInitiated" or "NetworkProfileInstalled", the task asks the network manager for the installed
 * realm, looks up that realm's VPN parameters, and stores their uuid on the IO dispatcher.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnRealmSyncTask(
    configurationManager: ConfigurationManager,
    private val vpnStore: VpnStore,
    private val networkManager: NetworkManager
) : PluginTask(configurationManager, vpnPluginId, 2.seconds) {

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("AppInitiated", this)
        scheduler.subscribe("NetworkProfileInstalled", this)
    }

    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {
        // If no realm is installed, or no config matches it, the task stops and the stored uuid is
        // kept.
        val realmName = networkManager.realmInstalled() ?: return@withContext
        val params = vpnStore.getConfigByRealm(realmName) ?: return@withContext

        val currentLastUuid = vpnStore.configuration.get()?.lastConnectionUuid
        // Writes only on change; with no stored configuration the current uuid is null, so the
        // realm's uuid always gets stored.
        if (params.uuid != currentLastUuid) {
            log.debug("syncing VPN lastConnectionUuid to realm {} (uuid={})", realmName, params.uuid)
            vpnStore.setLastConnection(params.uuid)
        }
    }
}
