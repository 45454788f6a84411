/*
 * Screen model for messaging that exposes the stores, event bus and window settings the screen
 * reads, and hands message deletion to MessagingService.
 */
package ch.ethz.toolbox.messaging

import cafe.adriel.voyager.core.model.ScreenModel
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings

class MessagingScreenModel(
    val eventBus: EventBus,
    val messageStore: MessagingStore,
    val clientLocalStore: ClientLocalStore,
    val clientIdStore: ClientIdStore,
    val windowSettings: WindowSettings,
    val realmStore: RealmStore,
    private val messagingService: MessagingService
) : ScreenModel {

    /**
     * Returns the service's resulting message list unchanged.
     */
    suspend fun deleteMessage(clientId: Long, messageId: Long): List<Message> {
        return messagingService.deleteMessage(clientId, messageId)
    }

    /**
     * Returns the first realm known to realmStore from a comma-separated list, in list order; e.g.
     * "x, y" checks "x" then "y" after trimming, and null input returns null.
     */
    suspend fun matchExistingRealm(realms: String?): Realm? {
        realms?.split(",")?.forEach {
            val realmFound = realmStore.getRealmByName(it.trim())
            if (realmFound != null) {
                return realmFound
            }
        }
        return null
    }

}
