/*
 * Polls the active Wi-Fi SSID while a user is logged in and emits ConnectedToEthzWifi when it
 * changes to one in ETH_SSIDS. It is scheduled every 5 seconds and keeps the last SSID in
 * previousSsid between runs.
 */
package ch.ethz.toolbox.registration

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.event.ConnectedToEthzWifi
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WifiSsidWatcherTask(
    private val authenticationStore: AuthenticationStore,
    private val networkManager: NetworkManager,
    private val eventBus: EventBus,
) : DebouncingTasks(2.seconds) {

    /**
     * A null SSID from activeWifiSsid resets this, so "eth" then null then "eth" emits nothing.
     */
    private var previousSsid: String? = null

    override suspend fun executable(): Boolean =
        authenticationStore.authUser.get()?.user != null

    override fun register(scheduler: Scheduler) {
        scheduler.scheduleEvery(this, 5.seconds)
    }

    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {
        val currentSsid = networkManager.activeWifiSsid
        val prev = previousSsid
        // Only a change into an ETH network counts; the first observed SSID never emits.
        if (prev != null && currentSsid != prev && currentSsid in ETH_SSIDS) {
            log.info("Wi-Fi changed from \"$prev\" to \"$currentSsid\" — emitting ConnectedToEthzWifi")
            eventBus.emit(ConnectedToEthzWifi)
        }
        previousSsid = currentSsid
    }
}
