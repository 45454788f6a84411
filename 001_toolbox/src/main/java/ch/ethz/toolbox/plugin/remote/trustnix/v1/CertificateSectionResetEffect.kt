/*
 * Keeps a successful certificate request visible for four seconds, then resets both shared flags;
 * a false success flag skips everything.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.MutableState
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

class CertificateSectionResetEffect(
    private val requestSuccess: MutableState<Boolean>,
    private val requestExpanded: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // Show the success state briefly, then collapse the request panel
        if (requestSuccess.value) {
            // The flag is not checked again after the wait, so both flags are cleared even if it
            // changed in the meantime.
            delay(4000.milliseconds)
            requestSuccess.value = false
            requestExpanded.value = false
        }
    }
}
