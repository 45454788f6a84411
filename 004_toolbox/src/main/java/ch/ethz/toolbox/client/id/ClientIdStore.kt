/*
 * Keeps one ClientId in a JSON file under the environment's parent path, and setClientId replaces
 * it through a suspending store update.
 */
package ch.ethz.toolbox.client.id

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf
import org.slf4j.LoggerFactory

class ClientIdStore(
    val environment: EnvironmentStore
) : AbstractStore() {

    private val log = LoggerFactory.getLogger(javaClass)

    // File-backed store; writes go through "client.id.json.temp" first
    val clientId: KStore<ClientId> = storeOf(
        file = environment.resolveAbsoluteParentPath(
            filePath = "client.id.json"
        ),
        json = serializer
    )

    init {
        log.info("$javaClass init on thread: {}", Thread.currentThread().name)
    }

    suspend fun setClientId(value: ClientId) {
        log.debug("setting clientId to {}", value)
        // The lambda ignores the current value, so any stored client id is replaced outright
        // rather than merged.
        clientId.update {
            value
        }
    }
}
