package ch.ethz.toolbox.plugin.agent.nessus.v1

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.plugin.AbstractStore

import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NessusStore(
    environment: EnvironmentStore
) : AbstractStore() {

    private val log: Logger = LoggerFactory.getLogger(this::class.java)

    /**
     * State for this plugin is kept in its own JSON file under the environment's path, using the
     * serializer from AbstractStore.
     */
    val nessus: KStore<NessusAgent> = storeOf(
        file = environment.resolveAbsolutePath("plugins-nessus.json"),
        json = serializer
    )

    init {
        // Logs which thread constructs the store.
        log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
    }
}
