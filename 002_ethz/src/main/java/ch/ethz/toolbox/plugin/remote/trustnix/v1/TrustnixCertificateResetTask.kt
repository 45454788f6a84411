/*
 * Clears the stored Trustnix client certificate whenever a "CertificateUpdate" event arrives, so
 * that the certificate is selected again on the next run. It passes a zero-second duration to
 * DebouncingTasks.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TrustnixCertificateResetTask(
    private val trustnixStore: TrustnixStore
) :
    DebouncingTasks(0.toDuration(DurationUnit.SECONDS)) {
    /**
     * Returns true unconditionally, so this task never opts out of running.
     */
    override suspend fun executable(): Boolean = true

    override fun register(scheduler: Scheduler) {
        // The topic string must match the published event name exactly, or resets never fire.
        scheduler.subscribe("CertificateUpdate", this)
    }

    override suspend fun invokeDebounced(e: Event) {
        log.info("Certificate changed, re-selecting the Trustnix client certificate on the next run")
        trustnixStore.resetClientCertificate()
    }
}
