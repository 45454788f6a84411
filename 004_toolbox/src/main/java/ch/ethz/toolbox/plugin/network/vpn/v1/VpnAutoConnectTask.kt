package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.mutableStateOf

import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Auto-connects the VPN if the user is not on an ETH network
 */
class VpnAutoConnectTask(
    private val authenticationStore: AuthenticationStore,
    private val vpnStore: VpnStore,
    private val vpnClient: VpnClient,
    private val networkProvider: AllNetworkProvider
) : DebouncingTasks(5.toDuration(DurationUnit.SECONDS)) {
    override suspend fun executable(): Boolean {
        // We can only execute the task if there is a user authenticated
        return authenticationStore.authUser.get()?.user != null
    }

    override fun register(scheduler: Scheduler) {
        // Polls every five seconds, the same duration given to DebouncingTasks.
        scheduler.scheduleEvery(this, 5.toDuration(DurationUnit.SECONDS))
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {

            // get VPN config
            val vpnCfg = vpnStore.configuration.get()

            // Check that we are not on ETH network
            if (networkProvider.inetAccess.isEthIp) {
                // Each return@withContext leaves the IO block, and with it the whole invocation,
                // without connecting.
                return@withContext
            }

            // Check that the VPN is ready to connect
            if (!vpnStore.readyToConnect.value) {
                return@withContext
            }

            // The != true check treats a missing configuration as auto-connect disabled, and
            // smart-casts vpnCfg to non-null for the lookup below.
            if (vpnCfg?.autoConnectOutsideEthNetwork != true) {
                return@withContext
            }

            // Look up last config that was used to connect
            vpnStore.getConfigByUuid(vpnCfg.lastConnectionUuid)?.also { aux: VpnConnectionParams ->
                // We can proceed with the authentication
                log.info("VPN trying to auto-connect from IP ${networkProvider.inetAccess.ip} to realm ${aux.realm}")
                // Passes a fresh status holder whose text is never read here, and leaves
                // temporaryPassword and temporaryOtp null.
                val connected = vpnClient.connect(aux, mutableStateOf(""))
                if (connected) {
                    log.info("VPN auto-connected")
                } else {
                    log.info("failed to VPN auto-connect")
                }
            }
        }
    }
}
