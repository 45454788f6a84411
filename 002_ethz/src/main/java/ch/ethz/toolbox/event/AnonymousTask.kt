/*
 * Wraps a plain lambda as a Task that is always executable and needs no scheduler registration.
 */
package ch.ethz.toolbox.event

class AnonymousTask(
    private val task: (e: Event) -> Unit
): Task {

    override suspend fun executable(): Boolean {
        return true
    }

    override fun register(scheduler: Scheduler) {
        // NOP
    }

    override suspend fun invoke(e: Event) {
        task(e)
    }
}
