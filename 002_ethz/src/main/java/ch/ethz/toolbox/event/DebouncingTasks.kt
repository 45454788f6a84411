package ch.ethz.toolbox.event

import java.time.Instant
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class DebouncingTasks(
    duration: Duration
) : Task {

    val log: Logger = LoggerFactory.getLogger(javaClass)

    @Volatile
    private var lastInvocationKind = ""

    /**
     * Starts at 0, so the first event always passes the debounce check.
     */
    private val lastInvocationTime = AtomicLong(0)

    private val durationInMillis = duration.inWholeMilliseconds

    override suspend fun executable(): Boolean {
        return true
    }

    /**
     * Final so subclasses cannot bypass the check; they implement invokeDebounced instead.
     */
    final override suspend fun invoke(e: Event) {
        val now = System.currentTimeMillis()
        val lastTime = lastInvocationTime.get()
        // The window counts from the last event that passed, not from dropped ones. With 5 s,
        // events at 0 s, 3 s and 5 s run, drop and run.
        // A zero window never debounces; otherwise only the event that wins the CAS passes.
        if (durationInMillis > 0 && (now - lastTime < durationInMillis || !lastInvocationTime.compareAndSet(lastTime, now))) {
            log.info("{}: debounced {} because of previous event {} at {}",
                javaClass.simpleName,
                e.type,
                lastInvocationKind,
                Instant.ofEpochMilli(lastTime)
            )
            return
        }
        lastInvocationKind = e.type
        lastInvocationTime.set(now)
        log.info("{}: debounce check passed {}", javaClass.simpleName, e.type)
        invokeDebounced(e)
    }

    abstract suspend fun invokeDebounced(e: Event)
}
