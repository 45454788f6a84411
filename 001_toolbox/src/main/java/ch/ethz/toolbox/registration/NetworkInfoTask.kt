/*
 * Refreshes the stored network access info while a user is logged in and the window is visible,
 * scheduled every second and debounced to one second. Each run fetches access from the provider
 * into NetworkSettings, unless a run is already updating or the stored config has internet access
 * and is under ten seconds old. The isUpdating and lastUpdate state is shared across runs, and a
 * change in isEthIp emits SentryConfigChanged.
 */
package ch.ethz.toolbox.registration

import androidx.compose.runtime.mutableStateOf

import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.SentryConfigChanged
import ch.ethz.toolbox.event.Task
import ch.ethz.toolbox.plugin.NetworkSettings
import ch.ethz.toolbox.ui.WindowSettings

import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkInfoTask(
    private val authenticationStore: AuthenticationStore,
    private val networkSettings: NetworkSettings,
    private val internet: AllNetworkProvider,
    private val eventBus: EventBus,
    private val windowSettings: WindowSettings,
) : DebouncingTasks(
    duration = 1.seconds
) {

    private val isUpdating = mutableStateOf(false)

    /**
     * Starting eleven seconds in the past puts the first run outside the ten-second window, so it
     * fetches at once.
     */
    private val lastUpdate = mutableStateOf(Clock.System.now() - 11.seconds)

    override suspend fun executable(): Boolean {
        return authenticationStore.authUser.get()?.user != null && windowSettings.isWindowVisible()
    }

    override fun register(scheduler: Scheduler) {
        val originalTask: Task = this
        scheduler.scheduleEvery(originalTask, 1.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            if (isUpdating.value) {
                log.debug("network info is not updated because it is already updating")
                return@withContext
            }
            isUpdating.value = true
            try {
                val oldConfig = networkSettings.network.value
                // Example: with internet access and the last update at t=0, a run at t=8 skips and
                // a run at t=11 refreshes; without internet access every run refreshes.
                if (oldConfig.hasInternetAccess && lastUpdate.value >= Clock.System.now() - 10.seconds) {
                    // the network config is still valid
                    log.debug("network info is not updated because it is not stale")
                    return@withContext
                }

                log.info("update network info")
                internet.getInetAccess().let {
                    networkSettings.setNetwork(it)

                    lastUpdate.value = Clock.System.now()

                    if (oldConfig.isEthIp != it.isEthIp) {
                        // the config has changed
                        eventBus.emit(SentryConfigChanged)
                    }
                }

            } catch (e: Exception) {
                log.error("failed to update network info: ${e.message}")
            } finally {
                // Resetting in finally means a failed fetch does not block later runs.
                isUpdating.value = false
            }
        }
    }
}
