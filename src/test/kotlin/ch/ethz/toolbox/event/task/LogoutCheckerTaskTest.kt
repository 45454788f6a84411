/*
 * Tests LogoutCheckerTask's handling of token expiry. signInExpiringIn signs in through TestHosts
 * and rewrites the access token to expire at now plus the given duration, optionally replacing the
 * refresh token, then stores it. Running the task directly with AppInitiated must refresh a token
 * 30 s from expiry, leave one 10 min away untouched, and sign out to LoginScreen when the refresh
 * is refused. The last test subscribes the task to UserLoggedOut events and shows that a 401 from
 * the backend ends in the same logout.
 */
package ch.ethz.toolbox.event.task

import ch.ethz.toolbox.backend.auth.BearerToken
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.AppInitiated
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.event.UserLoggedOutEventType
import ch.ethz.toolbox.registration.RegistrationService
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.login.LoginScreen
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class LogoutCheckerTaskTest {

    private val koin = TestHosts.startProgram()
    private val auth = koin.get<AuthenticationStore>()
    private val task = koin.get<LogoutCheckerTask>()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /**
     * A null refreshToken keeps the signed-in one. The stored copy is returned so tests can
     * compare against exactly what the store held.
     */
    private suspend fun signInExpiringIn(left: kotlin.time.Duration, refreshToken: String? = null) =
        TestHosts.signIn(koin).let { user ->
            val changed = user.copy(
                accessToken = BearerToken(user.accessToken.value, Clock.System.now() + left),
                refreshToken = refreshToken ?: user.refreshToken,
            )
            auth.login(changed)
            changed
        }

    @Test
    fun `a token within a minute of expiry is refreshed`() = runBlocking<Unit> {
        // 30 s falls inside the one-minute window named by the test, while the 10 min used below
        // falls outside it.
        val user = signInExpiringIn(30.seconds)
        task(AppInitiated)
        val refreshed = auth.authUser.get()?.user!!
        // An expiry more than 5 min ahead together with a changed refresh token shows a real
        // refresh, not the old token kept.
        assertTrue(refreshed.accessToken.expiresAt > Clock.System.now() + 5.minutes)
        assertNotEquals(user.refreshToken, refreshed.refreshToken)
    }

    @Test
    fun `a token that is not near expiry is left alone`() = runBlocking<Unit> {
        val user = signInExpiringIn(10.minutes)
        task(AppInitiated)
        // The whole user is compared, so any change of token value, expiry or refresh token fails
        // the test.
        assertEquals(user, auth.authUser.get()?.user)
    }

    @Test
    fun `an expiring token that cannot be refreshed signs the user out to the Login screen`() = runBlocking<Unit> {
        // The refresh token is replaced with one the backend never issued, so the refresh the task
        // tries is refused.
        signInExpiringIn(30.seconds, refreshToken = "not-issued")
        task(AppInitiated)
        assertNull(auth.authUser.get()?.user)
        assertIs<LoginScreen>(koin.get<Navigator>().currentScreen.value)
    }

    @Test
    fun `a 401 from the backend forces the logout`() = runBlocking<Unit> {
        // subscribed as register() subscribes it, without the periodic run
        koin.get<Scheduler>().subscribe(UserLoggedOutEventType, task)
        val user = TestHosts.signIn(koin)
        // Both the access token and the refresh token are unusable, so nothing can recover from
        // the 401.
        auth.login(user.copy(accessToken = BearerToken("revoked", user.accessToken.expiresAt), refreshToken = "not-issued"))
        // The call itself only returns null. The logout arrives through the UserLoggedOut
        // subscription, so the lines below wait for it.
        assertNull(koin.get<RegistrationService>().findClientById(1))
        // Polls every 50 ms until the stored user is cleared, failing after 10 s.
        withTimeout(10.seconds) { while (auth.authUser.get()?.user != null) delay(50) }
        assertIs<LoginScreen>(koin.get<Navigator>().currentScreen.value)
    }
}
