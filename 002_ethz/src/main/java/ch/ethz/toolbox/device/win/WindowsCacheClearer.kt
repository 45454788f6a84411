/*
 * Schedules deletion of the cached files by writing the delete commands into a temporary batch
 * script and passing it to the command executor. Returns null once scheduling succeeds, not once
 * deletion finishes.
 */
package ch.ethz.toolbox.device.win

import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import kotlin.io.path.createTempFile
import kotlin.io.path.deleteIfExists
import kotlin.io.path.writeText
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WindowsCacheClearer(
    private val commandExecutor: CommandExecutor,
) : CacheClearer {

    private val log: Logger = LoggerFactory.getLogger(this.javaClass)

    override suspend fun clearCache(forceKeystore: Boolean): Error? {
        val deleteCommands = buildWinDeleteCommands(forceKeystore)

        val script = createTempFile(suffix = ".bat")
        script.writeText("""
                @echo off
                ${deleteCommands.joinToString("\n")}
                del "%~f0"
                """.trimIndent()
        )

        val (schedCode, schedOut) = commandExecutor.runUnprivilegedCmdUncoupled(
            "CacheClearer", "cmd.exe", "/c \\\"${script.toAbsolutePath()}\\\""
        )

        if (schedCode != 0) {
            log.error("could not schedule cache clearer: $schedCode: $schedOut")
            // The script never ran, so it is removed here to avoid leaving it behind.
            script.deleteIfExists()
            return Error("Could not schedule cache clearing: $schedOut")
        }

        log.info("scheduled cache deletion")
        return null
    }
}
