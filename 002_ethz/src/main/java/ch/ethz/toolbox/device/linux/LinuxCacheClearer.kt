/*
 * Clears the application's data by walking the parent of the per-user data directory and building
 * one rm -rf line for each entry to remove. The resulting script is handed to the executor to run
 * detached. Keystore files ending in .jks get their own command only when forceKeystore is set,
 * every directory below the base gets one, and the base itself is kept. Deletion is only
 * scheduled, so the method returns null without waiting for the shell.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import net.harawata.appdirs.AppDirsFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * Linux implementation to clear the application cache by scheduling shell deletions
 */
class LinuxCacheClearer(
    val commandExecutor: CommandExecutor,
) : CacheClearer {
    private val log: Logger = LoggerFactory.getLogger(javaClass)

    override suspend fun clearCache(forceKeystore: Boolean): Error? {
        val home =
            Paths.get(AppDirsFactory.getInstance().getUserDataDir("ch.ethz.toolbox", "1.0.1", "ETH Zurich"))
        val homeBase = home.parent

        val deleteCommands = mutableListOf<String>()
        Files.walk(homeBase).use { paths ->
            paths.forEach {
                collectDeleteCommand(forceKeystore, deleteCommands, homeBase, it)
            }
        }
        // Joined with newlines, so "rm -rf '/a/x'" and "rm -rf '/a/y'" become a two-line script
        // run as one command.
        commandExecutor.runUnprivilegedCmdUncoupled(command = deleteCommands.joinToString(separator = "\n"))
        log.info("scheduled cache deletion")
        return null
    }

    private fun collectDeleteCommand(
        forceKeystore: Boolean,
        deleteCommands: MutableList<String>,
        homeBase: Path,
        currentPath: Path,
    ) {
        // Plain files other than keystores get no command of their own; their directory's rm -rf
        // removes them.
        if (currentPath.fileName.toString().endsWith(".jks")) {
            if (!forceKeystore) {
                return
            }
            deleteCommands.add("rm -rf ${shellQuote(currentPath)}")
        }

        if (Files.isDirectory(currentPath)) {
            // Compared as absolute path strings so the walk root, which Files.walk also yields, is
            // never deleted.
            if (currentPath.toAbsolutePath().toString() != homeBase.toAbsolutePath().toString()) {
                // remove all directories but the home base
                deleteCommands.add("rm -rf ${shellQuote(currentPath)}")
            }
        }
    }

    // single-quote the path so the shell takes it literally
    private fun shellQuote(path: Path): String =
        "'" + path.toString().replace("'", "'\\''") + "'"
}
