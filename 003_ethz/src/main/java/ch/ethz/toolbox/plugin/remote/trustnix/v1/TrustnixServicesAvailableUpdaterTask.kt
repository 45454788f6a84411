package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.TrustnixServiceRequestsChanged
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Rebuilds the Trustnix service list from the backend on each run, merging in the cached
 * per-service choices (favorite, request, timestamp) and moving the store state.
 */
class TrustnixServicesAvailableUpdaterTask(
    configurationManager: ConfigurationManager,
    private val trustnixStore: TrustnixStore,
    private val trustnixService: TrustnixService,
    private val certificateStore: CertificateStore,
    private val userStore: AuthenticationStore,
    private val networkProvider: AllNetworkProvider,
    private val eventBus: EventBus,
) : PluginTask(
    configurationManager,
    trustnixPluginId,
    debounceDuration = 1.seconds
) {

    override suspend fun pluginExecutable(): Boolean {
        val authUser = userStore.authUser.get()

        // only check for services if there is a user logged in
        return authUser?.user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("AppInitiated", this)
        scheduler.subscribe("VpnStateUpdate", this)
        // Runs on app start, on VPN changes and every 5 seconds; the 1-second debounce merges
        // bursts of these into one run.
        scheduler.scheduleEvery(this, interval = 5.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            try {
                // check if is at eth
                if (!networkProvider.getInetAccess().isEthIp) {
                    log.debug("not checking for trustnix service, because not in eth network")
                    // Leaving NOT_AT_ETHZ here means the next run inside the network checks the
                    // cached favorites again below.
                    trustnixStore.state.value = TrustnixState.NOT_AT_ETHZ
                    return@withContext
                }

                // re activate trust service when on startup state is unknown
                if (listOf(
                        TrustnixState.UNKNOWN,
                        TrustnixState.NOT_AT_ETHZ
                    ).contains(trustnixStore.state.value)
                ) {
                    // when switchAllFavorites is true and at least one service with conditionsMet is requested, start enabling
                    val cachedConfiguration = trustnixStore.configuration.get()
                    // This uses the cached configuration from before this run's backend fetch, so
                    // it reacts to favorites saved earlier.
                    if (cachedConfiguration?.switchAllFavorites == true) {
                        // if any favorite is set to requestAccess, enable trust services
                        val anyFavorite =
                            cachedConfiguration.services.any { it.requestAccess && it.conditionsMet }

                        if (anyFavorite) {
                            trustnixStore.state.value = TrustnixState.ENABLING
                            eventBus.emit(TrustnixServiceRequestsChanged)
                        }
                    }
                }

                // get certificate, may be null
                var certificate = trustnixStore.clientCertificate.value

                // if trustnix cert is null, try to load from certStore
                if (certificate == null) {
                    val certificateContainer = certificateStore.certificateContainer.get()

                    if (certificateContainer == null) {
                        log.debug("TrustnixServicesAvailableUpdaterTask: no certificateContainer, continuing with JWT-only auth")
                    } else {
                        // The certificate is read back from the store afterwards and may still be
                        // null, in which case the backend call goes without one.
                        trustnixStore.ensureClientCertificate(certificateContainer)
                        certificate = trustnixStore.clientCertificate.value
                    }
                }

                // get cached configuration for comparison
                val cachedConfiguration = trustnixStore.configuration.get()
                val cachedServices = cachedConfiguration?.services
                val cachedServicesMap = cachedServices?.associateBy { it.id }
                // With no cached configuration, this is false and every service starts as not a
                // favorite and not requested.
                val switchAllFavorites = cachedConfiguration?.switchAllFavorites == true
                val services = mutableListOf<TrustnixServiceAvailable>()
                var hasNewlyAutoEnabledServices = false

                // get available service from backend
                val (errorGetList, backendServices) = trustnixService.getServices(certificate)
                // On error the method returns before storing anything, so the previously cached
                // service list stays in place.
                if (errorGetList != null) {
                    // set fall back state
                    trustnixStore.state.value = TrustnixState.NOT_READY
                    return@withContext
                }

                // Only services the backend returns are kept; cached services missing from this
                // list are dropped.
                for (backendService in backendServices) {
                    // compare with cached service
                    val cachedService = cachedServicesMap?.get(backendService.id)

                    // favorites get enabled automatically when switching all favorites and conditions are met
                    val isSwitchingAllEnabled =
                        cachedService?.isFavorite == true && switchAllFavorites && backendService.conditionsMet

                    // set requestAccess value only if conditions are met
                    val requestAccess =
                        if (!backendService.conditionsMet) {
                            // A service whose conditions fail never keeps a request, even if the
                            // user asked for it before.
                            false
                        } else if (isSwitchingAllEnabled) {
                            true
                        } else {
                            // New services, and those not cached, start unrequested.
                            cachedService?.requestAccess ?: false
                        }

                    // set or update timestamp to check if service got recently enabled
                    val lastUpdated =
                        if (!backendService.conditionsMet) {
                            null
                        } else if (isSwitchingAllEnabled && cachedService?.requestAccess != true) {
                            // set updated to 10 seconds in the past
                            hasNewlyAutoEnabledServices = true
                            // Only services switching from not requested to requested get this
                            // timestamp; already requested ones keep their old one.
                            Clock.System.now().minus(10.seconds)
                        } else {
                            cachedService?.lastUpdated
                        }

                    services.add(
                        TrustnixServiceAvailable(
                            id = backendService.id,
                            name = backendService.name,
                            description = backendService.description,
                            conditionsMet = backendService.conditionsMet,
                            explanation = if (!backendService.conditionsMet) backendService.explanation else null,
                            accessType = TrustnixAccessType.fromApiValue(backendService.accessType),
                            requestAccess = requestAccess,
                            lastUpdated = lastUpdated,
                            isFavorite = cachedService?.isFavorite ?: false
                        )
                    )
                }

                // set available services
                trustnixStore.setServicesAvailable(services)

                // if there is no available service, there is no service configured
                if (services.isEmpty()) {
                    // The empty list is already stored, so NOT_CONFIGURED matches what the store
                    // holds.
                    trustnixStore.state.value = TrustnixState.NOT_CONFIGURED

                    // return, because we do not want to continue when there is no service available
                    return@withContext
                }

                // when idle, set state depending on pending requests
                val hasPendingRequests = services.any { it.requestAccess && it.conditionsMet }
                // ENABLED, ENABLING and DISABLING are transitions or active states that this poll
                // must not overwrite.
                val wasIdle = !listOf(
                    TrustnixState.ENABLED,
                    TrustnixState.ENABLING,
                    TrustnixState.DISABLING
                ).contains(trustnixStore.state.value)
                if (wasIdle) {
                    trustnixStore.state.value =
                        if (hasPendingRequests) TrustnixState.ENABLING else TrustnixState.READY
                }

                // notify about changed requests when services got auto enabled or requests are pending while idle
                if (hasNewlyAutoEnabledServices || (wasIdle && hasPendingRequests)) {
                    // Repeated polls with the same pending requests emit again only while the
                    // state stays idle.
                    eventBus.emit(TrustnixServiceRequestsChanged)
                }
            } catch (t: Throwable) {
                // Catching everything keeps the repeating task alive; the state is left as it was
                // when the error happened.
                log.error("Error while getting trustnix services available", t)
            }
        }
    }

}
