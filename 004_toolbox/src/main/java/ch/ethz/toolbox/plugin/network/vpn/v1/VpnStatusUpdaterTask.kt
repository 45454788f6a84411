/*
 * Keeps the VPN store in step with the VPN client's reported state, polling every 5 seconds and on
 * "VpnStateUpdate" or "WindowOpened" events, with runs debounced by 2 seconds. Each run raises the
 * store's updating flag around the client query and writes the new state unless a connect or
 * disconnect is already in progress. It then counts consecutive RECONNECTING results and
 * disconnects after too many. Finally it recomputes readyToConnect from the fresh state and the
 * stored configuration.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.tryGet
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnStatusUpdaterTask(
    private val vpnStore: VpnStore,
    private val vpnClient: VpnClient,

    ) : DebouncingTasks(2.seconds) {
    override suspend fun executable(): Boolean = true
    override fun register(scheduler: Scheduler) {
        scheduler.scheduleEvery(this, 5.seconds)
        scheduler.subscribe("VpnStateUpdate", this)
        scheduler.subscribe("WindowOpened", this)
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            // If getState throws, the finally block still clears the updating flag and the
            // exception leaves the method, so the counter and readiness steps are skipped.
            var updatingState: VpnState? = null
            try {
                vpnStore.updating.value = true

                updatingState = vpnClient.getState()
                // Don't overwrite state during these steps
                if (vpnStore.configuration.get()?.state != VpnState.CONNECTING &&
                    vpnStore.configuration.get()?.state != VpnState.DISCONNECTING
                ) {
                    vpnStore.setState(updatingState)
                }

            } finally {
                vpnStore.updating.value = false
            }

            // Stop the connection attempt if we are stuck in reconnecting
            if (updatingState == VpnState.RECONNECTING) {
                // With three RECONNECTING polls in a row the counter is 3; the fourth makes it 4
                // and triggers a disconnect, which repeats on each later poll until another state
                // resets the counter.
                vpnStore.reconnectingCounter.value++
                if (vpnStore.reconnectingCounter.value > 3) {
                    vpnClient.disconnect()
                }
            } else {
                vpnStore.reconnectingCounter.value = 0
            }

            val configuration = tryGet(vpnStore.configuration, 100)
            // readyToConnect ends true only when the state is known, a token is stored and
            // lastConnectionUuid is not empty.
            if (updatingState == VpnState.UNKNOWN) {
                vpnStore.readyToConnect.value = false
            } else if (configuration?.vpnToken == null) {
                vpnStore.readyToConnect.value = false
            } else if (configuration.lastConnectionUuid == "") {
                vpnStore.readyToConnect.value = false
            } else {
                vpnStore.readyToConnect.value = true
            }
        }
    }
}
