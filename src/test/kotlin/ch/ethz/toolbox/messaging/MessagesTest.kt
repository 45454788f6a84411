/*
 * Signs in with realms and runs MessagingUpdaterTask to fill the message store of
 * MessagingScreenModel from the backend. It then clears the first message and runs the updater
 * again with MessageCleared to see it gone. Opening the second message must navigate to a
 * ProfileScreen preselected on its realm. matchExistingRealm takes a comma-separated realm list
 * and returns the first realm this device knows, or null when there is none.
 */
package ch.ethz.toolbox.messaging

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.event.MessageCleared
import ch.ethz.toolbox.event.WindowOpened
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInWithRealms
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.ProfileScreen
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking

/** Job 41: the messages the backend has for this client, opened and deleted. */
class MessagesTest {

    private val koin = TestHosts.startProgram()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `messages are listed from the backend, a cleared one is gone, and one about a realm opens its profile`() = runBlocking {
        koin.signInWithRealms()
        val model = koin.get<MessagingScreenModel>()
        val updater = koin.get<MessagingUpdaterTask>()
        // invokeDebounced is awaited here, so the store is filled before it is read.
        updater.invokeDebounced(WindowOpened)
        val messages = model.messageStore.getAll()
        // The backend's order is kept: Welcome first, then Maintenance.
        assertEquals(listOf("Welcome", "Maintenance"), messages.map { it.title })

        clearMessage(model, messages[0], mutableStateOf(false))
        updater.invokeDebounced(MessageCleared)
        // The store is read after the MessageCleared run, so it reflects the list fetched after
        // the clear.
        assertEquals(listOf("Maintenance"), model.messageStore.getAll().map { it.title })

        val navigator = koin.get<Navigator>()
        // messages is the snapshot taken before the clear, so messages[1] is still the Maintenance
        // message.
        openMessageTarget(model, messages[1], navigator)
        assertEquals("lab-net", (navigator.currentScreen.value as ProfileScreen).preselectedRealm?.realm)
        // Related realms are a list: the first one this device knows is taken
        assertEquals("lab-net", model.matchExistingRealm("elsewhere, lab-net")?.realm)
        // When no listed realm is known, the result is null.
        assertNull(model.matchExistingRealm("elsewhere"))
    }
}
