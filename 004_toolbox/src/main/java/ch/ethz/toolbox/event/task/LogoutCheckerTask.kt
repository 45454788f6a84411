/*
 * Checks on a timer whether the stored user's session is about to expire, and if so logs the user
 * out and opens the login screen. The scheduler runs it every 60 seconds and on the
 * "UserLoggedOut" event, and the check itself runs on the IO dispatcher.
 */
package ch.ethz.toolbox.event.task

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.login.LoginScreen

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogoutCheckerTask(
  private val authenticationStore: AuthenticationStore,
  private val tokenExpirationBuffer: Duration = 60.seconds,
  private val navigator: Navigator,
) : DebouncingTasks(5.seconds) {

  /**
   * Returns false when no user is stored, so the check is skipped.
   */
  override suspend fun executable(): Boolean {
    return authenticationStore.authUser.get()?.user != null
  }

  override fun register(scheduler: Scheduler) {
    scheduler.scheduleEvery(this, 60.seconds)
    scheduler.subscribe("UserLoggedOut", this)
  }

  override suspend fun invokeDebounced(e: Event) {
    return withContext(Dispatchers.IO) {
      log.info("check user expiration")

      try {
        val user = authenticationStore.authUser.get()?.user

        if (user != null && user.getExpiresIn(tokenExpirationBuffer)) {
          authenticationStore.logout()
          navigator.navigateTo(LoginScreen())
        }
      } catch (ex: Exception) {
        log.error("failed checking expires in", ex)
      }

      Unit
    }
  }

}
