package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.TrustnixServiceRequestsChanged
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrustnixServicesAvailableUpdaterTask(
    configurationManager: ConfigurationManager,
    private val trustnixStore: TrustnixStore,
    private val trustnixService: TrustnixService,
    private val certificateStore: CertificateStore,
    private val userStore: AuthenticationStore,
    private val networkProvider: AllNetworkProvider,
    private val eventBus: EventBus
) : PluginTask(
    configurationManager,
    trustnixPluginId,
    1.seconds
) {

    /**
     * The task only does work while an authenticated user is stored; without one, every trigger is
     * skipped.
     */
    protected override suspend fun pluginExecutable(): Boolean {
        return userStore.authUser.get()?.user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("AppInitiated", this)
        scheduler.subscribe("VpnStateUpdate", this)
        scheduler.scheduleEvery(this, 5.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            try {
                // check if we're in eth network
                if (!networkProvider.getInetAccess().isEthIp) {
                    log.debug("not checking for trustnix service, because not in eth network")
                    // Recording NOT_AT_ETHZ makes the favorites check below run again once the
                    // device is back in the ETH network.
                    trustnixStore.state.value = TrustnixState.NOT_AT_ETHZ
                    return@withContext
                }

                // when entering eth network, switch on the services that already request access
                if (listOf(
                        TrustnixState.UNKNOWN,
                        TrustnixState.NOT_AT_ETHZ
                    ).contains(trustnixStore.state.value)
                ) {
                    // This runs only after UNKNOWN or NOT_AT_ETHZ. Setting ENABLING here also
                    // keeps the state from being overwritten further down, because ENABLING is not
                    // a resolved state.
                    val config = trustnixStore.configuration.get()
                    if (config != null) {
                        if (config.switchAllFavorites) {
                            if (config.services.any { it.requestAccess && it.conditionsMet }) {
                                // we found something to switch on
                                trustnixStore.state.value = TrustnixState.ENABLING
                                eventBus.emit(TrustnixServiceRequestsChanged)
                            }
                        }
                    }
                }

                // ensure we have a client certificate; without one, continue with JWT-only auth
                val certificateContainer = certificateStore.certificateContainer.get()
                if (certificateContainer == null) {
                    trustnixStore.resetClientCertificate()
                    log.debug("TrustnixServicesAvailableUpdaterTask: no certificateContainer, continuing with JWT-only auth")
                } else {
                    trustnixStore.ensureClientCertificate(certificateContainer)
                }
                // get services available, and available updates for those
                val clientCertificate: Certificate? = trustnixStore.clientCertificate.value
                val (error, servicesList) = trustnixService.getServices(clientCertificate)
                // On a failed fetch the stored service list is left as it was, and only the state
                // changes.
                if (error != null) {
                    trustnixStore.state.value = TrustnixState.NOT_READY
                    return@withContext
                }
                // Read after the fetch, so a switch the user made while it ran is kept.
                val currentConfig = trustnixStore.configuration.get()
                val oldServices: Map<Long, TrustnixServiceAvailable>? =
                    currentConfig?.services?.associateBy { it.id }

                val enableAll = currentConfig?.switchAllFavorites == true

                val updateServicesList = ArrayList<TrustnixServiceAvailable>()
                var newFavoriteEnabled = false
                for (srv in servicesList) {
                    // With no stored configuration, every service starts with its old flags
                    // defaulting to off or zero. Services no longer returned by the server are
                    // dropped from the saved list.
                    val oldService = oldServices?.get(srv.id)

                    // when a favorite service's conditions are met and "enable all favorites"
                    // is on, enable it
                    val autoEnableFavorite = (oldService?.isFavorite == true) && enableAll && srv.conditionsMet

                    // on the other hand, if the service's conditions are not met anymore, disable it
                    val newRequestAccess = when {
                        // Unmet conditions win over both auto-enable and an earlier request, so
                        // such a service is always switched off.
                        !srv.conditionsMet -> false
                        autoEnableFavorite -> true
                        else -> oldService?.requestAccess ?: false
                    }
                    // set lastUpdated:
                    //  - if we have no access to the service, or we can't fulfill other
                    //    restrictions, we just use null
                    //  - when auto-enabling a previously-off service, pin lastUpdated to
                    //    10 seconds in the past
                    //  - if nothing changed, just use old value
                    val newLastUpdated = when {
                        !srv.conditionsMet -> null
                        // Only a favorite that was off before counts as newly enabled. One already
                        // requesting access keeps its old lastUpdated and does not trigger an
                        // event.
                        autoEnableFavorite && (oldService?.requestAccess != true) -> {
                            newFavoriteEnabled = true
                            Clock.System.now() - 10.seconds
                        }
                        else -> oldService?.lastUpdated
                    }

                    // Server fields replace the old entry, while isFavorite and the zoneFw
                    // progress carry over from the stored service. Explanation is kept only while
                    // conditions are unmet.
                    val availService = TrustnixServiceAvailable(
                        id = srv.id,
                        name = srv.name,
                        description = srv.description,
                        conditionsMet = srv.conditionsMet,
                        explanation = if (!srv.conditionsMet) srv.explanation else null,
                        accessType = TrustnixAccessType.fromApiValue(srv.accessType),
                        requestAccess = newRequestAccess,
                        lastUpdated = newLastUpdated,
                        isFavorite = oldService?.isFavorite ?: false,
                        enforcement = srv.enforcement,
                        zoneFwStatus = oldService?.zoneFwStatus ?: ZoneFwStatus.NONE,
                        zoneFwFirewallsDone = oldService?.zoneFwFirewallsDone ?: 0,
                        zoneFwFirewallsTotal = oldService?.zoneFwFirewallsTotal ?: 0
                    )
                    updateServicesList.add(availService)
                }

                // save updated services available
                trustnixStore.setServicesAvailable(updateServicesList)

                // no services available
                if (updateServicesList.isEmpty()) {
                    // The empty list is saved before returning, so stale services are cleared too.
                    trustnixStore.state.value = TrustnixState.NOT_CONFIGURED
                    return@withContext
                }

                // Are there any pending requests?
                val anyUpdate = updateServicesList.any { it.requestAccess && it.conditionsMet }

                // we didn't have any services set (i.e. unknown state), now we know
                // that we have some, so we can set the updated state according to
                // whether we have requests, or not
                val stateWasResolved =
                    !listOf(
                        TrustnixState.ENABLED,
                        TrustnixState.ENABLING,
                        TrustnixState.DISABLING
                    ).contains(trustnixStore.state.value)
                // ENABLED, ENABLING and DISABLING are left alone so an operation in progress is
                // not overridden. Any other state is set from whether requests are pending.
                if (stateWasResolved) {
                    trustnixStore.state.value = if (anyUpdate) TrustnixState.ENABLING else TrustnixState.READY
                }

                // The change event fires for a newly enabled favorite, or when a resolved state
                // moves to ENABLING.
                if (newFavoriteEnabled || (stateWasResolved && anyUpdate)) {
                    eventBus.emit(TrustnixServiceRequestsChanged)
                }
            } catch (t: Throwable) {
                // Any failure is only logged. The state and stored services keep whatever was set
                // before the failure.
                log.error("Error while getting trustnix services available", t)
            }
        }
    }
}
