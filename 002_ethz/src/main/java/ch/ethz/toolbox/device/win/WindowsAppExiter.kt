/*
 * Ends the application on Windows, optionally clearing caches and relaunching the toolbox
 * executable first. When both cache clearing and a restart are wanted and the executable exists,
 * the delete commands and the relaunch go into one temporary batch script handed to the command
 * executor. Otherwise cache clearing goes through the injected CacheClearer and a restart alone
 * gets its own script. Any error returns early without exiting; on success exitProcess(0)
 * terminates the JVM, so the method never returns normally.
 */
package ch.ethz.toolbox.device.win

import ch.ethz.toolbox.device.AppExiter
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.OSInformationProvider
import java.io.File
import kotlin.io.path.createTempFile
import kotlin.io.path.writeText
import kotlin.system.exitProcess
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WindowsAppExiter(
    private val cacheClearer: CacheClearer,
    private val commandExecutor: CommandExecutor,
    private val informationProvider: OSInformationProvider,
) : AppExiter {

    private val log: Logger = LoggerFactory.getLogger(this.javaClass)

    /**
     * Returns a non-null Error only on failure paths, since the success path ends in exitProcess.
     */
    override suspend fun exit(clearCache: Boolean, forceKeystore: Boolean, restart: Boolean): Error? {
        val restartCmd = if (restart) {
            val exePath = informationProvider.getToolboxExecutable()
            // An empty restartCmd means no relaunch, both when restart is false and when the
            // executable file is missing.
            if (File(exePath).exists()) {
                "start \"\" \"$exePath\" "
            } else {
                ""
            }
        } else {
            ""
        }
        
        // If the executable is missing, restartCmd is empty and this falls to the else branch: the
        // cache is still cleared, but nothing restarts.
        if (clearCache && restart && restartCmd.isNotEmpty()) {
            // Cache deletion and restart run in one detached script after this process has exited
            val deleteCommands = buildWinDeleteCommands(forceKeystore)

            val script = createTempFile(suffix = ".bat")
            script.writeText("""
                    @echo off
                    ${deleteCommands.joinToString("\n")}
                    timeout 1 > NUL
                    $restartCmd
                    """.trimIndent())

            val (schedCode, schedOut) = commandExecutor.runUnprivilegedCmdUncoupled(
                "AppExiter", "cmd.exe", "/c \\\"${script.toAbsolutePath()}\\\""
            )

            // A non-zero code aborts the exit, so the application keeps running.
            if (schedCode != 0) {
                log.error("could not schedule exit script: $schedCode: $schedOut")
                return Error("Could not schedule exit script: $schedOut")
            }

        } else {
            if (clearCache) {
                // Any error from the cache clearer stops the exit and skips the restart.
                cacheClearer.clearCache(forceKeystore)?.let {
                    return it
                }
            }
            
            if (restart && restartCmd.isNotEmpty()) {
                val script = createTempFile(suffix = ".bat")
                script.writeText("@echo off\ntimeout 1 > NUL\n$restartCmd")

                val (schedCode, schedOut) = commandExecutor.runUnprivilegedCmdUncoupled(
                    "Restart", "cmd.exe", "/c \\\"${script.toAbsolutePath()}\\\""
                )

                if (schedCode != 0) {
                    log.error("could not schedule restart: $schedCode: $schedOut")
                    return Error("Could not schedule restart: $schedOut")
                }
            }
        }

        log.info("exiting application")
        // Reached only after every requested step was scheduled without error.
        exitProcess(0)
    }
}
