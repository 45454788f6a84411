/*
 * Shuts the application down, optionally clearing the cache first and relaunching the installed
 * toolbox. A cache error is returned before anything else happens, so the process exits only when
 * clearing succeeded or was skipped.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.AppExiter
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.system.exitProcess

/**
 * Method to gracefully exit the application
 */
class LinuxAppExiter(
    private val cacheClearer: CacheClearer,
    private val commandExecutor: CommandExecutor,
) : AppExiter {
    private val log: Logger = LoggerFactory.getLogger(javaClass)

    override suspend fun exit(clearCache: Boolean, forceKeystore: Boolean, restart: Boolean): Error? {
        if (clearCache) {
            val err = cacheClearer.clearCache(forceKeystore)
            if (err != null) {
                return err
            }
        }

        if (restart) {
            // The backslash escapes the space for the shell, and the trailing & with discarded
            // output detaches the new instance before exitProcess ends this one.
            val toolboxExecutable = "/opt/eth-toolbox/bin/ETH\\ Toolbox"
            commandExecutor.runUnprivilegedCmdUncoupled(
                command = toolboxExecutable + " > /dev/null 2>&1 &",
            )
        }
        log.info("exiting application")
        exitProcess(0)
    }
}
