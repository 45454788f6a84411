/*
 * Contract for a task that registers itself with a Scheduler, reports whether it can run, and
 * handles an event.
 */
package ch.ethz.toolbox.event

interface Task {
    fun register(scheduler: Scheduler)
    suspend fun executable(): Boolean
    suspend operator fun invoke(e: Event)
}
