package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.TrustnixServiceRequestsChanged
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.EncryptedJsonFileCodec
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateContainer
import ch.ethz.toolbox.plugin.network.certificate.v1.getCertificateByRealm
import ch.ethz.toolbox.profile.ProfileStore
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.storeOf
import kotlinx.coroutines.flow.MutableStateFlow
import org.slf4j.LoggerFactory
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds

/**
 * Centralised state and persistence for the Trustnix plug-in.
 */
class TrustnixStore(
    environment: EnvironmentStore,
    secureStores: SecureStoreFactory,
    val profileStore: ProfileStore,
    private val eventBus: EventBus,
) : AbstractStore() {

    private val log = LoggerFactory.getLogger(javaClass)

    /** Persisted configuration encrypted at rest in `trustnix.json`. */
    val configuration: KStore<TrustnixConfiguration> = run {
        // The fourth codec argument is false only in the TEST environment.
        val userEnv by secureStores.environmentStore
        storeOf(
            codec = EncryptedJsonFileCodec(
                environment.resolveAbsolutePath2("trustnix.json"),
                secureStores.json,
                TrustnixConfiguration.serializer(),
                userEnv.config.env != EnvironmentType.TEST,
                secureStores.crypto
            ),
            default = null,
            enableCache = true
        )
    }

    /** Reactive global error surface. */
    val globalError = mutableStateOf<Error?>(null)

    /** Reactive combined state of the service requests. */
    val state = MutableStateFlow(TrustnixState.UNKNOWN)


    /** Currently selected client certificate (from the certificate plug-in). */
    val clientCertificate = mutableStateOf<Certificate?>(null)

    init {
        log.info("$javaClass init on thread: {}", Thread.currentThread().name)
    }

    /**
     * Picks the client certificate to authenticate against the Trustnix server with.
     * Tries to pick the certificate in the realm associated with the installed profile.
     * */
    suspend fun ensureClientCertificate(containerList: Map<String, CertificateContainer>) {
        val profileInstalled = profileStore.profileInstalled.get()
        val realmInUse = profileInstalled?.realmName

        // Without an installed profile realm, the current selection is left untouched.
        if (realmInUse == null) {
            log.debug("Trustnix: No realm is currently in use, skipping certificate check")
            return
        }

        // check certificate associated with realm in use exists
        clientCertificate.value = containerList.getCertificateByRealm(realmInUse)
        // A null lookup still replaces any earlier selection, so clientCertificate is null when
        // the realm has no certificate.
        if (clientCertificate.value != null) {
            log.debug("Trustnix: found a certificate to use in Realm ${clientCertificate.value?.realm}")
            return
        } else {
            log.info("Trustnix: no valid certificate was found for Realm $realmInUse, trying to get any valid certificate")
        }
    }

    /** Stores the latest service list and persists it. */
    suspend fun setServicesAvailable(services: List<TrustnixServiceAvailable>) {
        // With nothing stored yet, this starts from a configuration with no certificate id.
        // Existing fields other than services are kept.
        val current = configuration.get() ?: TrustnixConfiguration(certificateId = null, services = services)
        configuration.set(current.copy(services = services))
    }

    suspend fun getServicesAvailable(): List<TrustnixServiceAvailable>? {
        return configuration.get()?.services
    }

    suspend fun getServicesAvailableMap(): Map<Long, TrustnixServiceAvailable>? {
        // If ids repeat, the last service with that id wins.
        return configuration.get()?.services?.associateBy { it.id }
    }

    /**
     * Updates the `accessGranted` flag for one service. The `state` flow transitions to
     * `ENABLING` / `DISABLING` and a [TrustnixServiceRequestsChanged] event is emitted.
     *
     * On enable, `lastAccessTime` is set to `now() - 10s`; on disable it is reset to null.
     */
    suspend fun setRequestState(
        service: TrustnixServiceAvailable,
        requestAccess: Boolean,
    ) {
        // Only a real transition is recorded: enabling from anything but ENABLED goes to ENABLING,
        // and disabling goes to DISABLING only from ENABLED. Other combinations leave the state as
        // it is.
        if (requestAccess && state.value != TrustnixState.ENABLED) {
            state.value = TrustnixState.ENABLING
        } else if (!requestAccess && state.value == TrustnixState.ENABLED) {
            state.value = TrustnixState.DISABLING
        }

        val old = configuration.get() ?: return
        val newServices = old.services.map {
            if (it.id == service.id) {
                it.copy(
                    accessGranted = requestAccess,
                    lastAccessTime = if (requestAccess) {
                        // 10-second offset on enable; cleared on disable.
                        Clock.System.now().minus(10.seconds)
                    } else {
                        null
                    }
                )
            } else it
        }
        // Manually disabling a favorite cancels the "switch all favorites" toggle.
        val newSwitchAll = if (!requestAccess && service.isFavorite &&
            old.switchAllFavorites
        ) {
            false
        } else {
            old.switchAllFavorites
        }
        configuration.set(old.copy(services = newServices, switchAllFavorites = newSwitchAll))
        // The event fires whenever the state is ENABLING or DISABLING after the write, including
        // when an earlier call left it there. Without a stored configuration the method returns
        // earlier, so nothing is saved or emitted.
        if (state.value == TrustnixState.ENABLING || state.value == TrustnixState.DISABLING) {
            eventBus.emit(TrustnixServiceRequestsChanged)
        }
    }

    /**
     * Applies the results of an access request to the persisted configuration.
     */
    suspend fun updateAfterAccessRequest(results: List<TrustnixAccessResult>) {
        val old = configuration.get() ?: return
        val newServices = old.services.map { svc ->
            val r = results.firstOrNull { it.id == svc.id } ?: return@map svc
            // A met result refreshes lastAccessTime and records conditionsMet and explanation.
            // A failed result overwrites them without touching lastAccessTime.
            if (r.conditionsMet) {
                svc.copy(lastAccessTime = Clock.System.now(), conditionsMet = true, explanation = r.explanation)
            } else {
                svc.copy(conditionsMet = false, explanation = r.explanation)
            }
        }
        configuration.set(old.copy(services = newServices))
    }

    suspend fun toggleFavorite(service: TrustnixServiceAvailable) {
        val old = configuration.get() ?: return
        val newServices = old.services.map {
            // An id not found in the list leaves the configuration as it was, but it is still
            // written back.
            if (it.id == service.id) it.copy(isFavorite = !it.isFavorite) else it
        }
        configuration.set(old.copy(services = newServices))
    }

    /**
     * Drives the "switch all favorites" toggle. Only favorite services are changed; when
     * enabling, favorites whose `conditionsMet` is false are left as they are.
     */
    suspend fun switchFavorites(switchTo: Boolean) {
        if (switchTo && state.value != TrustnixState.ENABLED) {
            state.value = TrustnixState.ENABLING
        } else if (!switchTo && state.value == TrustnixState.ENABLED) {
            state.value = TrustnixState.DISABLING
        }

        val old = configuration.get() ?: return
        val newServices = old.services.map { svc ->
            if (!svc.isFavorite) return@map svc
            // When enabling, favorites whose conditions are not met are skipped. When disabling,
            // every favorite is switched off.
            if (switchTo && !svc.conditionsMet) return@map svc
            svc.copy(
                accessGranted = switchTo,
                // 10-second offset on enable; reset to null on disable.
                lastAccessTime = if (switchTo) Clock.System.now().minus(10.seconds) else null
            )
        }
        // switchAllFavorites is stored as switchTo even if no favorite changed, for example when
        // there are no favorites.
        configuration.set(
            TrustnixConfiguration(
                certificateId = old.certificateId,
                services = newServices,
                switchAllFavorites = switchTo
            )
        )
        if (state.value == TrustnixState.ENABLING || state.value == TrustnixState.DISABLING) {
            eventBus.emit(TrustnixServiceRequestsChanged)
        }
    }

    /**
     * Wipes every access flag, last-access-time, and the "switch all favorites"
     * toggle, keeping the favorites flag of every known service.
     */
    suspend fun resetForLogout() {
        // This is skipped when nothing is stored. The certificate and state below are reset in
        // either case.
        configuration.get()?.let { old ->
            configuration.set(
                old.copy(
                    services = old.services.map {
                        it.copy(accessGranted = false, lastAccessTime = null)
                    },
                    switchAllFavorites = false
                )
            )
        }

        // Clear the selected certificate
        clientCertificate.value = null

        // UNKNOWN is also the initial value of state.
        state.value = TrustnixState.UNKNOWN
    }
}
