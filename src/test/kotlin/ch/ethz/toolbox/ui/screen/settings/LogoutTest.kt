/*
 * Tests logout in three ways: through the Settings model alone, through keyboard focus on the
 * Logout button, and through the user entry in the top bar's menu. Each path must end in the state
 * that assertLoggedOut checks, which is read from the authentication store and from the program's
 * navigator. The keyboard test renders the button alone and only checks that Enter triggers its
 * click handler.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import cafe.adriel.voyager.navigator.Navigator as ScreenNavigator
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.login.LoginScreen
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.koin.compose.KoinContext

/** Job 13: logout from Settings, by mouse or keyboard, and from the top bar's menu. */
@OptIn(ExperimentalTestApi::class)
class LogoutTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    /** The login is gone, the next sign-in asks again, and the Login screen shows. */
    private suspend fun assertLoggedOut() {
        val auth = koin.get<AuthenticationStore>()
        assertNull(auth.authUser.get()?.user)
        assertTrue(auth.isForceReauth())
        assertIs<LoginScreen>(koin.get<Navigator>().currentScreen.value)
    }

    @Test
    fun `logout from Settings clears the login, asks for a new sign-in next time and shows the Login screen`() = runBlocking<Unit> {
        // Signs in directly through TestHosts, so the logout below has a real login to clear.
        TestHosts.signIn(koin)
        // Logs out through the model's function, with no screen rendered.
        logoutToLogin(koin.get<SettingsScreenModel>())
        assertLoggedOut()
    }

    @Test
    fun `the Logout button is reached and pressed from the keyboard`() = runComposeUiTest {
        var pressed = false
        lateinit var focus: FocusManager
        // The focus manager is captured during composition so the test can move focus from
        // outside. The flag is set only by the button's click handler.
        setContent { KoinContext(koin) { focus = LocalFocusManager.current; IconProgressButton(label = "Logout", onClick = { pressed = true }) } }
        // Moves focus forward, and the assertion requires it to land on the button so that Enter
        // presses it.
        runOnIdle { focus.moveFocus(FocusDirection.Next) }
        onRoot().performKeyInput { pressKey(Key.Enter) }
        // Runs on idle so the click handler has had its chance to run before the flag is read.
        runOnIdle { assertTrue(pressed) }
    }

    @Test
    fun `logout from the top bar's menu does the same`() = runComposeUiTest {
        runBlocking { TestHosts.signIn(koin) }
        setContent { KoinContext(koin) { ScreenNavigator(SettingsScreen()) } }
        // Opens the top bar's menu through the node whose description is Messages.
        onNodeWithContentDescription("Messages").performClick()
        // The menu's last entry, the signed-in user's name, logs out
        onNodeWithText("testuser").performClick()
        // Logout runs asynchronously. The wait is on the program's navigator, not on the Voyager
        // one that renders the screen.
        waitUntil(timeoutMillis = 10_000) { koin.get<Navigator>().currentScreen.value is LoginScreen }
        runBlocking { assertLoggedOut() }
    }
}
