/*
 * Keeps the Nessus agent state as a KStore of NessusAgent, created by the injected secure store
 * factory at a path resolved through the environment store. Consumers read and observe the state
 * through the public nessus property.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory

import io.github.xxfast.kstore.KStore

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NessusStore(
    environment: EnvironmentStore,
    secureStores: SecureStoreFactory
) : AbstractStore() {

    private val log: Logger = LoggerFactory.getLogger(this::class.java)

    /**
     * State for this plugin is kept in its own encrypted JSON file under the environment's path.
     */
    val nessus: KStore<NessusAgent> = secureStores.store(
        environment.resolveAbsolutePath2("plugins-nessus.json"),
        NessusAgent.serializer()
    )

    /**
     * Runs after the store property is built and logs which thread constructed this instance.
     */
    init {
        log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
    }
}
