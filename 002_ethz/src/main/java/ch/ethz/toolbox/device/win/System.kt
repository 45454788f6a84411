/*
 * Builds cmd "del" command strings for entries under the parent of the application's per-user data
 * directory, without running any of them. The tree is walked recursively. Keystore files are
 * included only when forceKeystore is set, and every subdirectory is included except the base
 * itself.
 */
package ch.ethz.toolbox.device.win

import net.harawata.appdirs.AppDirsFactory
import java.nio.file.Files
import java.nio.file.Paths

fun buildWinDeleteCommands(forceKeystore: Boolean): List<String> {
    val home = Paths.get(AppDirsFactory.getInstance().getUserDataDir("ch.ethz.toolbox", "1.0.1", "ETH Zurich"))
    val homeBase = home.parent

    val deleteCommands = mutableListOf<String>()
    Files.walk(homeBase).use { paths ->
        paths.forEach { path ->
            if (path.fileName.toString().endsWith(".jks")) {
                // This skips only the current path, not the rest of the walk.
                if (!forceKeystore) return@forEach
                deleteCommands.add("del /f /q \"$path\"")
            }
            val s = path.toAbsolutePath().toString()
            // The base directory is left out by comparing absolute path strings.
            if (Files.isDirectory(path) && s != homeBase.toAbsolutePath().toString()) {
                deleteCommands.add("del /f /q \"$path\"")
            }
        }
    }
    return deleteCommands
}
