package ch.ethz.toolbox.event

import java.time.Instant
import java.util.concurrent.atomic.AtomicLong

import kotlin.time.Duration

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Runs invokeDebounced at most once per duration; events inside the window are dropped, not
 * deferred.
 */
abstract class DebouncingTasks(
    duration: Duration
) : Task {
    val log: Logger = LoggerFactory.getLogger(javaClass)

    @Volatile
    private var lastInvocationKind = ""
    private val lastInvocationTime = AtomicLong(0L)
    private val durationInMillis = duration.inWholeMilliseconds

    final override suspend fun invoke(e: Event) {
        val currentTime = System.currentTimeMillis()
        val lastTime = lastInvocationTime.get()
        // The window counts from the last accepted event, not dropped ones: with 1s, events at 0s,
        // 0.5s and 1.2s run the first and third. The initial 0 lets the first event pass.
        // A zero window never debounces, so concurrent events are not dropped by a lost CAS.
        val shouldDebounce = durationInMillis > 0 && (currentTime - lastTime < durationInMillis ||
            !lastInvocationTime.compareAndSet(lastTime, currentTime))
        if (shouldDebounce) {
            log.debug(
                "{}: debounced {} because of previous event {} at {}",
                this::class.java.simpleName, e.type, lastInvocationKind, Instant.ofEpochMilli(lastTime))
        } else {
            lastInvocationKind = e.type
            log.debug("{}: debounce check passed {}", this::class.java.simpleName, e.type)
            invokeDebounced(e)
        }
    }

    abstract suspend fun invokeDebounced(e: Event)

    override suspend fun executable(): Boolean = true
}
