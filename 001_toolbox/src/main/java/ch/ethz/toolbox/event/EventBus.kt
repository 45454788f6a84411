/*
 * Routes events to tasks keyed by event type string. subscribe appends a task to that type's list,
 * and emit looks up the list for event.type. With await it runs each task in turn in the caller's
 * coroutine; otherwise it launches each task on a shared Default-dispatcher scope. The
 * SupervisorJob keeps one failed child from cancelling the others. execute checks executable()
 * before invoke and logs exceptions instead of propagating them. Events with no subscribers are
 * ignored.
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
    private val log: Logger = LoggerFactory.getLogger(this::class.java)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The concurrent map and copy-on-write lists let subscribe run during emit; iteration sees a
     * snapshot.
     */
    private val subscribers = ConcurrentHashMap<String, CopyOnWriteArrayList<Task>>()
    suspend fun emit(event: Event, await: Boolean = false) {
        val eventType = event.type
        val tasks = subscribers[eventType]

        log.debug("Emitting {} to {}, await={}", eventType, tasks, await)

        if (tasks != null) {
            tasks.forEach { task ->
                if (await) {
                    // Sequential: emit returns only after every task has finished.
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
    }

    private suspend fun execute(task: Task, event: Event) {
        try {
            if (task.executable()) {
                log.debug("Invoking event $event")
                task.invoke(event)
            } else {
                val taskName = task::class.java.simpleName
                log.debug("Event {} not invoked by task {}: not executable", event.type, taskName)
            }
        } catch (ex: Exception) {
            log.error("Error processing event: ${ex.message}", ex)
        }
    }

    /**
     * Subscribing the same task twice adds it twice, so it then runs twice per event.
     */
    fun subscribe(scope: CoroutineScope, eventType: String, task: Task) {
        subscribers.computeIfAbsent(eventType) { CopyOnWriteArrayList() }.add(task)
    }
}
