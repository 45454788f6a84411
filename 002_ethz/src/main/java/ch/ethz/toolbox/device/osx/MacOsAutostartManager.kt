/*
 * Reports and changes whether the toolbox starts at login on macOS, using a launch agent plist in
 * the user's Library folder. Reading autostartActive reads the value after RunAtLoad in that plist
 * and, as a side effect, rewrites the file through saveAutostart when it no longer names the
 * current toolbox executable. Every write goes through the privileged helper client, and a failed
 * write is logged and reported as false rather than thrown.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.UnsupportedFeatureException
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.exists
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory

class MacOsAutostartManager(
    private val commandExecutor: CommandExecutor,
    private val informationProvider: OSInformationProvider,
    private val privilegedHelperClient: MacOsPrivilegedHelperClient
) : AutostartManager {

    private val log = LoggerFactory.getLogger(javaClass)

    companion object {
        private const val AUTOSTART_PLIST_FILE_PATH = "~/Library/LaunchAgents/ch.ethz.toolbox.plist"
    }
    /**
     * The leading ~ is replaced with the user.home property because Paths.get does not expand it;
     * with home /Users/a this gives /Users/a/Library/LaunchAgents/ch.ethz.toolbox.plist.
     */
    private val autostartPlistFilePath: Path = Paths.get(
        AUTOSTART_PLIST_FILE_PATH.replaceFirst("^~".toRegex(), System.getProperty("user.home"))
    )

    private fun fixToolboxPathInPlist(autostartActive: Boolean) {
        // Matches only when the plist contains a string element that starts with the path the
        // information provider currently reports.
        val toolboxPathRegex = "<string>${informationProvider.getToolboxExecutable()}".toRegex(RegexOption.MULTILINE)
        val plistContent = autostartPlistFilePath.toFile().readText()
        // When the path is absent, the plist is regenerated with the autostart state just read,
        // and runBlocking holds the calling thread until saveAutostart finishes.
        if (!toolboxPathRegex.containsMatchIn(plistContent)) {
            // replace the plist file with current path to the toolbox executable
            runBlocking {
                saveAutostart(autostartActive)
            }
        }
    }


    private fun isAutostartActive(): Boolean {
        // check if the plist file exists
        log.info("checking RunAtLoad in file $autostartPlistFilePath. File exists? ${autostartPlistFilePath.exists()}")
        if (autostartPlistFilePath.exists()) {
            // if it exists, extract the autostart flag
            val command = listOf("/bin/sh", "-c", "grep RunAtLoad $autostartPlistFilePath -A1 | tail -1")
            val (_, returnValue) = commandExecutor.runUnprivilegedCmd(command)
            // Without MULTILINE, the pattern must match the whole output, so only leading
            // whitespace is allowed before the tag; $ still matches before the single trailing
            // newline that tail prints.
            val autostartPattern = "^\\s*<(?<active>(true|false))/>$".toRegex()
            autostartPattern.find(returnValue)?.also {
                val autostartActive = it.groups["active"]?.value.toBoolean()
                log.info("returning $autostartActive")
                // also check that the plist contains the correct path to the toolbox executable.
                try {
                    // A failed path check is logged and swallowed so that the status read above is
                    // still returned.
                    fixToolboxPathInPlist(autostartActive)
                } catch (e: Exception)  {
                    log.error("failed to fix toolbox path in plist: ${e.message}")
                }
                return autostartActive
            } ?: run {
                log.info("Unable to determine autostart status")
                // Reached when the output is not a bare boolean tag, for example when RunAtLoad is
                // missing from the plist.
                throw UnsupportedFeatureException(message = "Unable to determine autostart status")
            }

        } else {
            // if it does not exist, then autostart is not set
            log.info("plist file $autostartPlistFilePath does not exists, so autostart is probably disabled")
            return false
        }
    }

    override suspend fun saveAutostart(enabled: Boolean): Boolean {
        log.info("called saveAutostart to set autostart to: $enabled")
        // Returns true only if the helper call completes without throwing.
        return try {
            privilegedHelperClient.setAutostart(enabled)
            true
        } catch (e: Exception) {
            log.error("failed to set autostart via privileged helper: ${e.message}")
            false
        }
    }

    override val autostartActive: Boolean
        get() = isAutostartActive()
}
