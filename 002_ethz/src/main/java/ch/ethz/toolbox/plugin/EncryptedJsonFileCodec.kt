/*
 * Reads and writes one value as a file. Encryption is detected on read by a leading magic prefix,
 * so both plain and encrypted files load whatever the encrypt flag says.
 */
package ch.ethz.toolbox.plugin

import io.github.xxfast.kstore.Codec
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

/**
 * KStore codec that stores values as JSON in [file].
 * JSON plaintext is wrapped by [crypto] only when [encrypt] is true.
 */
class EncryptedJsonFileCodec<T>(
    private val file: Path,
    private val json: Json,
    private val serializer: KSerializer<T>,
    private val encrypt: Boolean,
    private val crypto: PayloadCrypto,
) : Codec<T> {

    private val log = LoggerFactory.getLogger(javaClass)

    override suspend fun decode(): T? {
        if (!Files.exists(file)) return null
        return try {
            val bytes = Files.readAllBytes(file)
            // A file without the prefix is read as plain JSON, so an older unencrypted file is
            // rewritten encrypted on the next encode when encrypt is true.
            val plain = if (startsWithMagic(bytes)) {
                crypto.decrypt(bytes.copyOfRange(MAGIC.size, bytes.size))
            } else {
                bytes
            }
            json.decodeFromString(serializer, plain.decodeToString())
        } catch (e: Exception) {
            log.warn("Failed to decode {}, resetting to default: {}", file.fileName, e.message)
            null
        }
    }

    override suspend fun encode(value: T?) {
        // A null value deletes the file instead of writing it.
        if (value == null) {
            Files.deleteIfExists(file)
            return
        }

        val plain = json.encodeToString(serializer, value).encodeToByteArray()
        val out = if (encrypt) MAGIC + crypto.encrypt(plain) else plain

        Files.createDirectories(file.parent)
        Files.write(file, out)
    }

    private fun startsWithMagic(bytes: ByteArray): Boolean {
        if (bytes.size < MAGIC.size) return false
        return MAGIC.indices.all { bytes[it] == MAGIC[it] }
    }

}
