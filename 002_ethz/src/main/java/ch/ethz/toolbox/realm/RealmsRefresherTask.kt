/*
 * Keeps the realm store in step with the server for the current client id. register subscribes the
 * task to three named events and also schedules it every five seconds. executable() reports
 * whether a run is worthwhile: a logged-in user, a visible window and a known client id. Each
 * debounced run loads the client's realms into realmStore, then separately loads the realms
 * matched by IP into actualConnectedRealmsByIp.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.ui.WindowSettings
import java.net.ConnectException
import java.net.http.HttpConnectTimeoutException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealmsRefresherTask(private val userStore: AuthenticationStore,
                          private val realmStore: RealmStore,
                          private val clientIdStore: ClientIdStore,
                          private val realmService: RealmService,
                          private val realmConverter: RealmConverter,
                          private val windowSettings: WindowSettings
) : DebouncingTasks(0.5.toDuration(DurationUnit.SECONDS)) {

  override suspend fun executable(): Boolean {
    val userIsLoggedIn = userStore.authUser.get()?.user != null
    return userIsLoggedIn && windowSettings.isWindowVisible() && clientIdStore.clientId.get()?.clientId != null
  }

  override fun register(scheduler: Scheduler) {
    scheduler.subscribe("UserInstalledSoftware3of3", this)
    scheduler.subscribe("RealmsUpdate", this)
    scheduler.subscribe("ClientRegistrationUpdated", this)
    scheduler.scheduleEvery(this, 5.toDuration(DurationUnit.SECONDS))
  }

  override suspend fun invokeDebounced(e: Event) {
    // Both service calls run on the IO dispatcher, so blocking HTTP work stays off the caller's
    // thread.
    withContext(Dispatchers.IO) {
      // The client id is read again here, not taken from executable(). A null id ends the run
      // before any service call.
      val clientId = clientIdStore.clientId.get()?.clientId
      log.info("find Client realms by client-id: " + clientId)
      if (clientId == null) {
        return@withContext
      }

      // Any failure of getRealms, or a null response, ends the whole run. Neither store changes
      // and the IP lookup is skipped.
      val resp = try {
        realmService.getRealms(clientId)
      } catch (te: HttpConnectTimeoutException) {
        log.info("Timeout when calling getRealms: " + te.message)
        return@withContext
      } catch (ce: ConnectException) {
        // Looks like nobody is listening
        log.info("exception when calling getRealms: " + ce.message)
        return@withContext
      } catch (e: Exception) {
        log.info("failed to get realms by client-id: " + clientId + ": " + e.message)
        return@withContext
      } ?: return@withContext

      // A conversion or store failure is only logged, so the IP lookup below still runs.
      try {
        val realms = this@RealmsRefresherTask.realmConverter.convertList(resp)
        realmStore.setRealms(realms)
      } catch (e: Exception) {
        log.error("failed to set realms: " + e.message, e)
      }

      // The IP lookup does not depend on the realm list update above. If it fails,
      // actualConnectedRealmsByIp keeps its previous value.
      try {
        val realmsResponse = this@RealmsRefresherTask.realmService.getRealmsByIp(clientId)
        log.debug("found these realms by ip for client-id {}: {}", clientId.toString(), realmsResponse)
        realmStore.actualConnectedRealmsByIp.value = realmsResponse.realms
      } catch (e: Exception) {
        log.error("failed to get realms by ip: " + e.message, e)
      }
    }
  }
}
