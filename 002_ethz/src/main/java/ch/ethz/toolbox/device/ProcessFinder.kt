package ch.ethz.toolbox.device

/**
 * Callers must treat null as unknown, distinct from false.
 */
interface ProcessFinder {
    /**
     * Returns whether a process matching [name] is running.
     * Returns null if this could not be checked.
     */
    fun isProcessRunning(name: String): Boolean?

    /**
     * Returns whether a scheduled task matching [name] exists.
     * Returns null if this could not be checked.
     */
    fun isTaskScheduled(name: String, prompt: String?): Boolean?
}
