/*
 * Checks the whole sign-in flow of LoginScreenModel with the program's tasks running. The test
 * first resets the login, the client id and simple mode, and gives WindowSettings a frame. Only
 * then does it start the tasks and subscribe to the two events. It checks that login without
 * consent does nothing, and that login with consent opens one browser page, stores the user, and
 * emits both events in order. It also checks that the backend's saved state holds the new client
 * id and that realms are loaded. The screen returned depends on the stored simple-mode setting.
 */
package ch.ethz.toolbox.ui.screen.login

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.AnonymousTask
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.stubs.standInStateDir
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.screen.home.HomeScreen
import ch.ethz.toolbox.ui.screen.kiss.ProfileKissScreen
import java.awt.Frame
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/** Job 11: the login screen's sign-in, with the program's tasks started as at start. */
class LoginTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `signing in with consent registers the client, loads its realms and opens Home, or the simple screen in simple mode`() = runBlocking<Unit> {
        val model = koin.get<LoginScreenModel>()
        val status = mutableStateOf("")
        // The browser stand-in keeps a history of the pages it opens
        val history = File(System.getenv("XDG_DATA_HOME"), "browser-standin/history").apply { delete() }
        koin.get<AuthenticationStore>().logout()
        koin.get<ClientIdStore>().clientId.delete()
        koin.get<WindowSettings>().setKissMode(false)
        // The program's window, which main() shows: the registration waits for it to be visible
        koin.get<WindowSettings>().frame.value = Frame()
        // The tasks start only after the resets above, so they begin from a signed-out program
        // with no client id.
        TestHosts.startTasks(koin)
        val events = CopyOnWriteArrayList<String>()
        // Events may arrive on other threads, so they are collected in a copy-on-write list.
        for (type in listOf("UserLoggedIn", "ClientRegistrationReady")) koin.get<EventBus>().subscribe(this, type, AnonymousTask { events += it.type })

        // Without consent, login returns null, opens no browser page and stores no user.
        assertNull(model.login(false, status))
        assertFalse(history.exists())
        assertNull(koin.get<AuthenticationStore>().authUser.get()?.user)

        assertIs<HomeScreen>(model.login(true, status))
        assertEquals("Registration successful", status.value)
        assertNull(model.loginError.value)
        assertTrue(history.readLines().single().startsWith("http://localhost:6003/"), history.readText())
        assertEquals("testuser", koin.get<AuthenticationStore>().authUser.get()?.user?.username)
        // Events are delivered asynchronously. The loop polls every 50 ms for up to 5 s until both
        // have arrived, then checks their order.
        withTimeout(5_000) { while (events.size < 2) delay(50) }
        assertEquals(listOf("UserLoggedIn", "ClientRegistrationReady"), events)
        // The client id the backend gave, and the backend holds that client
        val clientId = koin.get<ClientIdStore>().clientId.get()!!.clientId
        // The stand-in saves its state after it has answered
        val clients = { Json.parseToJsonElement(standInStateDir().resolve("backend-state.json").toFile().readText()).jsonObject["clients"]!!.jsonObject }
        // Polls the backend's saved state until the client id stored locally appears among its
        // clients.
        withTimeout(5_000) { while ("$clientId" !in clients().keys) delay(50) }
        assertTrue(koin.get<RealmStore>().realms.get()!!.isNotEmpty())

        koin.get<WindowSettings>().setKissMode(true)
        try {
            assertIs<ProfileKissScreen>(model.login(true, status))
        } finally {
            // Setting kissMode back to null leaves the setting unset even if the assertion fails.
            koin.get<WindowSettings>().setKissMode(null)
        }
    }
}
