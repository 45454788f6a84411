/*
 * Routes events to tasks by event-type string. subscribe appends a task to that type's list, and
 * emit runs every task in the list, either inline in the caller's coroutine or launched on the
 * bus's own scope. Each run first asks the task whether it is executable, and exceptions are
 * logged rather than rethrown.
 */
package ch.ethz.toolbox.event

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class EventBus {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * SupervisorJob keeps one failing launched task from cancelling the scope or the other tasks.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Copy-on-write lists let emit iterate while subscribe adds. A task added twice for one type
     * runs twice.
     */
    private val subscribers = ConcurrentHashMap<String, CopyOnWriteArrayList<Task>>()

    suspend fun emit(event: Event, await: Boolean = false) {
        val type = event.type
        // This is null when no task has subscribed to this type, and then emit does nothing.
        val tasks = subscribers[type]
        log.debug("Emitting {} to {}, await={}", type, tasks, await)
        tasks?.forEach { task ->
            if (await) {
                execute(task, event)
            } else {
                try {
                    scope.launch {
                        execute(task, event)
                    }
                } catch (t: Throwable) {
                    log.error("failed to execute task $task", t)
                }
            }
        }
    }

    private suspend fun execute(task: Task, event: Event) {
        try {
            // A non-executable task is skipped for this event only and stays subscribed.
            if (!task.executable()) {
                log.info("Event {} not invoked by task {}: not executable", event.type, task::class.java.simpleName)
                return
            } else {
                log.info("Invoking event $event")
                task.invoke(event)
            }
        } catch (e: Exception) {
            log.error("Error processing event: ${e.message}", e)
        }
    }

    fun subscribe(scope: CoroutineScope, eventType: String, task: Task) {
        subscribers.computeIfAbsent(eventType) { CopyOnWriteArrayList() }.add(task)
    }

}
