/*
 * Keeps the messaging store filled with this client's messages. register ties the task to the
 * WindowOpened and MessageCleared events and to a 10-second schedule. On each debounced call,
 * invokeDebounced reads the client id on the IO dispatcher, fetches that client's messages from
 * the messaging service and stores them.
 */
package ch.ethz.toolbox.messaging

import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.event.DebouncingTasks
import ch.ethz.toolbox.event.Event
import ch.ethz.toolbox.event.Scheduler
import ch.ethz.toolbox.ui.WindowSettings
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessagingUpdaterTask(
    private val messagingStore: MessagingStore,
    private val userStore: AuthenticationStore,
    private val clientIdStore: ClientIdStore,
    private val messageService: MessagingService,
    private val windowSettings: WindowSettings,
) : DebouncingTasks(0.2.seconds) {
    /**
     * Returns true only when the stored auth user holds a non-null user and the window is visible;
     * a null authUser gives false.
     */
    override suspend fun executable(): Boolean =
        userStore.authUser.get()?.user != null && windowSettings.isWindowVisible()

    override fun register(scheduler: Scheduler) {
        scheduler.subscribe("WindowOpened", this)
        scheduler.subscribe("MessageCleared", this)
        scheduler.scheduleEvery(this, 10.seconds)
    }

    override suspend fun invokeDebounced(e: Event) {
        withContext(Dispatchers.IO) {
            val clientId = clientIdStore.clientId.get()

            // The log runs before the null check, so a missing client id is logged as null.
            log.info("find Client messages by uuid: ${clientId?.clientId}")

            // With no client id there is nothing to look up, and the store keeps its previous
            // messages.
            clientId ?: return@withContext

            // A null result from the service returns early and leaves the store unchanged instead
            // of clearing it.
            val messages = messageService.findMessagesByClientId(clientId.clientId) ?: return@withContext
            messagingStore.setMessages(messages)
        }
    }
}
