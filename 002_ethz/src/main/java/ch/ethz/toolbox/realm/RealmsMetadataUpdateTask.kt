/*
 * Runs a debounced task (5 seconds) that syncs realm metadata between the local store and the
 * server through RealmService. It fires on the UserLoggedIn event and every 30 seconds, and only
 * while an authenticated user exists. A non-empty local list is pushed to the server. A null or
 * empty one is fetched and stored, so later runs push it back.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import java.net.ConnectException
import java.net.http.HttpConnectTimeoutException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealmsMetadataUpdateTask (
    private val userStore: AuthenticationStore,
    private val realmsMetadataStore: RealmsMetadataStore,
    private val clientIdStore: ClientIdStore,
    private val realmService: RealmService,
) : DebouncingTasks(5.seconds) {

    override suspend fun executable(): Boolean {
        val authentication = userStore.authUser.get()
        // False when nothing is stored or the stored authentication has no user.
        return authentication?.user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("UserLoggedIn", this)
        scheduler.scheduleEvery(this, 30.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {
        // The store reads and server calls run on the IO dispatcher.
        withContext( context = Dispatchers.IO ) {

            val clientId = clientIdStore.clientId.get()?.clientId
            log.info("Save realm metadata for client: " + clientId)
            val realmMetadataListStore = realmsMetadataStore.realmsMetadata.get()
            // push locally stored metadata to the server, otherwise fetch it from the server
            if (realmMetadataListStore != null && realmMetadataListStore.isNotEmpty()) {
                try {
                    // A missing client id ends the run before any call. Connection failures and
                    // timeouts are logged at info level, other errors at error level, and the
                    // local list stays as it was.
                    realmService.saveRealmMetadataList(realmMetadataListStore, clientId ?: return@withContext)
                } catch (ex: ConnectException) {
                    log.info("failed to connect to server in saveRealmMetadataList: " + ex.message)
                } catch (ex: HttpConnectTimeoutException) {
                    log.info("Timeout when calling saveRealmMetadataList: " + ex.message)
                } catch (ex: Exception) {
                    log.error("could not save realm metadata for client: " + ex.message)
                }
            } else {
                val realmMetadataList =
                    try {
                        // On any failure nothing is stored, so the next run tries the fetch again.
                        realmService.getRealmMetadataList(clientId ?: return@withContext)
                    } catch (ex: HttpConnectTimeoutException) {
                        log.info("Timeout when calling getRealmMetadataList: " + ex.message)
                        return@withContext
                    } catch (ex: Exception) {
                        log.info("could not get realm metadata for client: " + ex.message)
                        return@withContext
                    }
                // A null response leaves the store unchanged.
                realmMetadataList?.let { realmsMetadataStore.setRealmsMetadata(it) }
            }
        }
    }

}
