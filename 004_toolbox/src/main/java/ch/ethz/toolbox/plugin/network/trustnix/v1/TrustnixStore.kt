/*
 * Keeps the Trustnix plugin's configuration in a cached JSON file through KStore, next to
 * observable state: a connection-state flow, a global error and the selected client certificate.
 * Each service update reads the whole configuration, changes the matching service entry in place,
 * then writes the whole object back. switchAll runs every stored service through setRequestState
 * and ends in READY, or in UNKNOWN with the error if anything throws.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateContainer
import ch.ethz.toolbox.plugin.network.certificate.v1.getAnyValidCertificate

import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf

import kotlin.time.Clock
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.MutableStateFlow

import org.slf4j.LoggerFactory

class TrustnixStore(
    environment: EnvironmentStore
) : AbstractStore() {

    private val log = LoggerFactory.getLogger(this.javaClass)

    /**
     * With a null default, get() yields null until something is saved, so every reader below uses
     * safe calls.
     */
    val configuration: KStore<TrustnixConfiguration> = storeOf(
        file = environment.resolveAbsolutePath("trustnix.json"),
        default = null,
        enableCache = true,
        json = serializer
    )

    val globalError: MutableState<Error?> = mutableStateOf<Error?>(null)

    val state = MutableStateFlow<TrustnixState>(TrustnixState.UNKNOWN)

    val clientCertificate: MutableState<Certificate?> = mutableStateOf<Certificate?>(null)

    init {
        log.info("$javaClass init on thread: {}", Thread.currentThread().name)
    }

    fun ensureClientCertificate(containerList: Map<String, CertificateContainer>) {
        // Overwrites any earlier selection, so the field becomes null again when no valid
        // certificate is found.
        clientCertificate.value = containerList.getAnyValidCertificate()
        if (clientCertificate.value == null) {
            log.info("Trustnix: no valid certificate was found")
        } else {
            log.debug("Trustnix: found at least one valid certificate")
        }
    }

    suspend fun setServicesAvailable(services: List<TrustnixServiceAvailable>) {
        // Keeps the stored certificateId and replaces only the service list; with nothing stored
        // yet, certificateId is null.
        val certificateId = configuration.get()?.certificateId
        configuration.set(
            TrustnixConfiguration(
                certificateId = certificateId,
                services = services
            )
        )
    }

    suspend fun getServicesAvailable() = configuration.get()?.services
    suspend fun getServicesAvailableMap() = configuration.get()?.services?.associateBy { it.id }

    suspend fun setRequestState(service: TrustnixServiceAvailable, requestAccess: Boolean) {
        // A request while already CONNECTED leaves the state unchanged; turning access off never
        // changes it here.
        if (requestAccess && state.value != TrustnixState.CONNECTED) {
            state.value = TrustnixState.CONNECTING
        }
        val oldConfiguration = configuration.get()
        // If there is no configuration or no service with this id, nothing is changed and the
        // loaded value is written back as it was.
        oldConfiguration
            ?.services
            ?.find { it.id == service.id }
            ?.requestAccess = requestAccess

        oldConfiguration
            ?.services
            ?.find { it.id == service.id }
            ?.lastUpdated = if (requestAccess) {
            // The stored time is ten seconds before now; turning access off clears it to null.
            Clock.System.now().minus(10.toDuration(DurationUnit.SECONDS))
        } else {
            null
        }
        configuration.set( oldConfiguration )
    }

    suspend fun updateGrantTimestamp(service: TrustnixServiceAvailable) {
        val oldConfiguration = configuration.get()
        oldConfiguration
            ?.services
            ?.find { it.id == service.id }
            ?.lastUpdated = Clock.System.now()
        configuration.set( oldConfiguration )
    }

    /**
     * Returns null on success, or the caught throwable wrapped in an Error.
     */
    suspend fun switchAll(switchTo: Boolean = true): Error? {
        try {
            state.value = TrustnixState.DISCONNECTING
            configuration.get()?.services?.forEach {
                setRequestState(it, switchTo)
            }
            // Reached only after every service has been updated without throwing.
            state.value = TrustnixState.READY
            return null
        } catch (e: Throwable) {
            state.value = TrustnixState.UNKNOWN
            return Error(e)
        }
    }
}
