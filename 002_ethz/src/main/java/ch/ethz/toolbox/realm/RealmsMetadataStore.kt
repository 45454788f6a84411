/*
 * Keeps the realm metadata list in a secure KStore, persisted as "realms-metadata.json" at a path
 * resolved by the environment. The store is opened once at construction.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import io.github.xxfast.kstore.KStore
import kotlinx.serialization.builtins.ListSerializer
import org.slf4j.LoggerFactory

class RealmsMetadataStore(
    environment: EnvironmentStore,
    secureStores: SecureStoreFactory
) : AbstractStore() {

    private val log = LoggerFactory.getLogger(javaClass)
    val realmsMetadata: KStore<List<RealmMetadata>>

    init {
        realmsMetadata =
            secureStores.store(
                environment.resolveAbsolutePath2("realms-metadata.json"),
                ListSerializer(RealmMetadata.serializer())
            )
        log.info(javaClass.toString() + " init on thread: {}", Thread.currentThread().getName())
    }

    suspend fun setRealmsMetadata(realmsMetadata: List<RealmMetadata>) {
        // Replaces the whole persisted list; nothing is merged.
        this.realmsMetadata.set(realmsMetadata)
    }

}
