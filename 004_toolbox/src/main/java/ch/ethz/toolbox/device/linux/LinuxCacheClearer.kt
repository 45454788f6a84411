/*
 * Clears the app's local data by building a shell script of rm commands and handing it to the
 * command executor to run detached. It then ends the JVM, so the script can remove files the
 * running app would otherwise hold. The walk covers the parent of the user data directory and
 * queues each subdirectory under it, but not that parent itself. Keystore (.jks) files are queued
 * only when forceKeystore is set, and a relaunch line is appended when restart is set.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.system.exitProcess
import net.harawata.appdirs.AppDirsFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LinuxCacheClearer(val commandExecutor: CommandExecutor) : CacheClearer {
    private val log: Logger = LoggerFactory.getLogger(javaClass)

    override suspend fun clearCache(forceKeystore: Boolean, restart: Boolean): Error {
        val home = Paths.get(AppDirsFactory.getInstance().getUserDataDir("ch.ethz.toolbox", "1.0.1", "ETH Zurich"))
        val homeBase = home.parent

        val deleteCommands: ArrayList<String> = arrayListOf()
        // Files.walk visits parents before their children, so a child's rm -rf runs after its
        // parent is already gone and finds nothing, which rm -rf accepts silently. Plain files
        // directly in homeBase are kept unless they are forced .jks files.
        Files.walk(homeBase).use { walk ->
            walk.forEach { path ->
                if (path.fileName.toString().endsWith(".jks")) {
                    if (!forceKeystore) return@forEach else
                        deleteCommands.add("rm -rf ${shellQuote(path)}")
                }
                if (Files.isDirectory(path)) if (path.toAbsolutePath().toString() != homeBase.toAbsolutePath().toString()) {
                    deleteCommands.add("rm -rf ${shellQuote(path)}")
                }
            }
        }

        if (restart) {
            // The backslash keeps the space in the file name, so the shell reads the path as one
            // word.
            val toolboxExecutable = "/opt/eth-toolbox/bin/ETH\\ Toolbox"

            // The trailing & starts the relaunch in the background, so the script does not wait
            // for it.
            deleteCommands.add("$toolboxExecutable > /dev/null 2>&1 &")

        }

        commandExecutor.runUnprivilegedCmdUncoupled(null, deleteCommands.joinToString("\n"),  "> /dev/null 2>&1 &")

        log.info("closing myself in favor of the cache clearer")

        // The process ends here, so the declared Error result is never returned.
        exitProcess(0)
    }

    // Single-quotes a path for the shell so that special characters in file names are taken literally
    private fun shellQuote(path: Path): String = "'" + path.toString().replace("'", "'\\''") + "'"
}
