package ch.ethz.toolbox

import io.github.xxfast.kstore.KStore
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reads the value from the store or returns `null` if it takes more than [timeoutMs]
 * milliseconds.
 */
suspend fun <T> KStore<T>.tryGet(timeoutMs: Long = 200L): T? =
    withTimeoutOrNull(timeoutMs) { this@tryGet.get() }
