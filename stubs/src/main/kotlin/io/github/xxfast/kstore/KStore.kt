// Stand-in for the kstore library (io.github.xxfast:kstore), which no registry here serves.
// Only the members the toolbox calls: a value kept through a Codec, read, written and observed.
package io.github.xxfast.kstore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Reads and writes the stored value; a null value means "nothing stored". */
interface Codec<T> {
    suspend fun encode(value: T?)
    suspend fun decode(): T?
}

private object Unset

class KStore<T>(
    private val default: T? = null,
    private val enableCache: Boolean = true,
    private val codec: Codec<T>,
) {
    private val lock = Mutex()
    private val current = MutableStateFlow<Any?>(Unset)

    /** The stored value, read once on first collection, then every change. */
    @Suppress("UNCHECKED_CAST")
    val updates: Flow<T?>
        get() = current.onStart { if (current.value === Unset) get() }
            .filter { it !== Unset }
            .map { it as T? }

    @Suppress("UNCHECKED_CAST")
    private suspend fun read(): T? {
        val cached = current.value
        if (enableCache && cached !== Unset) return cached as T?
        val value = codec.decode() ?: default
        current.value = value
        return value
    }

    private suspend fun write(value: T?) {
        codec.encode(value)
        current.value = value
    }

    suspend fun get(): T? = lock.withLock { read() }

    suspend fun set(value: T?) = lock.withLock { write(value) }

    suspend fun update(operation: (T?) -> T?) = lock.withLock { write(operation(read())) }

    suspend fun delete() = lock.withLock { write(null) }

    suspend fun reset() = lock.withLock { write(default) }
}

fun <T> storeOf(codec: Codec<T>, default: T? = null, enableCache: Boolean = true): KStore<T> =
    KStore(default, enableCache, codec)
