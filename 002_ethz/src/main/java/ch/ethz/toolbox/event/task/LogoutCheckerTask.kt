package ch.ethz.toolbox.event.task

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.backend.http.TokenRefreshService
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.UserLoggedOut
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.login.LoginScreen
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs every minute and on "UserLoggedOut". Once the access token is within tokenExpirationBuffer
 * of expiring, or a service reported it refused, it tries one refresh and logs out if that is not
 * possible.
 */
class LogoutCheckerTask(
    private val authenticationStore: AuthenticationStore,
    private val tokenExpirationBuffer: Duration = 1.minutes,
    private val navigator: Navigator,
    private val tokenRefreshService: TokenRefreshService
) : DebouncingTasks(5.seconds) {
    override suspend fun executable(): Boolean = authenticationStore.authUser.get()?.user != null

    override fun register(scheduler: Scheduler) {
        scheduler.scheduleEvery(this, 1.minutes)
        scheduler.subscribe("UserLoggedOut", this)
    }

    override suspend fun invokeDebounced(e: Event) = withContext(Dispatchers.IO) {
        log.info("check user expiration")
        try {
            // The user is read again here because executable() may have been checked earlier. With
            // no user there is nothing to check.
            val user = authenticationStore.authUser.get()?.user ?: return@withContext
            // A UserLoggedOut while a user is still stored comes from a service whose request was
            // refused with 401: the token is no longer accepted, whatever its expiry says.
            if (e is UserLoggedOut || user.getExpiresIn(tokenExpirationBuffer)) {
                val refreshToken = user.refreshToken
                if (refreshToken != null) {
                    try {
                        log.info("access token expiring – attempting refresh")
                        val newTokens = tokenRefreshService.refresh(refreshToken)
                        authenticationStore.updateTokens(newTokens)
                        log.info("token refreshed successfully")
                        // A successful refresh returns here and skips the logout below. A failed
                        // refresh falls through to it.
                        return@withContext
                    } catch (ex: Exception) {
                        log.warn("token refresh failed – logging out", ex)
                    }
                }
                // No refresh token or refresh failed: force a fresh login
                authenticationStore.logout()
                navigator.navigateTo(LoginScreen())
            }
        } catch (e: Exception) {
            // Errors from the check or the logout are only logged and never rethrown.
            log.error("failed checking expires in", e)
        }
    }
}
