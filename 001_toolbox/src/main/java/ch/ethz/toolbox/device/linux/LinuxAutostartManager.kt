/*
 * Manages a per-user autostart entry, a desktop file under the home directory's .config/autostart.
 * Autostart counts as on exactly when that file exists, and this is re-checked on every read of
 * autostartActive. Enabling copies the desktop entry from /usr/share/applications, rewrites its
 * Exec line to run through /bin/sh after a five-second sleep, appends a GNOME autostart flag and
 * sets POSIX permissions. Disabling deletes the file; disable errors are rethrown while enable
 * errors return false.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.OperatingSystem

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.PosixFilePermissions

import org.slf4j.LoggerFactory

/**
 * Configures a `.desktop` file in `~/.config/autostart`.
 */
class LinuxAutostartManager : AutostartManager {
    private val log = LoggerFactory.getLogger(this.javaClass)

    private val autostartDesktopFilePath: Path

    init {
        // Java paths do not expand a tilde, so it is replaced by user.home, e.g. /home/u gives
        // /home/u/.config/autostart/eth-toolbox.desktop.
        val s = "~/.config/autostart/eth-toolbox.desktop".replaceFirst(
            Regex("^~"),
            System.getProperty("user.home")
        )
        autostartDesktopFilePath = Paths.get(s)
    }

    private fun isAutostartActive(): Boolean {
        log.info(
            "checking for file $autostartDesktopFilePath. File exists? ${Files.exists(autostartDesktopFilePath)})"
        )
        return Files.exists(autostartDesktopFilePath)
    }

    /**
     * Not cached: each read hits the filesystem, so a file removed outside this class shows up at
     * once.
     */
    override val autostartActive: Boolean
        get() = isAutostartActive()

    override suspend fun saveAutostart(enabled: Boolean): Boolean {
        log.info("called saveAutostart to set autostart to: $enabled")

        if (!enabled) {
            try {
                // Succeeds when autostart is already off; other I/O errors are rethrown
                // rather than reported as false.
                Files.deleteIfExists(autostartDesktopFilePath)
                log.info("deleted $autostartDesktopFilePath")
                return true
            } catch (e: IOException) {
                log.error(e.message)
                throw e
            }
        } else {
            try {
                // creating the directory if necessary
                val parent: Path = autostartDesktopFilePath.parent

                // createDirectories also creates any missing ancestors such as .config.
                if (!Files.exists(parent)) {
                    Files.createDirectories(parent)
                }
                // A failure here is caught below and turned into a false result.
                if (!Files.isWritable(parent)) {
                    throw IOException("~/.config/autostart is not writeable")
                }
                // E.g. an Exec value of "toolbox %U" becomes /bin/sh -c "sleep 5 && exec toolbox
                // %U"; exec makes the program replace the shell process.
                fun wrapCommand(execLine: String): String {
                    // wrap the command in a shell with... a delay
                    val wrappedCommmand = "sleep 5 && exec $execLine"
                    // once again wrap for /bin/sh
                    return "/bin/sh -c \"$wrappedCommmand\""
                }
                // assuming that the eth-toolbox.desktop is installed in /usr/share/applications/
                when (OperatingSystem.current) {
                    OS.UBUNTU,
                    OS.DEBIAN,
                    OS.FEDORA -> {
                        val sourceFile = "/usr/share/applications/eth-toolbox.desktop"
                        // A missing source file throws here and ends as a false result.
                        val template = File(sourceFile).readBytes().decodeToString()
                        // replace the Exec line in the template content
                        // search for Exec= line in template
                        val execRegex = Regex("^Exec=(.*)$", RegexOption.MULTILINE)
                        // find takes only the first Exec= line, while the replacement below
                        // rewrites every Exec= line with that one wrapped command.
                        val execMatch = execRegex.find(template)
                        val execLine = execMatch?.groupValues?.get(1)
                            ?: throw IllegalStateException("no Exec line found in $sourceFile")

                        // replace Exec= line with wrapped command
                        var desktopFileTemplate = Regex("^Exec=.*$", RegexOption.MULTILINE).replace(
                            template,
                            "Exec=${wrapCommand(execLine)}"
                        )

                        // enable autostart for GNOME
                        desktopFileTemplate = desktopFileTemplate.trimEnd().toString() + "\nX-GNOME-Autostart-enabled=true"

                        // write the modified content to the autostart file
                        autostartDesktopFilePath.toFile().writeText(desktopFileTemplate)
                        // Owner rwx, group rw, others r. This runs after the file is written, so
                        // if it throws, the method returns false even though autostartActive
                        // already reads true.
                        Files.setPosixFilePermissions(
                            autostartDesktopFilePath,
                            PosixFilePermissions.fromString("rwxrw-r--")
                        )
                        // Interpolating autostartActive re-checks that the file now exists.
                        log.info("saved autostart file $autostartActive")
                        return true
                    }

                    else -> {
                        // Every OS value not listed above lands here and is caught below, giving
                        // false.
                        throw UnsupportedOperationException("autostart is not yet support ed")
                    }
                }
            } catch (e: Exception) {
                // Catches IOException, IllegalStateException and UnsupportedOperationException
                // alike, so callers only ever see false from the enable path.
                log.error(e.message)
                return false
            }
        }
    }
}
