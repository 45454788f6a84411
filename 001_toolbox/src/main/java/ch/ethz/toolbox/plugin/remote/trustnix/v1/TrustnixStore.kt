/*
 * Keeps the Trustnix configuration (available services, per-service request flags, the
 * all-favorites switch and the selected certificate realm) in a secure KStore file, and holds
 * in-memory Compose state for the client certificate, a certificate warning and a global error,
 * plus a TrustnixState flow. setRequestState and switchFavorites first move the state to ENABLING
 * or DISABLING, then rewrite the services and emit TrustnixServiceRequestsChanged while in one of
 * those two states. The update methods merge access request results into the stored services by id
 * and change nothing else. ensureClientCertificate picks the certificate for mTLS from a container
 * map, and resetForLogout clears requests and returns the state to UNKNOWN. Every configuration
 * change reads the whole object, copies it and writes it back.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.ToolboxV2Store
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.TrustnixServiceRequestsChanged
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateContainer
import ch.ethz.toolbox.plugin.network.certificate.v1.getCertificateByRealm
import ch.ethz.toolbox.profile.ProfileStore
import io.github.xxfast.kstore.KStore
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableStateFlow
import org.slf4j.LoggerFactory

class TrustnixStore(
    environment: EnvironmentStore,
    secureStores: SecureStoreFactory,
    val profileStore: ProfileStore,
    private val eventBus: EventBus,
    private val toolboxV2Store: ToolboxV2Store
) : AbstractStore() {

    private val log = LoggerFactory.getLogger(javaClass)
    /**
     * Set after the first JWT-only log line while Toolbox V2 is installed, so that line is logged
     * once per installed stretch; any call without V2 clears it again.
     */
    private var loggedJwtOnly = false
    /**
     * Stored through the secure store factory as trustnix.json under the environment's path; get()
     * yields null until something is stored, and most methods below then return without writing.
     */
    val configuration: KStore<TrustnixConfiguration> = secureStores.store(
        file = environment.resolveAbsolutePath2("trustnix.json"),
        serializer = TrustnixConfiguration.serializer()
    )
    val globalError = mutableStateOf<Error?>(null)

    /** Warn-only non-blocking hint (no client certificate available). */
    val certWarning = mutableStateOf<String?>(null)
    /**
     * This class itself only ever writes ENABLING, DISABLING or UNKNOWN here.
     */
    val state = MutableStateFlow(TrustnixState.UNKNOWN)

    // Not persisted
    val clientCertificate = mutableStateOf<Certificate?>(null)

    init {
        log.info(javaClass.toString() + " init on thread: {}", Thread.currentThread().name)
    }

    /**
     * Non-blocking certificate selection.
     *
     * - Explicit per-realm selection ([TrustnixConfiguration.selectedCertRealm]) wins.
     * - Otherwise the realm of the currently used profile.
     * - Selected cert but no valid mTLS cert for its realm → warn, edge gets no client cert (JWT only).
     * - ETH Toolbox 2 installed → never present a client cert (JWT only); warn is cleared.
     */
    suspend fun ensureClientCertificate(containerList: Map<String, CertificateContainer>) {
        // Checked before any realm logic, so an installed Toolbox V2 overrides both an explicit
        // realm selection and the profile realm.
        if (toolboxV2Store.installed) {
            if (!loggedJwtOnly) {
                log.info("Trustnix: ETH Toolbox V2 is installed, sending no client certificate (JWT only)")
                loggedJwtOnly = true
            }
            clientCertificate.value = null
            certWarning.value = null
            return
        }
        loggedJwtOnly = false

        val configuration = configuration.get()
        val selectedRealm = configuration?.selectedCertRealm

        // An explicit realm returns early in both branches, so a selected realm without a valid
        // certificate never falls back to the profile realm.
        if (selectedRealm != null) {
            val selected = getCertificateByRealm(containerList, selectedRealm)
            if (selected != null) {
                // Logs only when the chosen certificate differs from the current one, so repeated
                // calls with an unchanged selection stay quiet.
                if (selected.id != clientCertificate.value?.id) {
                    log.info("Trustnix: using explicitly selected certificate ${selected.id} (realm $selectedRealm)")
                }
                clientCertificate.value = selected
                certWarning.value = null
            } else {
                // The warning only logs when no warning is set yet, so a persisting problem is
                // logged once rather than on every call.
                if (certWarning.value == null) {
                    log.warn("Trustnix: selected realm $selectedRealm has no valid certificate, continuing without mTLS")
                }
                clientCertificate.value = null
                certWarning.value =
                    "Das Zertifikat für \"$selectedRealm\" ist abgelaufen oder wurde widerrufen."
            }
            return
        }

        // Fall back to the realm of the already used (installed) profile.
        certWarning.value = null
        val realmInUse = profileStore.profileInstalled.get()?.realmName
        // With no installed profile there is no realm to match, so no certificate is sent and no
        // warning is shown.
        if (realmInUse != null) {
            val selected = getCertificateByRealm(containerList, realmInUse)
            // Ids are compared null-safely: if no certificate is found and none was set, both
            // sides are null and nothing is logged.
            if (selected?.id != clientCertificate.value?.id) {
                if (selected != null) {
                    log.info("Trustnix: using certificate ${selected.id} (serial ${selected.serial}) of realm ${selected.realm}")
                } else {
                    log.info("Trustnix: no usable certificate for realm $realmInUse, continuing with JWT only")
                }
            }
            clientCertificate.value = selected
        } else {
            log.debug("Trustnix: No realm is currently in use, skipping certificate check")
            clientCertificate.value = null
        }
    }

    /** Stores the explicitly selected certificate realm and resets the current client certificate. */
    suspend fun selectCertificateRealm(realm: String?) {
        // Without a stored configuration nothing is saved and the certificate and warning are left
        // as they are.
        val configuration = configuration.get() ?: return
        this.configuration.set(configuration.copy(selectedCertRealm = realm))
        certWarning.value = null
        // Clearing the certificate makes the next ensureClientCertificate call resolve it again
        // for the new realm.
        resetClientCertificate()
    }

    fun resetClientCertificate() {
        clientCertificate.value = null
    }

    suspend fun setServicesAvailable(services: List<TrustnixServiceAvailable>) {
        // If nothing is stored yet, a fresh configuration with no certificate id is built;
        // otherwise only the services list is replaced and every other field is kept.
        val configuration = configuration.get() ?: TrustnixConfiguration(certificateId = null, services = services)
        this.configuration.set(configuration.copy(services = services))
    }

    suspend fun getServicesAvailable(): List<TrustnixServiceAvailable>? {
        return configuration.get()?.services
    }

    suspend fun getServicesAvailableMap(): Map<Long, TrustnixServiceAvailable>? {
        // associateBy keeps the last service when two share an id.
        return configuration.get()?.services?.associateBy { it.id }
    }

    /**
     * Marks a service as requested or no longer requested and notifies listeners
     * while access is being enabled or disabled.
     */
    suspend fun setRequestState(service: TrustnixServiceAvailable, requestAccess: Boolean) {
        if (requestAccess) {
            // Requesting moves to ENABLING unless the state is already ENABLED or ZONE_FW_PENDING;
            // releasing moves to DISABLING only from those two. For example, releasing while
            // UNKNOWN leaves UNKNOWN, and no event is emitted below.
            if (!listOf(TrustnixState.ENABLED, TrustnixState.ZONE_FW_PENDING).contains(state.value)) {
                state.value = TrustnixState.ENABLING
            }
        } else {
            if (listOf(TrustnixState.ENABLED, TrustnixState.ZONE_FW_PENDING).contains(state.value)) {
                state.value = TrustnixState.DISABLING
            }
        }

        // The state change above happens even when no configuration exists; this return then skips
        // both the write and the event.
        val oldConfiguration = configuration.get() ?: return
        // Only the service with a matching id changes. A request at t=100s stores lastUpdated as
        // t=90s, while a release clears lastUpdated and keeps the zone firewall fields.
        val newServices = oldConfiguration.services.map { s ->
            if (s.id == service.id) {
                // Request time is backdated by 10 seconds
                val requestedSince =
                    if (requestAccess) Clock.System.now() - 10.seconds else null
                s.copy(
                    requestAccess = requestAccess,
                    lastUpdated = requestedSince,
                    // reset any (possibly stale) zone firewall status when (re-)requesting
                    zoneFwStatus = if (requestAccess) ZoneFwStatus.NONE else s.zoneFwStatus,
                    zoneFwFirewallsDone = if (requestAccess) 0 else s.zoneFwFirewallsDone,
                    zoneFwFirewallsTotal = if (requestAccess) 0 else s.zoneFwFirewallsTotal
                )
            } else {
                s
            }
        }
        // Disabling a favorite turns off the switch for all favorites
        val resetSwitchAllFavorites = !requestAccess
                && service.isFavorite
                && oldConfiguration.switchAllFavorites
        // Releasing a favorite while the all-favorites switch is on turns the switch off;
        // requesting, or releasing a non-favorite, keeps it unchanged.
        configuration.set(
            oldConfiguration.copy(
                services = newServices,
                switchAllFavorites = if (resetSwitchAllFavorites) false else oldConfiguration.switchAllFavorites
            )
        )
        // Requesting while already ENABLED leaves the state ENABLED, so no event is sent for that
        // change.
        if (state.value == TrustnixState.ENABLING || state.value == TrustnixState.DISABLING) {
            eventBus.emit(TrustnixServiceRequestsChanged)
        }
    }

    /** Updates one service from the result of a single access request. No other state change. */
    suspend fun updateAfterSingleAccessRequest(result: TrustnixSingleAccessResult) {
        val oldConfiguration = configuration.get() ?: return
        val newServices = oldConfiguration.services.map { s ->
            if (s.id != result.id) return@map s
            // A met result refreshes lastUpdated to now and takes over the zone firewall
            // progress from the result.
            if (result.conditionsMet) {
                // Only a met result carries the zone firewall progress over; an unmet result below
                // keeps the existing lastUpdated and zone firewall fields.
                s.copy(
                    conditionsMet = true,
                    explanation = result.explanation,
                    lastUpdated = Clock.System.now(),
                    zoneFwStatus = result.zoneFwStatus,
                    zoneFwFirewallsDone = result.zoneFwFirewallsDone,
                    zoneFwFirewallsTotal = result.zoneFwFirewallsTotal
                )
            } else {
                s.copy(
                    conditionsMet = false,
                    explanation = result.explanation
                )
            }
        }
        configuration.set(oldConfiguration.copy(services = newServices))
    }

    /** Updates the services from the results of an access request. No other state change. */
    suspend fun updateAfterAccessRequest(results: List<TrustnixAccessResult>) {
        val oldConfiguration = configuration.get() ?: return
        val newServices = oldConfiguration.services.map { s ->
            val result = results.find { it.id == s.id } ?: return@map s
            // Unlike the single-service update, a met result here refreshes only conditionsMet,
            // explanation and lastUpdated.
            if (result.conditionsMet) {
                s.copy(
                    conditionsMet = true,
                    explanation = result.explanation,
                    lastUpdated = Clock.System.now()
                )
            } else {
                s.copy(
                    conditionsMet = false,
                    explanation = result.explanation
                )
            }
        }
        configuration.set(oldConfiguration.copy(services = newServices))
    }

    /**
     * Flips only the favorite flag; request state and the all-favorites switch are not touched.
     */
    suspend fun toggleFavorite(service: TrustnixServiceAvailable) {
        val oldConfiguration = configuration.get() ?: return
        val newServices = oldConfiguration.services.map { s ->
            if (s.id == service.id) {
                s.copy(
                    isFavorite = !s.isFavorite
                )
            } else {
                s
            }
        }
        configuration.set(oldConfiguration.copy(services = newServices))
    }

    suspend fun switchFavorites(switchTo: Boolean) {
        if (switchTo) {
            if (!listOf(TrustnixState.ENABLED, TrustnixState.ZONE_FW_PENDING).contains(state.value)) {
                state.value = TrustnixState.ENABLING
            }
        } else {
            if (listOf(TrustnixState.ENABLED, TrustnixState.ZONE_FW_PENDING).contains(state.value)) {
                state.value = TrustnixState.DISABLING
            }
        }

        val oldConfiguration = configuration.get() ?: return
        val newServices = oldConfiguration.services.map { s ->
            if (!s.isFavorite) {
                return@map s
            }
            if (switchTo && !s.conditionsMet) {
                return@map s
            }
            // Request time is backdated by 10 seconds
            val requestedSince = if (switchTo) Clock.System.now() - 10.seconds else null
            return@map s.copy(
                requestAccess = switchTo,
                lastUpdated = requestedSince,
                // reset zone firewall status when (re-)requesting favorites
                zoneFwStatus = if (switchTo) ZoneFwStatus.NONE else s.zoneFwStatus,
                zoneFwFirewallsDone = if (switchTo) 0 else s.zoneFwFirewallsDone,
                zoneFwFirewallsTotal = if (switchTo) 0 else s.zoneFwFirewallsTotal
            )
        }
        // Built from four named fields rather than copied, and the switch is set to switchTo even
        // if no favorite changed.
        configuration.set(
            TrustnixConfiguration(
                certificateId = oldConfiguration.certificateId,
                selectedCertRealm = oldConfiguration.selectedCertRealm,
                services = newServices,
                switchAllFavorites = switchTo
            )
        )
        // As in setRequestState, the event is only emitted when the state moved to, or already
        // was, ENABLING or DISABLING.
        if (state.value == TrustnixState.ENABLING || state.value == TrustnixState.DISABLING) {
            eventBus.emit(TrustnixServiceRequestsChanged)
        }
    }

    /**
     * Clear all per-service access requests. The switch for all favorites is
     * reset on explicit user logout.
     */
    suspend fun resetForLogout(userInitiated: Boolean) {
        // Without a stored configuration the write is skipped, but the in-memory certificate,
        // warning and state below are still reset.
        configuration.get()?.let { config ->
            val cleared = config.services.map {
                it.copy(
                    requestAccess = false,
                    lastUpdated = null,
                    zoneFwStatus = ZoneFwStatus.NONE,
                    zoneFwFirewallsDone = 0,
                    zoneFwFirewallsTotal = 0
                )
            }
            configuration.set(
                config.copy(
                    services = cleared,
                    switchAllFavorites = if (userInitiated) false else config.switchAllFavorites
                )
            )
        }
        clientCertificate.value = null
        certWarning.value = null
        state.value = TrustnixState.UNKNOWN
    }
}
