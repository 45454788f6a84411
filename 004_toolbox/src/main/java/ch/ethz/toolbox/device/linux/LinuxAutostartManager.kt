/*
 * Turns Linux login autostart on or off by writing or deleting one desktop entry in the user's
 * autostart directory. No state is cached: autostartActive checks whether that file exists each
 * time it is read, so it follows the latest saveAutostart call. Enabling fills two placeholders in
 * a bundled template with fixed install paths, writes the file and sets its permissions. Any
 * failure while enabling is logged and returned as false, while a failure while disabling is
 * logged and rethrown.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.generated.resources.Res
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.PosixFilePermissions
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LinuxAutostartManager : AutostartManager {
    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Paths.get does not expand "~", so the leading tilde is swapped for user.home, e.g. /home/u
     * gives /home/u/.config/autostart/eth-toolbox.desktop.
     */
    private val autostartDesktopFilePath: Path = Paths.get(
        "~/.config/autostart/eth-toolbox.desktop".replaceFirst(
            "^~".toRegex(), System.getProperty("user.home")
        )
    )

    private fun isAutostartActive(): Boolean {
        // The existence check runs once for the log message and again for the result, so the two
        // can differ if the file changes in between.
        log.info("checking for file $autostartDesktopFilePath. File exists? ${Files.exists(autostartDesktopFilePath)})")
        return Files.exists(autostartDesktopFilePath)
    }

    override suspend fun saveAutostart(enabled: Boolean): Boolean {
        log.info("called saveAutostart to set autostart to: $enabled")
        if (!enabled) {
            try {
                // Files.delete throws NoSuchFileException, an IOException, when the file is
                // already gone, so disabling twice reaches the rethrow below.
                Files.delete(autostartDesktopFilePath)
                log.info("deleted $autostartDesktopFilePath")
                return true
            } catch (ex: IOException) {
                log.error(ex.message)
                throw ex
            }
        } else {
            try {
                // The path always has directory parts, so parent is never null here.
                val directory = autostartDesktopFilePath.parent!!
                if (!Files.exists(directory)) {
                    Files.createDirectories(directory)
                }
                if (!Files.isWritable(directory)) {
                    throw IOException("~/.config/autostart is not writeable")
                }


                val bytes = Res.readBytes(
                    "files/linux/autostart/eth-toolbox.desktop"
                )
                var desktopFileTemplate = bytes.decodeToString()
                desktopFileTemplate = desktopFileTemplate.replace("<!-- toolbox_shared_path -->", "/opt/eth-toolbox/lib")
                desktopFileTemplate = desktopFileTemplate.replace("<!-- toolbox_bin_path -->", "/opt/eth-toolbox/bin")

                val file = autostartDesktopFilePath.toFile()
                file.writeText(desktopFileTemplate)
                // Owner gets read, write and execute, group gets read and write, others get read
                // only.
                val permissions = PosixFilePermissions.fromString("rwxrw-r--")
                // This call throws on file systems without POSIX attributes; the catch then
                // returns false although the file was already written.
                Files.setPosixFilePermissions(autostartDesktopFilePath, permissions)

                // Reading autostartActive here checks the disk again, so the log shows whether the
                // file really exists.
                log.info("saved autostart file ${this.autostartActive}")
                return true
            } catch (ex: Exception) {
                log.error(ex.message)
                return false
            }
        }
    }

    override val autostartActive: Boolean get() = this.isAutostartActive()
}
