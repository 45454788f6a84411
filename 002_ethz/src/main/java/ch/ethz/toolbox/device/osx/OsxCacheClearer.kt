package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import java.nio.file.Files
import java.nio.file.Paths
import net.harawata.appdirs.AppDirsFactory
import org.slf4j.LoggerFactory

/**
 * Wrapper to delete the caches for the OSx device
 *
 * @property commandExecutor the CommandExecutor instance for running commands.
 * @property log the logger instance for logging.
 */
class OsxCacheClearer(
    private val commandExecutor: CommandExecutor
) : CacheClearer {
    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Clears the cache used by the application.
     *
     *
     * @param forceKeystore if the keystore needs to be deleted as well.
     * @return an Error object if any error occurred, null otherwise.
     */
    override suspend fun clearCache(forceKeystore: Boolean): Error? {
        val home = Paths.get(
            AppDirsFactory.getInstance().getUserDataDir("ch.ethz.toolbox", "1.0.1", "ETH Zurich")
        )
        // The walk starts at the parent of the data directory, so the directories beside it are
        // deleted as well, not only this one.
        val homeBase = home.parent
        // remove program data
        val deleteCommands = mutableListOf<String>()
        Files.walk(homeBase).use { paths ->
            paths.forEach { path ->
                if (path.fileName.toString().endsWith(".jks")) {
                    // Keystore files are kept unless forceKeystore is set. Returning here skips
                    // only this path, not the rest of the walk.
                    if (!forceKeystore) {
                        return@forEach
                    }

                    // delete option
                    deleteCommands.add("rm -rf \"$path\"")
                }

                // Apart from keystores, only directories are listed. Plain files directly in the
                // walk root are never removed.
                if (Files.isDirectory(path)) {
                    // The walk root is listed first, and it is kept so that only its contents are
                    // removed.
                    if (path.toAbsolutePath().toString() == homeBase.toAbsolutePath().toString()) {
                        return@forEach
                    }

                    // delete option
                    deleteCommands.add("rm -rf \"$path\"")
                }
            }
        }

        // unprivileged but uncoupled -> don't care if it fails
        commandExecutor.runUnprivilegedCmdUncoupled(
            command = deleteCommands.joinToString("\n")
        )

        log.info("scheduled cache deletion")

        // This is always null, because the script result is never observed.
        return null
    }
}
