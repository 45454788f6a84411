/*
 * Publishes the whole seconds left in a countdown from instant into a Compose state once a second,
 * looping until its coroutine is cancelled.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import androidx.compose.runtime.MutableState
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.delay

internal tailrec suspend fun updateCountdownProgress(
    instant: Instant,
    totalSeconds: Int,
    progress: MutableState<Int>,
) {
    val now = Clock.System.now()
    val elapsedSeconds = (now - instant).inWholeSeconds.toInt()
    // With totalSeconds 30, 12 s elapsed gives 18, while 40 s gives 0.
    progress.value = (totalSeconds - elapsedSeconds).coerceIn(0, totalSeconds)

    // Wait one second
    delay(1_000)

    // Recursion
    updateCountdownProgress(instant, totalSeconds, progress)
}
