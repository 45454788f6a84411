/*
 * Disconnects an active or starting VPN session when the device joins the ETH Wi-Fi, if the stored
 * configuration asks for it. The task subscribes to "ConnectedToEthzWifi", runs only while an
 * authenticated user exists, and handles each event on the IO dispatcher by reading the
 * configuration, then the client state.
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

class VpnEthSsidDisconnectTask(
    configurationManager: ConfigurationManager,
    private val authenticationStore: AuthenticationStore,
    private val vpnStore: VpnStore,
    private val vpnClient: VpnClient
) : PluginTask(configurationManager, vpnPluginId, 2.seconds) {

    override suspend fun pluginExecutable(): Boolean {
        // The task counts as executable only when the stored auth entry holds a non-null user.
        return authenticationStore.authUser.get()?.user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("ConnectedToEthzWifi", this)
    }

    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {
        // Without a stored configuration the event is ignored and the VPN stays as it is.
        val configuration = vpnStore.configuration.get() ?: return@withContext
        if (configuration.autoDisconnectOnEthzNetwork) {
            val state = vpnClient.getState()
            // Connecting and reconnecting sessions are stopped too, not only established ones; any
            // other state leaves the client untouched.
            if (state == VpnState.CONNECTED || state == VpnState.CONNECTING || state == VpnState.RECONNECTING) {
                log.info("Disconnecting VPN — device connected to ETH Wi-Fi network")
                vpnClient.disconnect()
            }
        }
    }
}
