/*
 * Persistent holder for the SAM agent status, which SamAgentInfoTask reads and overwrites on each
 * run.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory

import io.github.xxfast.kstore.KStore

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SamStore(
    environment: EnvironmentStore,
    secureStores: SecureStoreFactory
) : AbstractStore() {

    private val log: Logger = LoggerFactory.getLogger(this.javaClass)
    val sam: KStore<SamAgentV2>

    init {
        // The file path comes from the environment, and the secure store factory opens it with the
        // SamAgentV2 serializer.
        val file = environment.resolveAbsolutePath2("plugins-sam.json")
        sam = secureStores.store(file, SamAgentV2.serializer())
        log.info("${this.javaClass} init on thread: {}", Thread.currentThread().name)
    }

}
