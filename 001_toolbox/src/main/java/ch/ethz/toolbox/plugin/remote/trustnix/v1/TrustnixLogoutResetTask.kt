/*
 * Subscribes to UserLoggedOut through the scheduler and, with a zero-second debounce window,
 * passes the event's userInitiated flag to the store's logout reset.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.UserLoggedOut
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Resets the trustnix store when the user logs out.
 */
class TrustnixLogoutResetTask(private val trustnixStore: TrustnixStore) : DebouncingTasks(0.toDuration(DurationUnit.SECONDS)) {

    /**
     * Always reports itself runnable, so no precondition holds back the reset.
     */
    override suspend fun executable(): Boolean = true

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("UserLoggedOut", this)
    }

    override suspend fun invokeDebounced(e: Event) {
        // Any event that is not a UserLoggedOut counts as not user-initiated.
        val userInitiated = (e as? UserLoggedOut)?.userInitiated ?: false
        log.info("Resetting trustnix state on user logout (userInitiated=$userInitiated)")
        trustnixStore.resetForLogout(userInitiated)
    }
}
