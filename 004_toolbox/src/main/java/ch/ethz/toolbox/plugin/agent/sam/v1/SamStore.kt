/*
 * Persists the SAM agent record as JSON in "plugins-sam.json", resolved to an absolute path by the
 * environment store. It uses the serializer inherited from AbstractStore and starts as null when
 * no stored value exists.
 */
package ch.ethz.toolbox.plugin.agent.sam.v1

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.plugin.AbstractStore
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.storeOf
import org.slf4j.LoggerFactory

class SamStore(
    environment: EnvironmentStore,
) : AbstractStore() {
    private val log = LoggerFactory.getLogger(this::class.java)

    val sam: KStore<SamAgentV2> = storeOf<SamAgentV2>(
        file = environment.resolveAbsolutePath("plugins-sam.json"),
        default = null,
        json = serializer,
    )

    init {
        log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
    }
}
