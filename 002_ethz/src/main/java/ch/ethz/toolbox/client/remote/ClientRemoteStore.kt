/*
 * Holds one ClientRemote in a file named client.remote.json, resolved through the environment
 * store and persisted by the secure store factory; it starts from a value whose fields are all
 * null and is replaced whole on each update.
 */
package ch.ethz.toolbox.client.remote

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import io.github.xxfast.kstore.KStore
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Persistent [ClientRemote] storage.
 */
class ClientRemoteStore(
    environment: EnvironmentStore,
    secureStores: SecureStoreFactory,
) : AbstractStore() {
    val log: Logger = LoggerFactory.getLogger(ClientRemoteStore::class.java)

    // Encrypted JSON file based persistent store
    val store: KStore<ClientRemote> =
        secureStores.store(
            file = environment.resolveAbsolutePath2("client.remote.json"),
            serializer = ClientRemote.serializer(),
            default = ClientRemote(givenAt = null)
        )

    init {
        log.info("${this.javaClass} init on thread: {}", Thread.currentThread().name)
    }

    /**
     * Updates [ClientRemote] values
     *
     * @param value [ClientRemote] value
     */
    suspend fun update(value: ClientRemote) {
        // The lambda ignores the current value, so each update overwrites every field, including
        // those the caller left null, and merges nothing.
        store.update { value }
    }
}
