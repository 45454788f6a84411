package ch.ethz.toolbox.ui.screen.settings

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.login.LoginScreen
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class LogoutTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `logout from Settings clears the login, asks for a new sign-in next time and shows the Login screen`() = runBlocking<Unit> {
        TestHosts.signIn(koin)
        logoutToLogin(koin.get<SettingsScreenModel>())
        val auth = koin.get<AuthenticationStore>()
        assertNull(auth.authUser.get()?.user)
        assertTrue(auth.isForceReauth())
        assertIs<LoginScreen>(koin.get<Navigator>().currentScreen.value)
    }
}
