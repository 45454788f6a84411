/*
 * Keeps the stored network state current while a user is logged in and the window is visible, and
 * emits SentryConfigChanged when the Ethernet-IP flag flips. The scheduler fires it every ten
 * seconds with 5-second debouncing, and invokeDebounced does the work on the IO dispatcher.
 */
package ch.ethz.toolbox.registration

import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.SentryConfigChanged
import ch.ethz.toolbox.plugin.NetworkSettings
import ch.ethz.toolbox.ui.WindowSettings

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkInfoTask(
    private val authenticationStore: AuthenticationStore,
    private val networkSettings: NetworkSettings,
    private val internet: AllNetworkProvider,
    private val eventBus: EventBus,
    private val windowSettings: WindowSettings
) : DebouncingTasks(5.seconds) {

  override suspend fun executable(): Boolean {
    val authentication = authenticationStore.authUser.get()
    return authentication?.user != null && windowSettings.isWindowVisible()
  }

  override fun register(scheduler: Scheduler) {
    scheduler.scheduleEvery(this, 10.seconds)
  }

  override suspend fun invokeDebounced(e: Event): Unit = withContext(Dispatchers.IO) {
    log.info("update network info")
    try {
      // Read the old value before setNetwork overwrites it; otherwise the comparison below would
      // always see equal flags.
      val oldConfig = networkSettings.network.value

      val inetAccess = internet.inetAccess
      networkSettings.setNetwork(inetAccess)

      // Only a change in isEthIp emits the event; other changes are stored without notice.
      if (oldConfig.isEthIp == inetAccess.isEthIp) return@withContext
      eventBus.emit(SentryConfigChanged)
    } catch (ex: Exception) {
      // Exceptions are logged rather than rethrown.
      log.error("failed to update network info: ${ex.message}")
    }
  }
}
