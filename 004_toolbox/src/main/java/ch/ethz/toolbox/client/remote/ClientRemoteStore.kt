/*
 * Persists one ClientRemote value in the client.remote.json file resolved by the environment; the
 * store starts empty if no file exists.
 */
package ch.ethz.toolbox.client.remote

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore

import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ClientRemoteStore(environment: EnvironmentStore) : AbstractStore() {
    val log: Logger = LoggerFactory.getLogger(ClientRemoteStore::class.java)

    /**
     * When the file is missing, readers get a ClientRemote with all three fields null. update
     * overwrites the whole stored value.
     */
    val store: KStore<ClientRemote> = storeOf(
        file = environment.resolveAbsolutePath("client.remote.json"),
        default = ClientRemote(null, null, null),
        json = serializer,
    )

    init {
        log.info("${javaClass} init on thread: {}", Thread.currentThread().name)
    }

    suspend fun update(value: ClientRemote) {
        store.update {
            value
        }
    }
}
