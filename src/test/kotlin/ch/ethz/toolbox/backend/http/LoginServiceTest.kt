package ch.ethz.toolbox.backend.http

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.HomeScreen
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

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `login with consent signs in through the browser, registers the device, loads the realms and shows Home`() = runBlocking<Unit> {
        val auth = koin.get<AuthenticationStore>()
        auth.authUser.delete()
        koin.get<ClientIdStore>().clientId.delete()
        koin.get<RealmStore>().realms.delete()
        koin.get<WindowSettings>().setKissMode(false)
        TestHosts.startTasks(koin)
        val navigator = koin.get<Navigator>()
        while (navigator.currentScreen.value == null) delay(10)
        navigator.navigateTo(LoginScreen())
        val model = koin.get<LoginScreenModel>()
        val status = mutableStateOf("")

        // Without the consent box ticked nothing is contacted
        browserLogin(model, mutableStateOf(false), status, navigator, mutableStateOf(true))
        assertNull(auth.authUser.get()?.user)
        assertIs<LoginScreen>(navigator.currentScreen.value)

        browserLogin(model, mutableStateOf(true), status, navigator, mutableStateOf(true))
        val user = auth.authUser.get()?.user!!
        assertEquals("testuser", user.username)
        assertTrue("ROLE_DEVTEAM" in user.authorities)
        assertTrue(user.refreshToken != null && !user.getExpiresIn())
        assertEquals("Registration successful", status.value)
        assertNotNull(koin.get<ClientIdStore>().clientId.get())
        assertTrue(koin.get<RealmStore>().realms.get()!!.any { it.realm == "staff-net" })
        assertEquals(true, koin.get<ClientLocalStore>().clientLocal.get()?.consent)
        assertIs<HomeScreen>(navigator.currentScreen.value)
    }
}
