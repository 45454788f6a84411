/*
 * Persists certificate containers, keyed by string, in a secure KStore at the environment-resolved
 * certificates.json path. The store is built during construction, and setCertificateContainer
 * replaces the whole map.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory

import io.github.xxfast.kstore.KStore

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

import org.slf4j.LoggerFactory

class CertificateStore(
    environment: EnvironmentStore,
    secureStores: SecureStoreFactory,
) : AbstractStore() {
    private val log = LoggerFactory.getLogger(this.javaClass)

    val certificateContainer: KStore<Map<String, CertificateContainer>> =
        secureStores.store(
            environment.resolveAbsolutePath2("certificates.json"),
            MapSerializer(String.serializer(), CertificateContainer.serializer()),
        )

    /**
     * Replaces the whole stored map and passes null on to the KStore unchanged.
     */
    suspend fun setCertificateContainer(value: Map<String, CertificateContainer>?) {
        certificateContainer.set(value)
    }

    init {
        // Logs the class and the name of the constructing thread once for each instance.
        log.info("${this.javaClass} init on thread: {}", Thread.currentThread().name)
    }
}
