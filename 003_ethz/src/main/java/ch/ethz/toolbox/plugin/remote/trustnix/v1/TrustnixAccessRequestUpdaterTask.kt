/*
 * Requests trustnix service access for a logged-in user and records the outcome in the shared
 * TrustnixStore state. The task subscribes to two events and a four-second schedule, and each
 * invocation runs invokeDebounced on the IO dispatcher. That method copies a client certificate
 * into the store if needed and picks the eligible services. It then calls
 * TrustnixService.requestAccess and moves the store state to ENABLED, READY, NOT_READY or ERROR.
 * pluginExecutable reports whether the current user and state allow the task to run.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrustnixAccessRequestUpdaterTask(
    configurationManager: ConfigurationManager,
    private val trustnixStore: TrustnixStore,
    private val trustnixService: TrustnixService,
    private val certificateStore: CertificateStore,
    private val userStore: AuthenticationStore
) : PluginTask(
    configurationManager,
    trustnixPluginId,
    2.toDuration(DurationUnit.SECONDS)
) {

    /**
     * Returns true only when a user is logged in and the state is one of the four listed, so any
     * other state, such as NOT_READY or ERROR, gives false.
     */
    override suspend fun pluginExecutable(): Boolean {
        // only run for a logged-in user
        if (userStore.authUser.get()?.user == null) return false

        return listOf(
            TrustnixState.READY,
            TrustnixState.ENABLED,
            TrustnixState.ENABLING,
            TrustnixState.DISABLING
        ).contains(trustnixStore.state.value)
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("TrustnixServiceRequestsChanged", this)
        scheduler.subscribe("VpnStateUpdate", this)
        scheduler.scheduleEvery(this, 4.toDuration(DurationUnit.SECONDS))
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            try {
                // An already ENABLED store stays ENABLED during a refresh instead of dropping back
                // to ENABLING.
                if (trustnixStore.state.value != TrustnixState.ENABLED)
                    trustnixStore.state.value = TrustnixState.ENABLING

                // Ensure client certificate from CertificateStore is in the trustnix store.
                // Without a certificate container, continue with JWT-only auth.
                var clientCertificate = trustnixStore.clientCertificate.value
                // The certificate is copied from CertificateStore only when the store has none,
                // then re-read. It can still be null, and requestAccess is called with null in
                // that case.
                if (clientCertificate == null) {
                    val container = certificateStore.certificateContainer.get()
                    if (container != null) {
                        trustnixStore.ensureClientCertificate(container)
                        clientCertificate = trustnixStore.clientCertificate.value
                    } else {
                        log.debug("TrustnixAccessRequestUpdaterTask: no certificateContainer, continuing with JWT-only auth")
                    }
                }

                // Request access for services that want it and whose conditions are met.
                val serviceIdsRequested = trustnixStore
                    .getServicesAvailable()
                    ?.filter { it.requestAccess && it.conditionsMet }
                    ?.map { it.id }

                // A null service list means no service data is available, so the state becomes
                // NOT_READY and no request is sent.
                if (serviceIdsRequested == null) {
                    trustnixStore.state.value = TrustnixState.NOT_READY
                    return@withContext
                }

                // When no service both wants access and meets its conditions, the task skips the
                // network call and reports READY.
                if (serviceIdsRequested.isEmpty()) {
                    trustnixStore.state.value = TrustnixState.READY
                    return@withContext
                }

                val (err, results) = trustnixService
                    .requestAccess(clientCertificate, serviceIdsRequested)

                // On a service error, the returned results are not applied to the store.
                if (err != null) {
                    trustnixStore.globalError.value = err
                    trustnixStore.state.value = TrustnixState.ERROR
                    return@withContext
                }

                // Server may grant a subset of the requested services.
                // Do NOT set state=ERROR when only some are denied; only treat as ENABLED if at least
                // one service was granted.
                trustnixStore.updateAfterAccessRequest(results)

                // If three services are requested and one is granted, the state becomes ENABLED.
                // If all three are denied, it becomes READY rather than ERROR.
                val anyGranted = results.any { it.conditionsMet }

                log.info(
                    "requested trustnix services: $serviceIdsRequested " +
                    "(granted=${results.count { it.conditionsMet }}, " +
                    "denied=${results.count { !it.conditionsMet }})"
                )
                if (results.any { !it.conditionsMet }) {
                    results.filter { !it.conditionsMet }.forEach {
                        log.warn("access denied for service ${it.id}: ${it.explanation}")
                    }
                }

                // Clears any error left by an earlier failed attempt.
                trustnixStore.globalError.value = null
                trustnixStore.state.value = if (anyGranted) TrustnixState.ENABLED else TrustnixState.READY
                return@withContext
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                log.error("failed to request trustnix service: ${e.message}")
                trustnixStore.state.value = TrustnixState.ERROR
                return@withContext
            }
        }
    }

}
