// Stand-in for kstore's file codec: the value as JSON in a file, written through a temp file.
package io.github.xxfast.kstore.file

import io.github.xxfast.kstore.Codec
import io.github.xxfast.kstore.KStore
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import kotlinx.io.readString
import kotlinx.io.writeString
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Keeps the value as JSON in a file: a missing file reads as null, writing null deletes the file,
 * and other values are written to the temp file, then moved over it.
 */
class FileCodec<T>(
    private val file: Path,
    private val tempFile: Path = Path("$file.temp"),
    private val json: Json = Json,
    private val serializer: KSerializer<T>,
) : Codec<T> {

    override suspend fun decode(): T? {
        if (!SystemFileSystem.exists(file)) return null
        val text = SystemFileSystem.source(file).buffered().use { it.readString() }
        return json.decodeFromString(serializer, text)
    }

    override suspend fun encode(value: T?) {
        if (value == null) {
            SystemFileSystem.delete(file, mustExist = false)
            return
        }
        file.parent?.let { SystemFileSystem.createDirectories(it) }
        SystemFileSystem.sink(tempFile).buffered().use { it.writeString(json.encodeToString(serializer, value)) }
        SystemFileSystem.atomicMove(tempFile, file)
    }
}

inline fun <reified T> storeOf(
    file: Path,
    default: T? = null,
    enableCache: Boolean = true,
    json: Json = Json,
): KStore<T> = KStore(default, enableCache, FileCodec(file, json = json, serializer = json.serializersModule.serializer<T>()))
