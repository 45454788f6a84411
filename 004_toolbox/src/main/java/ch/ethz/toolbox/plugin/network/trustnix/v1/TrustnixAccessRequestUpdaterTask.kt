/*
 * Requests access with the client certificate to every available service flagged for an access
 * request, and keeps the store's Trustnix state and global error in step with the outcome.
 * register subscribes the task to the TrustnixServiceRequestsChanged event and also schedules it
 * every four seconds; the work itself runs in invokeDebounced on the IO dispatcher. That method
 * loads a client certificate if the store lacks one, sends one request for all flagged ids, stamps
 * each service on success, and maps each failure to NOT_READY or ERROR.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

class TrustnixAccessRequestUpdaterTask(
    private val trustnixStore: TrustnixStore,
    private val trustnixService: TrustnixService,
    private val certificateStore: CertificateStore,
    private val userStore: AuthenticationStore
) : DebouncingTasks(2.seconds) {

    /**
     * Returns true only when the authentication store holds a user.
     */
    override suspend fun executable(): Boolean {
        return userStore.authUser.get()?.user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("TrustnixServiceRequestsChanged", this)
        scheduler.scheduleEvery(this, 4.seconds)
    }

    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {
        try {
            // Only READY, CONNECTED and CONNECTING proceed; after NOT_READY or ERROR is set below,
            // later runs return here until the state is changed elsewhere.
            if (!listOf(TrustnixState.READY, TrustnixState.CONNECTED, TrustnixState.CONNECTING).contains(trustnixStore.state.value))
                return@withContext

            var clientCertificate: Certificate? = trustnixStore.clientCertificate.value

            // With no stored certificate, one is derived from the certificate container, and a
            // missing container drops the state to NOT_READY.
            if (clientCertificate == null) {
                val certificateContainer = certificateStore.certificateContainer.get()
                if (certificateContainer == null) {
                    log.info("TrustnixAccessRequestUpdaterTask: could not get certificateContainer")
                    trustnixStore.state.value = TrustnixState.NOT_READY
                    return@withContext
                }

                trustnixStore.ensureClientCertificate(certificateContainer)

                clientCertificate = trustnixStore.clientCertificate.value
            }

            // ensureClientCertificate can still leave no certificate, which is handled like a
            // missing container.
            if (clientCertificate == null) {
                trustnixStore.state.value = TrustnixState.NOT_READY
                return@withContext
            }

            val servicesAvailable = trustnixStore.getServicesAvailable()
            val serviceIds = servicesAvailable
                ?.filter { sa -> sa.requestAccess }
                ?.map { sa -> sa.id }

            // A null list means the services are unknown (NOT_READY), while an empty one means
            // nothing needs requesting, so READY.
            if (serviceIds == null) {
                trustnixStore.state.value = TrustnixState.NOT_READY
                return@withContext
            }

            if (serviceIds.isEmpty()) {
                trustnixStore.state.value = TrustnixState.READY
                return@withContext
            }

            val error = trustnixService.requestAccess(clientCertificate, serviceIds)

            if (error == null) {
                // remember when access was requested for each service
                for (serviceId in serviceIds) {
                    // The assertion holds because every id came from this same list.
                    val service = servicesAvailable.firstOrNull { sa -> sa.id == serviceId }!!
                    trustnixStore.updateGrantTimestamp(service)
                }

                log.info("requested trustnix services: ${serviceIds}")

                trustnixStore.state.value = TrustnixState.CONNECTED
            }

            // Written on every request, so a success clears an earlier global error.
            trustnixStore.globalError.value = error

            if (error != null) {
                trustnixStore.state.value = TrustnixState.ERROR
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log.error("failed to request trustnix service: ${e.message}")
            trustnixStore.state.value = TrustnixState.ERROR
        }
    }
}
