/*
 * Fetches a VPN token from AllVpnClient and stores it in VpnStore. This runs on the "UserLoggedIn"
 * event and every 60 seconds, and only while a user is authenticated.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnTokenUpdaterTask(
    configurationManager: ConfigurationManager,
    private val userStore: AuthenticationStore,
    private val vpnStore: VpnStore,
    private val allVpnClient: AllVpnClient
) : PluginTask(configurationManager, vpnPluginId, 5.seconds) {

    /**
     * Skips the task while no authenticated user is present.
     */
    override suspend fun pluginExecutable() = userStore.authUser.get()?.user != null

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("UserLoggedIn", this)
        scheduler.scheduleEvery(this, 60.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            // Any exception is logged and swallowed. The stored token stays unchanged until a
            // later run succeeds.
            try {
                val updatingToken = allVpnClient.getToken()
                vpnStore.setVpnToken(updatingToken)
            } catch (ex: Exception) {
                log.warn("Failed to update vpn token", ex)
            }
        }
    }

}
