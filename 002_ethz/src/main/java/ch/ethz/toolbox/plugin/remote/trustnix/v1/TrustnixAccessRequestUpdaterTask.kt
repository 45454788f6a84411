package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class TrustnixAccessRequestUpdaterTask(
  configurationManager: ConfigurationManager,
  val trustnixStore: TrustnixStore,
  val trustnixService: TrustnixService,
  private val certificateStore: CertificateStore,
  private val userStore: AuthenticationStore,
) : PluginTask(
  configurationManager = configurationManager,
  pluginId = trustnixPluginId,
  debounceInterval = 2.seconds,
) {

  override suspend fun pluginExecutable(): Boolean {
    // Returns false when no user is logged in, before the state is checked.
    userStore.authUser.get()?.user ?: return false
    val state = trustnixStore.state.value

    // Only run while a user is logged in and trustnix is in an active state
    return when (state) {
      TrustnixState.READY,
      TrustnixState.ENABLED,
      TrustnixState.ZONE_FW_PENDING,
      TrustnixState.ENABLING,
      TrustnixState.DISABLING -> true
      else -> false
    }
  }

  override fun register(scheduler: Scheduler) {
    scheduler.subscribe("TrustnixServiceRequestsChanged", this)
    scheduler.subscribe("VpnStateUpdate", this)
    // Runs every 4 seconds as well as on the two subscribed events.
    scheduler.scheduleEvery(this, 4.seconds)
  }

  /**
   * Requests access to the eligible trustnix services and updates the state afterwards.
   *
   * ZoneFw services are requested in parallel, one call per service. Agent-only services are
   * batched in a single request.
   */
  override suspend fun invokeDebounced(e: Event) {
    withContext(Dispatchers.IO) {
      try {
        // Mark as ENABLING unless already enabled or pending
        val currentState = trustnixStore.state.value
        // Keeps periodic refreshes from moving an ENABLED or ZONE_FW_PENDING state back to
        // ENABLING.
        if (currentState != TrustnixState.ENABLED && currentState != TrustnixState.ZONE_FW_PENDING) {
          trustnixStore.state.value = TrustnixState.ENABLING
        }

        // Without a certificate container, continue with JWT-only auth
        val certificateContainer = certificateStore.certificateContainer.get()
        if (certificateContainer == null) {
          trustnixStore.resetClientCertificate()
          log.debug("TrustnixAccessRequestUpdaterTask: no certificateContainer, continuing with JWT-only auth")
        } else {
          trustnixStore.ensureClientCertificate(certificateContainer)
        }

        // Read after the reset or ensure step, so it matches the current certificate container.
        val clientCert = trustnixStore.clientCertificate.value

        // A null list means NOT_READY. A list that is empty after filtering is handled separately
        // as READY.
        val allServices: List<TrustnixServiceAvailable> =
          trustnixStore.getServicesAvailable()?.filter { it.requestAccess && it.conditionsMet }
            ?:run {
              // No services available — set NOT_READY
              trustnixStore.state.value = TrustnixState.NOT_READY
              return@withContext
            }

        if (allServices.isEmpty()) {
          // All services disabled → READY
          trustnixStore.state.value = TrustnixState.READY
          return@withContext
        }

        // Partition: zoneFw services are requested one by one; all others in one batch
        val zoneFwServices = allServices.filter { "zoneFw" in it.enforcement }
        val agentOnlyServices = allServices.filter { "zoneFw" !in it.enforcement }

        var agentOnlyError: Error? = null

        // Agent-only services: single batched call
        if (agentOnlyServices.isNotEmpty()) {
          val ids = agentOnlyServices.map { it.id }
          val (error, results) = trustnixService.requestAccess(clientCert, ids)
          if (error != null) {
            log.error("failed to request agent-only trustnix services: ${error.message}")
            agentOnlyError = error
          } else {
            // Results are applied to the store only when the batched call returned no error.
            trustnixStore.updateAfterAccessRequest(results)
            results.filter { !it.conditionsMet }.forEach {
              log.warn("access denied for service ${it.id}: ${it.explanation}")
            }
            val service = "trustnix (agent-only)"
            val success = results.count { it.conditionsMet }
            val failure = results.count { !it.conditionsMet }
            log.info("requested $service services: $ids (granted=$success, denied=$failure)")
          }
        }

        // ZoneFw services: parallel per-service requests, collecting the errors
        val zoneFwErrors = if (zoneFwServices.isNotEmpty()) {
          // coroutineScope returns only after every async child finishes. An exception thrown
          // inside one child cancels the others and reaches the catch below, which sets ERROR.
          coroutineScope {
            zoneFwServices.map { svc ->
              async {
                val (error, response) = trustnixService.requestAccessSingle(clientCert, svc.id)
                if (error != null || response == null) {
                  log.error("failed to request zoneFw service ${svc.id}: ${error?.message}")
                  // A missing response without an error still counts as a failure, so it gets its
                  // own Error.
                  return@async error ?: Error("unknown error for service ${svc.id}")
                }
                val result = response.toDomain(svc.id)
                trustnixStore.updateAfterSingleAccessRequest(result)
                log.info("requested trustnix (zoneFw) service ${svc.id}: conditionsMet=${result.conditionsMet} zoneFwStatus=${result.zoneFwStatus} firewalls=${result.zoneFwFirewallsDone}/${result.zoneFwFirewallsTotal}")
                if (!result.conditionsMet) log.warn("access denied for zoneFw service ${svc.id}: ${result.explanation}")
                // Success yields null, which mapNotNull drops, so zoneFwErrors holds only the
                // failed calls.
                null // no error
              }
            }.mapNotNull { it.await() }
          }
        } else {
          emptyList()
        }

        // Only escalate to ERROR when every requested call failed and no other kind of
        // service was requested; otherwise continue with whatever succeeded.
        if (agentOnlyError != null && agentOnlyServices.isNotEmpty() && zoneFwServices.isEmpty()) {
          trustnixStore.globalError.value = agentOnlyError
          trustnixStore.state.value = TrustnixState.ERROR
          return@withContext
        }
        // For example, with three zoneFw services and no agent-only ones, three errors give ERROR,
        // while two errors fall through to the store-based state below.
        if (zoneFwErrors.size == zoneFwServices.size && zoneFwServices.isNotEmpty() && agentOnlyServices.isEmpty()) {
          trustnixStore.globalError.value = zoneFwErrors.first()
          trustnixStore.state.value = TrustnixState.ERROR
          return@withContext
        }

        // All calls (possibly with partial errors) complete — determine state from current store
        val finalServices = trustnixStore.getServicesAvailable() ?: emptyList()
        // The store is re-read after the updates above, so this sees the new conditionsMet and
        // zoneFwStatus. A pending zoneFw grant wins over ENABLED.
        val hasPendingZoneFw = finalServices.any { it.requestAccess && it.conditionsMet && it.zoneFwStatus == ZoneFwStatus.PENDING }
        val hasAnyGranted = finalServices.any { it.requestAccess && it.conditionsMet }

        // Reached only when no ERROR return happened above.
        trustnixStore.globalError.value = null // clear any previous fatal error
        trustnixStore.state.value = when {
          hasPendingZoneFw -> TrustnixState.ZONE_FW_PENDING
          hasAnyGranted -> TrustnixState.ENABLED
          else -> TrustnixState.READY
        }

      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        log.error("failed to request trustnix service: ${e.message}")
        trustnixStore.state.value = TrustnixState.ERROR
      }
    }
  }
}
