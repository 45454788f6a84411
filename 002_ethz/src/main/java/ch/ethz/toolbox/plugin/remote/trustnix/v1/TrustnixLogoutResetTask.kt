/*
 * Resets the stored Trustnix state when a "UserLoggedOut" event arrives, through a debounced task
 * whose debounce duration is zero seconds.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TrustnixLogoutResetTask(
    private val trustnixStore: TrustnixStore
) : DebouncingTasks(
    0.toDuration(DurationUnit.SECONDS)
) {

    override suspend fun executable(): Boolean = true

    override fun register(scheduler: Scheduler) {
        // This string must exactly match the event name that logout publishes, or the reset never
        // runs.
        scheduler.subscribe("UserLoggedOut", this)
    }

    override suspend fun invokeDebounced(e: Event) {
        log.info("Resetting trustnix state on user logout")
        trustnixStore.resetForLogout()
    }
}
