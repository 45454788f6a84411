/*
 * Checks sign-in against the program that TestHosts.startProgram starts for each test; stopProgram
 * tears it down after the test. The first test calls LoginService.login directly and checks the
 * returned user. It then deletes the stored realms and runs signInWithRealms, so the client id and
 * realm assertions see only what that helper stores. The second test calls browserLogin with a
 * false consent state and checks that no user, error, status, loading flag or screen change
 * follows.
 */
package ch.ethz.toolbox.backend.http

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInWithRealms
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.login.LoginScreen
import ch.ethz.toolbox.ui.screen.login.LoginScreenModel
import ch.ethz.toolbox.ui.screen.login.browserLogin
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

class LoginServiceTest {

    /**
     * Built as a property initializer, so each test instance gets its own program, and AfterTest
     * stops it again.
     */
    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `browser sign-in returns the user with roles and tokens, then the device is registered and its realms loaded`() = runBlocking<Unit> {
        // The !! makes a null result from login fail the test at once rather than at a later
        // assertion.
        val user = koin.get<LoginService>().login(forceReauth = true)!!
        assertEquals("testuser", user.username)
        assertTrue("ROLE_DEVTEAM" in user.authorities)
        // Requires a refresh token and getExpiresIn() returning false for the freshly issued user.
        assertTrue(user.refreshToken != null && !user.getExpiresIn())

        // what the login screen runs next (its tasks are called directly: no window in the tests)
        koin.get<RealmStore>().realms.delete()
        // The realms are deleted first, so the any { } check below can only pass if
        // signInWithRealms stores them again.
        koin.signInWithRealms()
        assertNotNull(koin.get<ClientIdStore>().clientId.get())
        assertTrue(koin.get<RealmStore>().realms.get()!!.any { it.realm == "staff-net" })
    }

    @Test
    fun `without the consent box ticked nothing is contacted and the Login screen stays`() = runBlocking<Unit> {
        val auth = koin.get<AuthenticationStore>()
        auth.authUser.delete()
        val navigator = koin.get<Navigator>()
        // Polls every 10 ms until the navigator has its first screen, so navigateTo runs after
        // that screen is set; nothing bounds this loop.
        while (navigator.currentScreen.value == null) delay(10)
        navigator.navigateTo(LoginScreen())
        val model = koin.get<LoginScreenModel>()
        val status = mutableStateOf("")
        // Loading starts as true, so the false asserted below shows browserLogin reset it even
        // though it stopped before signing in.
        val loading = mutableStateOf(true)

        // The second argument is the consent box state, here unticked.
        browserLogin(model, mutableStateOf(false), status, navigator, loading)

        assertNull(auth.authUser.get()?.user)
        assertNull(model.loginError.value)
        assertEquals("", status.value)
        assertEquals(false, loading.value)
        assertIs<LoginScreen>(navigator.currentScreen.value)
    }
}
