/*
 * Picks a composable thumbnail for a zone firewall status and draws a small "Last Grant" bar that
 * drains over a set number of seconds after a given instant. zoneFwThumbContent maps each status
 * to a lambda field of ComposableSingletonsTrustnixScreenKt, and PENDING and NONE share one.
 * CountdownProgressBar keeps the remaining seconds in remembered state. A LaunchedEffect keyed on
 * the instant resets and updates that state, and the indicator reads it as a fraction of the
 * total.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.delay

class TrustnixScreen : Screen {
    fun zoneFwThumbContent(status: ZoneFwStatus): (@Composable () -> Unit)? {
        // The when is an expression with no else, so adding a ZoneFwStatus value stops compilation
        // until it is mapped here.
        return when (status) {
            ZoneFwStatus.PENDING, ZoneFwStatus.NONE ->
                ComposableSingletonsTrustnixScreenKt.lambda10
            ZoneFwStatus.ACTIVE -> ComposableSingletonsTrustnixScreenKt.lambda20
            ZoneFwStatus.FAILED -> ComposableSingletonsTrustnixScreenKt.lambda30
        }
    }

    @Composable
    fun CountdownProgressBar(instant: Instant, totalSeconds: Int = 10) {
        var currentProgress = remember { mutableStateOf(totalSeconds) }
        // A new instant cancels the running loop and restarts it from the full count.
        LaunchedEffect(instant) {
            currentProgress.value = totalSeconds
            for (i in 1..totalSeconds) {
                delay(timeMillis = 1000L)
                // Elapsed time comes from the clock rather than the loop counter, so it counts
                // from the instant itself. With totalSeconds 10 and the instant 2.5 s old at
                // start, the first tick sees 3.5 s, truncated to 3, giving 7 and a 0.7 bar.
                val elapsed = ((Clock.System.now() - instant).inWholeSeconds).toInt()
                currentProgress.value = totalSeconds - elapsed
            }
        }
        Row(
            modifier = Modifier.padding(bottom = 6.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Last Grant:",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = (TextStyle(fontSize = 10.sp)),
            )
            Spacer(Modifier.width(4.dp))
            LinearProgressIndicator(
                progress = {
                    // We calculate the progress as a fraction between 0.0 and 1.0
                    currentProgress.value.toFloat() / totalSeconds
                },
                modifier = Modifier.width(48.dp).height(6.dp),
                color = MaterialTheme.colorScheme.primary,
                trackColor =
                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f),
                drawStopIndicator = {
                    // This removes the little dot at the end of the track for a cleaner look
                },
            )
        }
    }
}
