/*
 * Keeps this client's registration on the server up to date. The scheduler triggers the task on
 * three named events and every 30 seconds, and a five-second duration is handed to
 * DebouncingTasks. executable reports whether a run makes sense: there must be a user, a visible
 * window and complete local client data. invokeDebounced gathers the local client data, the Nessus
 * and SAM agent state and any stored client id, and sends them to the registration service. It
 * then stores the id the server returns and emits ClientRegistrationUpdated. A mutex stops two
 * updates from running at the same time.
 */
package ch.ethz.toolbox.registration

import ch.ethz.toolbox.client.id.ClientId
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.ClientRegistrationUpdated
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusStore
import ch.ethz.toolbox.plugin.software.sam.v1.SamStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.version.VersionProvider

import java.net.ConnectException
import java.net.http.HttpConnectTimeoutException

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class RegistrationUpdaterTask(
    private val authenticationStore: AuthenticationStore,
    private val clientLocalStore: ClientLocalStore,
    private val clientIdStore: ClientIdStore,
    private val registrationService: RegistrationService,
    private val nessusStore: NessusStore,
    private val samStore: SamStore,
    private val versionProvider: VersionProvider,
    private val windowSettings: WindowSettings,
    private val eventBus: EventBus,
) : DebouncingTasks(duration = 5.toDuration(DurationUnit.SECONDS)) {

    /**
     * Taken with tryLock rather than lock, so a trigger that arrives while an update is in flight
     * is dropped instead of queued. The finally block releases it on every path, including the
     * early returns.
     */
    private val mutex = Mutex()

    override suspend fun executable(): Boolean {
        // Fails when nothing is stored, and also when the stored authentication has no user.
        val auth = authenticationStore.authUser.get() ?: return false
        auth.user ?: return false

        if (!windowSettings.isWindowVisible()) {
            return false
        }

        val local = clientLocalStore.clientLocal.get() ?: return false
        // Uses isNullOrBlank, so a whitespace-only value is rejected here even though
        // invokeDebounced, which checks with isNullOrEmpty, would accept it.
        if (local.systemUuid.isNullOrBlank() || local.version == null || local.hostname.isNullOrBlank()
            || local.systemUser.isNullOrBlank() || local.serialNumber.isNullOrBlank()
        ) {
            return false
        }

        return true
    }

    override fun register(scheduler: Scheduler) {
        scheduler.apply {
            subscribe("ClientRegistrationReady", this@RegistrationUpdaterTask)
            subscribe("UserInstalledSoftware2of3", this@RegistrationUpdaterTask)
            subscribe("ClientUpdate", this@RegistrationUpdaterTask)
            // runOnStartup = true runs the first update at once, then every 30 seconds, alongside the
            // three subscribed events.
            scheduleEvery(this@RegistrationUpdaterTask, interval = 30.toDuration(DurationUnit.SECONDS), runOnStartup = true)
        }
    }

    /**
     * Switches to Dispatchers.IO for the store reads and the network call.
     */
    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {

        if (!mutex.tryLock()) {
            log.debug("Registration update skipped (already running)")
            return@withContext
        }

        try {
            // Null when no id is stored yet. It is sent as it is, and the id the server returns
            // replaces it.
            val clientId = clientIdStore.clientId.get()?.clientId

            val loc = clientLocalStore.clientLocal.get()
            // Each missing local field ends the run with a debug log and sends nothing.
            if (loc == null || loc.systemUuid.isNullOrEmpty()) {
                log.debug("systemUuid not set")
                return@withContext
            }
            if (loc.version == null) {
                log.debug("version not set")
                return@withContext
            }
            if (loc.hostname.isNullOrEmpty()) {
                log.debug("hostname not set")
                return@withContext
            }
            if (loc.systemUser.isNullOrEmpty()) {
                log.debug("systemUser not set")
                return@withContext
            }
            if (loc.serialNumber.isNullOrEmpty()) {
                log.debug("serialNumber not set")
                return@withContext
            }

            val toolboxVersion = versionProvider.build.version

            val nessus = nessusStore.nessus.get()
            val sam = samStore.sam.get()

            // Connection failures and connect timeouts are logged at info, and any other exception
            // at error. All three end the run quietly, so none reaches the outer catch.
            val resp = try {
                // Perform the update
                registrationService.registerClient(
                    id = clientId,
                    systemUuid = loc.systemUuid,
                    version = loc.version,
                    toolboxVersion = toolboxVersion,
                    hostname = loc.hostname,
                    systemUser = loc.systemUser,
                    serialNumber = loc.serialNumber,
                    consent = true,
                    interfaces = loc.interfaces,
                    storedNessusAgent = nessus,
                    storedSamAgent = sam,
                )
            } catch (e: ConnectException) {
                log.info("failed to connect to server in RegistrationUpdaterTask: ${e.message}")
                return@withContext
            } catch (e: HttpConnectTimeoutException) {
                log.info("Timeout when calling RegistrationUpdaterTask: ${e.message}")
                return@withContext
            } catch (e: Exception) {
                log.error("could not register client: ${e.message}")
                return@withContext
            }

            // A null response or a missing clientId leaves the stored id unchanged and emits no
            // event.
            if (resp == null) return@withContext

            // Store the client id returned by the server
            val remoteClientId = resp.clientId ?: return@withContext
            // Stored before the event is emitted, so listeners reacting to
            // ClientRegistrationUpdated can read the new id.
            clientIdStore.setClientId(ClientId(clientId = remoteClientId))

            // Notify interested parties
            eventBus.emit(ClientRegistrationUpdated)
        } catch (e: Exception) {
            // Catches failures from the store reads, setClientId or emit, so a failed run does not
            // escape the task.
            log.error("Registration update failed", e)
        } finally {
            mutex.unlock()
        }
    }
}
