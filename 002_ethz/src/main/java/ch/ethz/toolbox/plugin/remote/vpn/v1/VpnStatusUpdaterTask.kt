/*
 * Keeps VpnStore in step with the VPN client, running every 5 seconds and also on the
 * "VpnStateUpdate" and "WindowOpened" events. Each run works on the IO dispatcher. It initializes
 * the client once and reads the client's state. It then publishes that state unless it is a
 * transition, and counts consecutive RECONNECTING reads. Finally it sets readyToConnect and
 * auto-connectability from the state and the stored configuration.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import ch.ethz.toolbox.tryGet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnStatusUpdaterTask(
    configurationManager: ConfigurationManager,
    private val vpnStore: VpnStore,
    private val vpnClient: VpnClient,
) : PluginTask(configurationManager, vpnPluginId, 2.seconds) {
    override fun register(scheduler: Scheduler) {
        scheduler.scheduleEvery(this, 5.seconds)
        scheduler.subscribe("VpnStateUpdate", this)
        scheduler.subscribe("WindowOpened", this) // will be used to force an update after opening the window
    }

    /**
     * Lets only the first invocation call vpnClient.initialize, even if two invocations overlap.
     */
    private val initialized = AtomicBoolean(false)

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            if(initialized.compareAndSet(false, true)) {
                vpnClient.initialize()
            }
            var state: VpnState? = null
            try {
                // The updating flag is cleared in finally, so a throwing getState cannot leave it
                // set. The exception still propagates and skips everything below.
                vpnStore.updating.value = true
                state = vpnClient.getState()
                // CONNECTING and DISCONNECTING are not stored, so the store keeps the previous
                // state while the connection changes.
                if (state != VpnState.CONNECTING && state != VpnState.DISCONNECTING)
                    vpnStore.setState(state)
            } finally {
                vpnStore.updating.value = false
            }

            // Counts consecutive RECONNECTING reads, and any other state resets the count to 0. On
            // the fourth such read in a row the count reaches 4, which is above 3 and triggers a
            // disconnect. Each further RECONNECTING read disconnects again.
            if (state == VpnState.RECONNECTING) {
                log.debug("VPN is reconnecting")
                vpnStore.reconnectingCounter.value++
                if(vpnStore.reconnectingCounter.value > 3) {
                    // disconnect to give it another shot.
                    vpnClient.disconnect()
                }
            } else {
                vpnStore.reconnectingCounter.value = 0
            }

            // A null configuration counts as having neither a connection uuid nor a token.
            val vpnConfiguration = vpnStore.configuration.tryGet(100)

            if (state == VpnState.UNKNOWN || state == VpnState.AGENT_BUSY) {
                vpnStore.readyToConnect.value = false
            } else {
                // The VPN is ready only when the state is usable and a non-empty
                // lastConnectionUuid is stored.
                if (!vpnConfiguration?.lastConnectionUuid.isNullOrEmpty()) {
                    vpnStore.readyToConnect.value = true
                } else {
                    vpnStore.readyToConnect.value = false
                }
            }

            if (vpnConfiguration?.vpnToken == null) {
                vpnStore.setAutoConnectable(false)
            } else {
                vpnStore.setAutoConnectable(true)
            }
        }
    }

}
