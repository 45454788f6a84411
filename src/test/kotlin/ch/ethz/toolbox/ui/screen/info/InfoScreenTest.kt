/*
 * Renders InfoScreen inside a Koin context over the test program and checks what it displays. The
 * first test registers the device, reads the stored local client data, and expects the hostname,
 * the system UUID and the first interface with a hardware address to be on screen. The second test
 * drives ErrorHandler directly and checks that an error the user dismissed appears again after it
 * is removed and reported anew.
 */
package ch.ethz.toolbox.ui.screen.info

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import cafe.adriel.voyager.navigator.Navigator
import ch.ethz.toolbox.ErrorHandler
import ch.ethz.toolbox.ErrorType
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInAndRegister
import ch.ethz.toolbox.version.VersionProvider
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlinx.coroutines.runBlocking
import org.koin.compose.KoinContext

/** Job 40: the About screen shows this device's values; its layout shows the program's errors. */
@OptIn(ExperimentalTestApi::class)
class InfoScreenTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `About shows the version, this device's facts and its interfaces`() = runComposeUiTest {
        runBlocking { koin.signInAndRegister() }
        // The screen should show exactly the values stored at registration, so they are read from
        // the same store rather than computed again.
        val local = runBlocking { koin.get<ClientLocalStore>().clientLocal.get()!! }
        setContent { KoinContext(koin) { Navigator(InfoScreen()) } }
        // The version text shows once the screen has loaded, so the other nodes are checked only
        // after it appears.
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(VersionProvider.build.version).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(local.hostname!!).assertExists()
        onNodeWithText(local.systemUuid!!).assertExists()
        onNodeWithText("Realm").assertExists()
        onNodeWithText(local.interfaces.first { it.hardwareAddress != null }.name).assertExists()
    }

    @Test
    fun `a network error that was dismissed shows again when it comes back`() = runComposeUiTest {
        val errors = koin.get<ErrorHandler>()
        fun shown() = onAllNodesWithText("No internet connection").fetchSemanticsNodes().isNotEmpty()
        setContent { KoinContext(koin) { Navigator(InfoScreen()) } }
        errors.reportGlobalError(ErrorType.NETWORK_ACCESS, "No internet connection")
        waitUntil(timeoutMillis = 10_000) { shown() }
        // Clicks the first node described as Close and then waits until the error text is gone.
        onAllNodesWithContentDescription("Close").onFirst().performClick()
        waitUntil(timeoutMillis = 10_000) { !shown() }
        // The error is removed before it is reported again; the test requires that this second
        // report shows even though the first one was dismissed.
        errors.removeGlobalError(ErrorType.NETWORK_ACCESS)
        waitForIdle()
        errors.reportGlobalError(ErrorType.NETWORK_ACCESS, "No internet connection")
        waitUntil(timeoutMillis = 10_000) { shown() }
    }
}
