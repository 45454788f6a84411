/*
 * Turns desktop-session autostart on or off by creating or deleting a .desktop file in the user's
 * autostart directory, and reports autostart as active whenever that file exists. Enabling copies
 * the installed application launcher, appends GNOME autostart keys and sets file permissions, and
 * it works only on Ubuntu, Debian and Fedora. The two directions fail differently: disabling logs
 * and rethrows IO errors, while enabling logs any exception and returns false.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.OperatingSystem
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.PosixFilePermissions

/**
 * Linux (Debian/Ubuntu) implementation of Autostart manager interface
 */
class LinuxAutostartManager : AutostartManager {
    private val log: Logger = LoggerFactory.getLogger(javaClass)

    // Ubuntu stores .desktop files for autostart in this directory
    private val autostartDesktopFilePath =
        "~/.config/autostart/eth-toolbox.desktop"
            .replaceFirst(Regex("^~"), System.getProperty("user.home"))
            .let { Paths.get(it) }

    /**
     * Only the file's existence counts; its content and permissions are not checked.
     */
    private fun isAutostartActive(): Boolean {
        log.info("checking for file $autostartDesktopFilePath. File exists? ${Files.exists(autostartDesktopFilePath)})")
        return Files.exists(autostartDesktopFilePath)
    }

    override suspend fun saveAutostart(enabled: Boolean): Boolean {
        log.info("called saveAutostart to set autostart to: $enabled")

        // Delete the file if autostart should be disabled
        if (!enabled) {
            try {
                // Files.delete throws NoSuchFileException when no file exists, so disabling while
                // autostart is already off ends in the rethrow below rather than true.
                Files.delete(autostartDesktopFilePath)
                log.info("deleted $autostartDesktopFilePath")
                return true
            } catch (exc: IOException) {
                log.error(exc.message)
                throw exc
            }
        }

        try {
            // Create the autostart directory if it does not exist yet
            val autostartActiveDir = autostartDesktopFilePath.parent!!
            if (!Files.exists(autostartActiveDir)) {
                Files.createDirectories(autostartActiveDir)
            }

            // Checked up front so an unwritable directory yields a readable message in the log
            // instead of a lower-level write error.
            if (!Files.isWritable(autostartActiveDir)) {
                throw IOException("~/.config/autostart is not writeable")
            }

            // supported Linux flavors: copy the installed .desktop file into the autostart directory
            when (OperatingSystem.current) {
                OS.UBUNTU, OS.DEBIAN, OS.FEDORA -> {
                    // A missing launcher under /usr/share/applications throws here and ends in the
                    // catch below, so the method returns false.
                    var desktopFileTemplate: String =
                        File("/usr/share/applications/eth-toolbox.desktop")
                            .readBytes()
                            .decodeToString()
                    // Enable GNOME autostart with a startup delay
                    desktopFileTemplate = desktopFileTemplate.trimEnd().toString() + "\n" +
                        "X-GNOME-Autostart-enabled=true\n" +
                        "X-GNOME-Autostart-Delay=5"
                    val fileToSave = autostartDesktopFilePath.toFile()
                    fileToSave.writeText(desktopFileTemplate)
                    // rwxrw-r-- gives the owner read, write and execute, the group read and write,
                    // and others read only.
                    Files.setPosixFilePermissions(
                        autostartDesktopFilePath,
                        PosixFilePermissions.fromString("rwxrw-r--"),
                    )
                    log.info("saved autostart file $autostartActive")
                }

                else -> {
                    // Caught by the handler below, so an unsupported OS reaches the caller as
                    // false rather than as an exception.
                    throw UnsupportedOperationException("autostart is not yet support ed")
                }
            }
            return true
        } catch (exc: Exception) {
            // Every exception is swallowed here, so callers of the enabling path only ever see a
            // Boolean.
            log.error(exc.message)
        }
        return false
    }

    /**
     * Recomputed on each read, so it reflects a file removed or added outside this class.
     */
    override val autostartActive: Boolean
        get() = isAutostartActive()
}
