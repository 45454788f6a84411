/*
 * Keeps the locally stored remote client record in step with the registration service by looking
 * up the stored client id remotely and writing the result into the remote store. A run is
 * triggered by a "UserLoggedIn" event and every 20 seconds, with a 5-second debounce passed to the
 * base class, and it requires an authenticated user. A remote record whose consent is withdrawn
 * also clears the local consent flag.
 */
package ch.ethz.toolbox.client.remote

import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.registration.RegistrationService

import java.net.ConnectException
import java.net.http.HttpConnectTimeoutException

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClientRemoteUpdaterTask(
    private val userStore: AuthenticationStore,
    private val clientRemoteStore: ClientRemoteStore,
    private val clientIdStore: ClientIdStore,
    private val registrationService: RegistrationService,
    private val clientLocalStore: ClientLocalStore,
) : DebouncingTasks(5.seconds) {

    override suspend fun executable(): Boolean {
        // Returns false when no user is stored, whether authUser is empty or its user is null.
        return userStore.authUser.get()?.user != null
    }

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("UserLoggedIn", this)
        scheduler.scheduleEvery(this, 20.seconds)
    }

    override suspend fun invokeDebounced(e: Event)  {

        withContext(Dispatchers.IO) {
            // Without a stored client id, clientRemote stays null and neither store is touched.
            val clientId = clientIdStore.clientId.get()?.clientId
            val clientRemote =
                try {
                    clientId?.let { id ->
                        registrationService.findClientById(id)
                    }
                } catch (e : ConnectException) {
                    log.info("could not connect to server for findClientById: ${e.message}")
                    return@withContext
                } catch (e : HttpConnectTimeoutException) {
                    log.info("Timeout when calling findClientById: ${e.message}")
                    return@withContext
                } catch (e: Exception) {
                    log.error(
                        "remote consent not resolved for client with id $clientId: ${e.message}",
                    )
                    return@withContext
                }
            clientRemote?.let{ client ->
                log.info("updating clientRemote {}", client)
                clientRemoteStore.update(client)

                // a remote denial of consent also revokes the local consent
                if(!client.consent){
                    // Only revocation is copied to the local flag, so a remote consent of true
                    // leaves local consent as it was.
                    clientLocalStore.setConsent(false)
                }
            }
        }
    }
}
