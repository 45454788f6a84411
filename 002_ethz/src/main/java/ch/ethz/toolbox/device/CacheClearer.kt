package ch.ethz.toolbox.device

/**
 * The interface for managing the cache on a desktop operating system.
 * Implementations of this interface should identify and safely clear
 * OS-specific caches.
 * If the operation is not supported, it should return an [Error].
 */
public interface CacheClearer {
    /**
     * Clears the system cache.
     * If [forceKeystore] is true, keystores are wiped too.
     * @return An [Error] if the operation is not successful or not supported, or null if the cache was cleared.
     */
    public suspend fun clearCache(forceKeystore: Boolean = false): Error?
}
