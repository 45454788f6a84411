/*
 * Runs tasks as coroutines on the default dispatcher and connects each one to an event bus.
 * scheduleEvery subscribes a task to a ScheduledEvent keyed by the task's class. It then emits
 * that event in an endless loop, pausing for the interval between runs. subscribe only registers a
 * task for a named event type. All loops share one Job, so they keep running until that Job is
 * cancelled.
 */
package ch.ethz.toolbox.event

import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class Scheduler(private val eventBus: EventBus) : CoroutineScope {

    private val log = LoggerFactory.getLogger(javaClass)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job
    private var job: Job = Job()

    /**
     * Returns the launched Job so one loop can be cancelled on its own. Emit failures are logged
     * and the loop carries on. With runOnStartup false, the first emit waits one interval: with a
     * 5 s interval it happens at 5 s rather than at 0.
     */
    fun scheduleEvery(t: Task, interval: Duration, runOnStartup: Boolean = true): Job {
        return launch {
            val event = ScheduledEvent(t::class.java)
            eventBus.subscribe(this, event.type, t)
            log.info("Scheduled event ${event.type} every ${interval.inWholeMilliseconds} ms")
            var execution = 0
            while (true) {
                // The first run is skipped unless runOnStartup is set
                if (runOnStartup || execution > 0) try {
                    log.debug("Start emitting event ${event.type}")
                    eventBus.emit(event)
                    log.debug("Finished emitting event ${event.type}")
                } catch (e: Exception) {
                    log.error("Error emitting event ${event.type}", e)
                }
                // The counter rises after the check, so only iteration zero can be skipped. delay
                // suspends, so cancelling the Job ends the loop here.
                execution++
                delay(interval.inWholeMilliseconds)
            }
        }


    }

    /**
     * Uses this scheduler as the scope but starts no loop, so the task runs only when something
     * else emits eventType.
     */
    fun subscribe(eventType: String, t: Task) {
        eventBus.subscribe(this, eventType, t)
        log.info("Task {} subscribed to {}", t, eventType)
    }
}
