package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState
import kotlin.time.Clock
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration
import kotlinx.coroutines.delay

/**
 * Once per second, updates the remaining seconds counted down from [instant],
 * clamped to the range 0..[totalSeconds].
 */
private suspend fun countdownProgressBarLoop(
    instant: Instant,
    totalSeconds: Int,
    currentProgress: MutableState<Int>,
) {
    // Never returns on its own; only cancelling the coroutine stops it.
    while (true) {
        val currentTime = Clock.System.now()
        val elapsedSeconds = (currentTime - instant).inWholeSeconds.toInt()
        // E.g. 30 total, 45 elapsed gives 0; an instant in the future clamps to 30.
        currentProgress.value = (totalSeconds - elapsedSeconds).coerceIn(0, totalSeconds)

        delay(1000.toDuration(DurationUnit.MILLISECONDS))
    }
}
