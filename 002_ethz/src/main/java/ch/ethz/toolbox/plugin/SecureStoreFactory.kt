/*
 * Builds KStore instances that persist through EncryptedJsonFileCodec, sharing one Json
 * configuration and one PayloadCrypto. Each store call reads the current environment at that
 * moment, so a store keeps the codec flag it was built with even if the environment changes later.
 */
package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.storeOf
import java.nio.file.Path
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Factory that produces KStore instances backed by EncryptedJsonFileCodec.
 *
 * The codec's environment flag is set for every environment except TEST.
 */
class SecureStoreFactory(
    val environmentStore: EnvironmentStore,
    val crypto: PayloadCrypto,
    val json: Json = Json {
        /**
         * Lenient decoding: stored JSON with extra keys, or with nulls where a field has a
         * default, still decodes instead of throwing.
         */
        ignoreUnknownKeys = true
        coerceInputValues = true
    }
) {

    inline fun <T : Any> store(
        file: Path,
        serializer: KSerializer<T>,
        default: T? = null,
        enableCache: Boolean = true
    ): KStore<T> {
        val userEnv by environmentStore
        return storeOf(
            codec = EncryptedJsonFileCodec(
                file,
                json,
                serializer,
                userEnv.config.env != EnvironmentType.TEST,
                crypto
            ),
            default = default,
            enableCache = enableCache
        )
    }

}
