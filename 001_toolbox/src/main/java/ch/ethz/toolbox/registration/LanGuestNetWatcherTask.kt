package ch.ethz.toolbox.registration

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.Task

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Periodically reconciles the wired connectivity through the [NetworkManager]
 * while a user is logged in.
 */
class LanGuestNetWatcherTask(
    private val authenticationStore: AuthenticationStore,
    private val networkManager: NetworkManager,
) : DebouncingTasks(5.seconds) {

    /**
     * Runs only while a user is logged in; with no stored auth user the task is skipped.
     */
    override suspend fun executable(): Boolean {
        return authenticationStore.authUser.get()?.user != null
    }

    override fun register(scheduler: Scheduler) {
        val originalTask: Task = this
        scheduler.scheduleEvery(originalTask, 10.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {
        // Errors come back as a value and are only logged, so a failed reconcile is retried on the
        // next 10-second tick.
        withContext(Dispatchers.IO) {
            // a non-null result is the error that occurred while reconciling
            networkManager.reconcileWiredConnectivity()
                ?.let { log.warn("LanGuestNetWatcherTask: ${it.message}") }
        }
    }
}
