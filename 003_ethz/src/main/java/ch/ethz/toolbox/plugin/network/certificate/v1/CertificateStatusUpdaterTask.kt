/*
 * Keeps the certificate store in sync with the server for the current client id while a user is
 * signed in and the window is visible. Login events, certificate-update events and a five-second
 * schedule all trigger a run through the PluginTask base, which uses pluginExecutable as a gate
 * and invokeDebounced as the work. Each run builds a fresh realm-to-container map and replaces the
 * store in one call, so a failed run leaves the previous contents in place.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.plugin.ConfigurationManager
import ch.ethz.toolbox.plugin.PluginTask
import ch.ethz.toolbox.realm.realmCleaned
import ch.ethz.toolbox.ui.WindowSettings
import java.net.ConnectException
import java.net.http.HttpConnectTimeoutException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CertificateStatusUpdaterTask(
    configurationManager: ConfigurationManager,
    private val userStore: AuthenticationStore,
    private val certificateStore: CertificateStore,
    private val certificateService: CertificateService,
    private val clientIdStore: ClientIdStore,
    private val windowSettings: WindowSettings,
) : PluginTask(configurationManager, certificatesPluginId, 5.toDuration(DurationUnit.SECONDS)) {

    /**
     * Both a signed-in user and a visible window are required; if either is missing this returns
     * false.
     */
    override suspend fun pluginExecutable(): Boolean {
        return userStore.authUser.get()?.user != null && windowSettings.isWindowVisible()
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("UserLoggedIn", this)
        scheduler.subscribe("CertificateUpdate", this)
        scheduler.scheduleEvery(this, 5.toDuration(DurationUnit.SECONDS))
    }

    /**
     * Runs on the IO dispatcher because listCertificates performs a network call.
     */
    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {
        try {
            val newCertStore = mutableMapOf<String, CertificateContainer>()
            val clientId = clientIdStore.clientId.get()?.clientId

            // Without a client id the run stops here, and the store keeps its earlier contents
            // rather than being cleared.
            if (clientId == null) {
                log.info("Certificates not loaded since no client id is defined")
                return@withContext
            } else {
                try {
                    val certificates = certificateService.listCertificates(clientId)

                    // associateBy keeps the last certificate for a repeated id, and put keeps the
                    // last one for a repeated realm, so each container holds exactly one
                    // certificate; ids 1 and 2 both in realm "a" leave only id 2 under "a".
                    certificates.associateBy { it.id }.forEach { (key, value) ->
                        // iterate over certificates and add them to the store, keyed by realm
                        val realm = realmCleaned(value.realm)
                        val certificate = Certificate(
                            key,
                            realm,
                            value.uuid,
                            value.subjectOU,
                            value.subjectCN,
                            value.serial,
                            value.content,
                            value.status,
                            value.validFrom,
                            value.validUntil,
                            value.revokedBy,
                            value.allowedToRenew
                        )
                        newCertStore.put(
                            realm,
                            CertificateContainer(
                                null,
                                listOf(certificate)
                            )
                        )
                    }
                } catch (e: HttpConnectTimeoutException) {
                    // Timeouts and refused connections are logged at info level only, and these
                    // specific catches must stay ahead of the general Exception catch; every catch
                    // returns before the store is replaced.
                    log.info("Timeout when calling listCertificates: ${e.message}")
                    return@withContext
                } catch (e: ConnectException) {
                    log.info("No connection to server: ${e.message}")
                    return@withContext
                } catch (e: Exception) {
                    log.error("Could not load certificate for client: $clientId", e)
                    return@withContext
                }
            }

            // The store receives a read-only copy of the map built above, replacing all realms in
            // one call.
            certificateStore.setCertificateContainer(newCertStore.toMap())
        } catch (e: Exception) {
            // Catches failures from the store update; only the message is logged, without the
            // stack trace.
            log.error("Error updating certificate: ${e.message}")

        }
    }
}
