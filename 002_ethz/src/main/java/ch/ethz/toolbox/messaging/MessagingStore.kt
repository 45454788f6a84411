/*
 * Persists the message list in a secure KStore file named messages.json at the path the
 * environment resolves, created once when the store is constructed.
 */
package ch.ethz.toolbox.messaging

import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import io.github.xxfast.kstore.KStore
import kotlinx.serialization.builtins.ListSerializer
import org.slf4j.LoggerFactory

class MessagingStore(environment: EnvironmentStore, secureStores: SecureStoreFactory) :
    AbstractStore() {
    private val log = LoggerFactory.getLogger(this::class.java)
    val messages: KStore<List<Message>>
    init {
        val messagesFile = environment.resolveAbsolutePath2("messages.json")
        messages = secureStores.store(
            file = messagesFile,
            serializer = ListSerializer(Message.serializer())
        )

        log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
    }

    /**
     * Replaces the whole stored list; it does not merge with existing messages.
     */
    suspend fun setMessages (value: List<Message>) {
        messages.update {value}
    }

    /**
     * A store that holds no value yields an empty list rather than null.
     */
    suspend fun getAll() = messages.get() ?: emptyList()
}
