/*
 * Periodically refreshes the list of available Trustnix services and derives the Trustnix state
 * from it. Each debounced run works on the IO dispatcher and needs an address the network provider
 * flags as ETH. It takes a client certificate, creating one from the certificate store if none is
 * stored. It then fetches the service definitions, merges them with stored user choices, saves the
 * result and sets READY or NOT_READY.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.ui.WindowSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

class TrustnixServicesAvailableUpdaterTask(
    private val trustnixStore: TrustnixStore,
    private val trustnixService: TrustnixService,
    private val certificateStore: CertificateStore,
    private val userStore: AuthenticationStore,
    private val networkProvider: AllNetworkProvider,
    private val windowSettings: WindowSettings,
) : DebouncingTasks(5.seconds) {

    /**
     * False unless an authenticated user exists and the window is visible.
     */
    override suspend fun executable(): Boolean {
        return (userStore.authUser.get()?.user != null && windowSettings.isWindowVisible)
    }

    override fun register(scheduler: Scheduler) {
        scheduler.scheduleEvery(this, 5.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {

        withContext(Dispatchers.IO) {
            try {
                // Outside the ETH network the run returns early and leaves the stored services and
                // state untouched.
                if (!networkProvider.getInetAccess().isEthIp) {
                    log.debug("not checking for trustnix service, because not in eth network")
                    return@withContext
                }

                val clientCertificate = trustnixStore.clientCertificate.value ?: run {
                    val certificateContainer = certificateStore.certificateContainer.get()
                    if (certificateContainer == null) {
                        log.info("TrustnixServicesAvailableUpdaterTask: could not get certificateContainer")
                        return@withContext
                    }
                    // If clientCertificate is still null after this, no fetch happens, the list
                    // stays empty and the state becomes NOT_READY.
                    trustnixStore.ensureClientCertificate(certificateContainer)
                    trustnixStore.clientCertificate.value
                }

                val updateServicesList = mutableListOf<TrustnixServiceAvailable>()

                if (clientCertificate != null) {
                    val (error, trustnixServicesDefinitions) = trustnixService.getServices(clientCertificate)
                    // Read after the fetch, so a switch the user made while it ran is kept.
                    val servicesAvailable = trustnixStore.getServicesAvailableMap()
                    // On a fetch error the stored services are kept as they were, but the empty
                    // list still sets NOT_READY.
                    if (error != null) {
                        log.info("could not get trustnix services: ${error.message}", error)
                    }
                    else {
                        trustnixServicesDefinitions.forEach { tsd ->
                            val tsId = tsd.id
                            val tsName = tsd.name
                            val tsDescription = tsd.description.orEmpty()
                            // A service new to the store starts with requestAccess false and no
                            // lastUpdated. A known id keeps its stored values, so one saved with
                            // requestAccess true stays true.
                            val tsRequestAccess = servicesAvailable?.get(tsd.id)?.requestAccess ?: false
                            val tsLastUpdated = servicesAvailable?.get(tsd.id)?.lastUpdated
                            updateServicesList += TrustnixServiceAvailable(
                                tsId,
                                tsName,
                                tsDescription,
                                tsRequestAccess,
                                tsLastUpdated)
                        }
                        // A successful fetch with zero definitions stores an empty list and also
                        // leads to NOT_READY.
                        trustnixStore.setServicesAvailable(updateServicesList)
                    }
                }

                if (updateServicesList.isNotEmpty()) {
                    // An active or starting connection is not downgraded to READY, but any other
                    // state is, DISCONNECTING included.
                    if (trustnixStore.state.value !in listOf(TrustnixState.CONNECTED, TrustnixState.CONNECTING)) {
                        trustnixStore.state.value = TrustnixState.READY
                    }
                }
                else {
                    trustnixStore.state.value = TrustnixState.NOT_READY
                }

            } catch (error: Throwable) {
                // Any throwable is logged and swallowed, and the state is left as it was when the
                // error was thrown.
                log.error("Error while getting trustnix services available", error)
            }

        }

    }
}
