package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Requests Trustnix service access while a user is signed in and the state is READY, ENABLED,
 * ZONE_FW_PENDING, ENABLING or DISABLING.
 *
 * Partitions eligible services by enforcement:
 * - `zoneFw` services are requested concurrently, one coroutine per service.
 * - agent-only services go through one bulk [TrustnixService.requestAccess] call.
 *
 * Final state is one of ENABLED (at least one grant), ZONE_FW_PENDING (some zoneFw still pending),
 * or READY (nothing to grant). ERROR when the agent-only bulk call fails and there are no zoneFw
 * services, when every zoneFw service fails and there are no agent-only services, or on an exception.
 */
class TrustnixAccessRequestUpdaterTask(
    configurationManager: ConfigurationManager,
    private val trustnixStore: TrustnixStore,
    private val trustnixService: TrustnixService,
    private val certificateStore: CertificateStore,
    private val userStore: AuthenticationStore
) : PluginTask(configurationManager, trustnixPluginId, 2.toDuration(DurationUnit.SECONDS)) {

    override suspend fun pluginExecutable(): Boolean {
        val user = userStore.authUser.get()
        return user?.user != null &&
            trustnixStore.state.value in listOf(TrustnixState.READY, TrustnixState.ENABLED, TrustnixState.ZONE_FW_PENDING, TrustnixState.ENABLING, TrustnixState.DISABLING)
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("TrustnixServiceRequestsChanged", this)
        scheduler.subscribe("VpnStateUpdate", this)
        scheduler.scheduleEvery(this, 4.toDuration(DurationUnit.SECONDS))
    }

    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {
        try {
            // Leaves ENABLED and ZONE_FW_PENDING untouched so a periodic refresh of an already
            // working setup does not flip the state back to ENABLING.
            if (trustnixStore.state.value !in listOf(TrustnixState.ENABLED, TrustnixState.ZONE_FW_PENDING)) {
                trustnixStore.state.value = TrustnixState.ENABLING
            }
            // Register the device's IPs with Trustnix.
            trustnixService.registerIps()
            // certificateContainer is optional: without it the stale Trustnix client certificate is
            // reset and requests continue with JWT-only auth.
            val certificateContainer = certificateStore.certificateContainer.get()
            if (certificateContainer == null) {
                trustnixStore.resetClientCertificate()
                log.debug("TrustnixAccessRequestUpdaterTask: no certificateContainer, continuing with JWT-only auth")
            } else {
                trustnixStore.ensureClientCertificate(certificateContainer)
            }
            // Read only after the reset or ensure step, so it reflects this run's certificate
            // outcome.
            val certificate = trustnixStore.clientCertificate.value

            // Only services that opted in and whose conditions are met are requested.
            val available = trustnixStore.getServicesAvailable() ?: return@withContext run {
                // Without a service list nothing can be requested, so the task stops at NOT_READY
                // instead of READY.
                trustnixStore.state.value = TrustnixState.NOT_READY
            }
            val eligible = available.filter { it.requestAccess && it.conditionsMet }
            if (eligible.isEmpty()) {
                trustnixStore.state.value = TrustnixState.READY
                return@withContext
            }

            // Partition: zoneFw services are requested one by one; agent-only services go
            // through a single bulk requestAccess call.
            val (zoneFwSvcs, agentSvcs) = eligible.partition { "zoneFw" in it.enforcement }

            // Agent-only services: one bulk call.
            var agentError: Error? = null
            if (agentSvcs.isNotEmpty()) {
                val ids = agentSvcs.map { it.id }
                val (err, results) = trustnixService.requestAccess(certificate, ids)
                // One error covers every agent-only id in the batch; results are applied only when
                // the bulk call succeeds.
                if (err != null) {
                    log.error("failed to request agent-only trustnix services: ${err.message}")
                    agentError = err
                } else {
                    trustnixStore.updateAfterAccessRequest(results)
                    results.filter { !it.conditionsMet }.forEach { dr ->
                        log.warn("access denied for service ${dr.id}: ${dr.explanation}")
                    }
                    log.info("requested trustnix (agent-only) services: $ids (granted=${results.count { it.conditionsMet }}, denied=${results.count { !it.conditionsMet }})")
                }
            }

            // zoneFw services: concurrent fan-out (one coroutine per service).
            val zoneFwErrors = if (zoneFwSvcs.isEmpty()) emptyList()
                               else coroutineScope {
                                   // If any request throws rather than returning an error,
                                   // awaitAll rethrows, coroutineScope cancels the sibling
                                   // requests, and the catch block sets ERROR.
                                   zoneFwSvcs.map { service ->
                                       async { trustnixService.requestZoneFwAccess(certificate, service) }
                                   }.awaitAll().filterNotNull()
                               }

            // Global-error rules: agent-only bulk failure only counts as ERROR when it is the
            // only thing we tried and there are no zoneFw services. zoneFw pending state is a
            // normal (non-error) operating state.
            if (agentError != null && agentSvcs.isNotEmpty() && zoneFwSvcs.isEmpty()) {
                trustnixStore.globalError.value = agentError
                trustnixStore.state.value = TrustnixState.ERROR
                return@withContext
            }
            // Counts non-null results as failures. With 3 zoneFw services, no agent-only ones and
            // 3 errors, the state is ERROR. With 2 of 3 failing, or with any agent-only service
            // present, the run continues. If both groups fail, it falls through to the final-state
            // check rather than ERROR.
            if (zoneFwErrors.size == zoneFwSvcs.size && zoneFwSvcs.isNotEmpty() && agentSvcs.isEmpty()) {
                trustnixStore.globalError.value = zoneFwErrors.first()
                trustnixStore.state.value = TrustnixState.ERROR
                return@withContext
            }

            // Final state: PENDING takes precedence over ENABLED; ENABLED when at least one
            // service is granted.
            val finalState = trustnixStore.getServicesAvailable().orEmpty()
            // Re-reads the store so the final state reflects the results written by both request
            // paths.
            val anyPending = finalState.any {
                it.requestAccess && it.conditionsMet && it.zoneFwStatus == ZoneFwStatus.PENDING
            }
            val anyAllowed = finalState.any { it.requestAccess && it.conditionsMet }
            // Cleared only when a final state is reached; the catch path leaves any earlier error
            // in place.
            trustnixStore.globalError.value = null
            trustnixStore.state.value = when {
                // Order matters: a pending service also satisfies anyAllowed, so PENDING must be
                // checked first.
                anyPending -> TrustnixState.ZONE_FW_PENDING
                anyAllowed -> TrustnixState.ENABLED
                else -> TrustnixState.READY
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log.error("failed to request trustnix service: ${e.message}")
            // Any exception thrown after the state was set to ENABLING ends here, so the run never
            // stays in ENABLING.
            trustnixStore.state.value = TrustnixState.ERROR
        }
    }

    /**
     * Requests access to one zoneFw service and stores its result. Returns the error of a failed
     * request, or null when the request went through (granted or not).
     */
    private suspend fun TrustnixService.requestZoneFwAccess(
        certificate: Certificate?,
        service: TrustnixServiceAvailable
    ): Error? {
        val (error, response) = requestAccessSingle(certificate, service.id)
        if (error != null || response == null) {
            log.error("failed to request zoneFw service ${service.id}: ${error?.message}")
            // A missing response without an error still counts as a failure.
            return error ?: Error("unknown error for service ${service.id}")
        }
        val result = response.toDomain(service.id)
        trustnixStore.updateAfterSingleAccessRequest(result)
        log.info("requested trustnix (zoneFw) service ${service.id}: conditionsMet=${result.conditionsMet} zoneFwStatus=${result.zoneFwStatus} firewalls=${result.zoneFwFirewallsDone}/${result.zoneFwFirewallsTotal}")
        if (!result.conditionsMet) log.warn("access denied for zoneFw service ${service.id}: ${result.explanation}")
        return null
    }
}
