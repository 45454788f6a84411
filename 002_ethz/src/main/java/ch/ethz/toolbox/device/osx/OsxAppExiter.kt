/*
 * Optionally clears caches, optionally schedules a relaunch of the toolbox through launchctl, and
 * then terminates the JVM with status 0. A cache-clearing error is returned before anything else
 * happens, so the process stays alive in that case only.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.AppExiter
import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import kotlin.system.exitProcess
import org.slf4j.LoggerFactory

class OsxAppExiter(
    private val cacheClearer: CacheClearer,
    private val commandExecutor: CommandExecutor,
    private val autostartManager: AutostartManager
): AppExiter {

    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Returns an Error object if the cache clearing did not work.
     */
    @Suppress("Unused")
    override suspend fun exit(clearCache: Boolean, forceKeystore: Boolean, restart: Boolean): Error? {
        if (clearCache) {
            val err = cacheClearer.clearCache(forceKeystore)
            if (err != null) {
                return err
            }
        }

        // The launchctl start is issued uncoupled and before the exit, so the started job is not
        // bound to this process.
        if (restart) {
            // use a simple exit procedure
            try {
                // 0. ensure autostart is disabled
                if (! autostartManager.autostartActive) {
                    autostartManager.saveAutostart(false)
                }

                // 1. schedule the process again
                commandExecutor.runUnprivilegedCmdUncoupled(
                    name = null,
                    command = "launchctl start ch.ethz.toolbox",
                    arguments = null
                )
            } catch (e: Exception) {
                // Restart failures are only logged, and the method still falls through to the
                // exit.
                log.warn("could not schedule restart: ${e.message}")
            }
        }
        // 2. exit
        log.info("exiting application")
        // exitProcess does not return, so the only value this method ever hands back is a non-null
        // cache-clearing error.
        exitProcess(0)
    }
}
