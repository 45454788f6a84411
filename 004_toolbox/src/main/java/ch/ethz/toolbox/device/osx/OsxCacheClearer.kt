/*
 * Wipes this app's user data on macOS and can restart it afterwards. The method collects shell
 * `rm` commands and can add a `launchctl start`. It passes them as one newline-joined script to
 * the executor's detached runner, then ends the JVM so the files being removed are no longer held
 * open.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import java.nio.file.Files
import java.nio.file.Paths
import kotlin.system.exitProcess
import net.harawata.appdirs.AppDirsFactory
import org.slf4j.LoggerFactory

class OsxCacheClearer(
    private val commandExecutor: CommandExecutor,
    private val autostartManager: AutostartManager,
) : CacheClearer {



    private val log = LoggerFactory.getLogger(javaClass)
    override suspend fun clearCache(forceKeystore: Boolean, restart: Boolean): Error {
        val appDirs = AppDirsFactory.getInstance()
        val home = Paths.get(appDirs.getUserDataDir(
            "ch.ethz.toolbox",
            "1.0.1",
            "ETH Zurich")
        )
        // Walking the parent rather than `home` queues every directory beneath it, including
        // siblings of `home`.
        val homeBase = home.parent
        val deleteCommands = mutableListOf<String>()
        Files.walk(homeBase).use { paths ->
            paths.forEach {
                if (it.fileName.toString().endsWith(".jks")) {
                    // Keystores are skipped unless forced, so their certificates survive an
                    // ordinary clear.
                    if (!forceKeystore) return@forEach
                    deleteCommands.add("rm -rf \"$it\"")
                }
                if (Files.isDirectory(it)) {
                    // The walk also yields the base folder itself, which is kept.
                    if (it.toAbsolutePath().toString() == homeBase.toAbsolutePath().toString()) return@forEach
                    deleteCommands.add("rm -rf \"$it\"")
                }
            }
        }
        if (restart) {
            try {
                if (!autostartManager.autostartActive) {
                    autostartManager.saveAutostart(false)
                }
                // Queued last, so the restart runs only after all deletions in the same script.
                deleteCommands.add("launchctl start ch.ethz.toolbox")
            } catch (e: Exception) {
                log.warn("could not check or set autostart (launchctl): ${e.message}")
            }
        }
        commandExecutor.runUnprivilegedCmdUncoupled(
            null,
            deleteCommands.joinToString("\n"),
            null
        )
        log.info("closing myself in favor of the cache clearer")
        // Exits immediately, so the function never returns its `Error` value.
        exitProcess(0)
    }
}
