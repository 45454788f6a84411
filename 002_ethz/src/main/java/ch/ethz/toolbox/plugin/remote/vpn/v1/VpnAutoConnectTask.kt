/*
 * Tries to bring up the VPN automatically whenever the device is online from a non-ETH address.
 * Once registered, the scheduler fires the task every five seconds. Each run reads the network
 * state and the stored VPN configuration on the IO dispatcher and stops unless every auto-connect
 * condition holds. Otherwise it connects to the last-used configuration with the stored token, and
 * the outcome is only logged.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import ch.ethz.toolbox.registration.ETH_SSIDS
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnAutoConnectTask(
    configurationManager: ConfigurationManager,
    private val authenticationStore: AuthenticationStore,
    private val vpnStore: VpnStore,
    private val vpnClient: VpnClient,
    private val networkProvider: AllNetworkProvider,
    private val networkManager: NetworkManager,
) : PluginTask(configurationManager, vpnPluginId, 5.seconds) {

    /**
     * The task runs only while a signed-in user is present in the authentication store.
     */
    override suspend fun pluginExecutable(): Boolean {
        return authenticationStore.authUser.get()?.user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.scheduleEvery(this, 5.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {

            val inetAccess = networkProvider.getInetAccess()
            val store = vpnStore.configuration.get()

            // We can't auto connect if it's disabled, or if we already have an
            // internet connection coming from ETH
            val isOnEthWifi = ETH_SSIDS.contains(networkManager.activeWifiSsid)
            // Any single condition aborts the run: an ETH IP, no internet or IP, auto-connect or
            // readiness off, no stored config, or outside-network auto-connect off. On an ETH
            // SSID, only an explicit false for autoDisconnectOnEthzNetwork lets the run continue.
            if (inetAccess.isEthIp || !inetAccess.hasInternetAccess || inetAccess.ip == null
                || !vpnStore.isAutoConnectable.value || (isOnEthWifi && (store?.autoDisconnectOnEthzNetwork != false))
                || !vpnStore.readyToConnect.value || store == null || !(store.autoConnectOutsideEthNetwork)
            ) {
                return@withContext
            }

            // Find the last connection
            val lastConnection = store.lastConnectionUuid
            val token = store.vpnToken?.toCharArray()

            // If no configuration matches the last UUID, the run ends without connecting.
            val vpnLastConnection = vpnStore.getConfigByUuid(lastConnection)

            vpnLastConnection?.let { vpnConfig ->

                log.info("VPN trying to auto-connect from IP ${inetAccess.ip} to realm ${vpnConfig.realm}")
                // This is a fresh status holder, and the messages the client writes into it are
                // not read here.
                val state = mutableStateOf("")
                val connected = vpnClient.connect(vpnConfig, state, secondPassword = token)
                if (connected) {
                    log.info("VPN auto-connected")
                } else {
                    log.info("failed to VPN auto-connect")
                }

            }

        }
    }
}
