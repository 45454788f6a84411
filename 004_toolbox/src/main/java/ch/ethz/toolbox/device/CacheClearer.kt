/*
 * Cache-clearing contract. By default it does not force the keystore and requests a restart.
 */
package ch.ethz.toolbox.device

interface CacheClearer {
    suspend fun clearCache(forceKeystore: Boolean = false, restart: Boolean = true): Error?
}
