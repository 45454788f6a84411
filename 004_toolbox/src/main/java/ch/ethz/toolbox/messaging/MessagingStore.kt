/*
 * Persists the message list as JSON in a cached file under the app's data directory. It exposes
 * replacing the whole list and reading it back.
 */
package ch.ethz.toolbox.messaging

import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import io.github.xxfast.kstore.file.storeOf
import org.slf4j.LoggerFactory

class MessagingStore(environment: EnvironmentStore) : AbstractStore() {

    private val log = LoggerFactory.getLogger(this::class.java)

    /**
     * The file path comes from the environment store. The inherited serializer ignores unknown
     * JSON keys, so extra fields in stored messages do not break decoding.
     */
    val messages =
        storeOf<List<Message>>(
            file = environment.resolveAbsolutePath("messages.json"),
            enableCache = true,
            json = serializer
        )

    suspend fun setMessages(value: List<Message>) {
        // Overwrites the whole list and ignores the previous value.
        messages.update { value }
    }

    suspend fun getAll(): List<Message> {
        // A null read, meaning nothing is stored yet, becomes an empty list.
        return messages.get() ?: emptyList()
    }

    init {
        log.info("${this.javaClass} init on thread: {}", Thread.currentThread().name)
    }

}
