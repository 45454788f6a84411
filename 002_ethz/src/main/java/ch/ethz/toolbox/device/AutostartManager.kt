package ch.ethz.toolbox.device

/**
 * The interface for starting the toolbox together with the desktop session.
 * Implementations register or remove the toolbox in the OS-specific autostart location.
 */
interface AutostartManager {
    /**
     * True if the toolbox is registered to start with the system.
     */
    val autostartActive: Boolean

    /**
     * Registers ([enabled] true) or removes the toolbox from the autostart.
     * @return true if the new setting was saved.
     */
    suspend fun saveAutostart(enabled: Boolean): Boolean
}
