/*
 * Manages a per-user launchd agent plist under the home directory's Library/LaunchAgents; a
 * leading tilde in the path is replaced with user.home once, at construction. Reading
 * autostartActive runs a shell pipeline that prints the line after the RunAtLoad key and parses it
 * as true or false. saveAutostart rewrites the whole plist with RunAtLoad set to the requested
 * value, then validates it with plutil and reloads it through launchctl. Privileged commands are
 * used only when the target directory or its parent is not writable.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.UnsupportedFeatureException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Locale
import org.slf4j.LoggerFactory

/**
 * Implementation of [AutostartManager] that works on Mac OS X.
 */
class MacOsAutostartManager constructor(
    private val commandExecutor: CommandExecutor,
    private val informationProvider: OSInformationProvider,
) : AutostartManager {

    /**
     * Logging facility.
     */
    private
    /**
     * Logger named after the runtime class.
     */
    val log = LoggerFactory.getLogger(this::class.java)

    /**
     * The plist file for the autostart (full path, with tilde (~) substituted).
     */
    private val autostartPlistFilePath: Path = Paths.get(
        "~/Library/LaunchAgents/ch.ethz.toolbox.plist".replaceFirst(
            "^~".toRegex(),
            System.getProperty("user.home")
        )
    )


    /**
     * Returns false when the plist is missing. Otherwise it runs grep with -A1 piped into tail -1,
     * which prints the line after RunAtLoad, such as "  <true/>", and parses that line. Any other
     * output throws UnsupportedFeatureException; this includes empty output when the key is
     * absent.
     */
    private fun isAutostartActive(): Boolean {
        log.info("checking RunAtLoad in file $autostartPlistFilePath. File exists? ${Files.exists(autostartPlistFilePath)})")
        if (Files.exists(autostartPlistFilePath)) {
            /** TODO: use a proper XML parser? */

            var command = arrayListOf<String>(
                "/bin/sh", "-c",
                "grep RunAtLoad $autostartPlistFilePath -A1 | tail -1"
            )
            // Only the output text (second) is used; the exit code is ignored.
            var returnValue = commandExecutor.runUnprivilegedCmd(command).second
            // Allows leading whitespace, then requires exactly <true/> or <false/> up to the end
            // of the text; the value is captured in the named group active.
            val AUTOSTART_PATTERN = "^\\s*<(?<active>(true|false))/>$".toRegex()
            val result = AUTOSTART_PATTERN.find(returnValue)
            if (result != null) {
                log.info("returning ${result.groups["active"]?.value.toBoolean()}")
                // "true" gives true and "false" gives false; the pattern admits no other values.
                return result.groups["active"]?.value.toBoolean()
            } else {
                log.info("Unable to determine autostart status")
                throw UnsupportedFeatureException(message = "Unable to determine autostart status")
            }
        } else {
            log.info("plist file $autostartPlistFilePath does not exists, so autostart is probably disabled")
            return false
        }
    }

    /**
     * Steps run in order: ensure the directory exists, unload the old agent, write the file,
     * validate it, enable the agent, then bootstrap it. Returns false if plutil fails. It returns
     * true only when all three launchctl calls print nothing; the file stays written even when
     * false is returned.
     */
    override suspend fun saveAutostart(enabled: Boolean): Boolean {
        log.info("called saveAutostart to set autostart to: $enabled")

        // create the LaunchAgents directory, with privileges if its parent is not writable
        if (Files.isWritable(autostartPlistFilePath.parent.parent)) {
            // Also succeeds when the directory already exists.
            Files.createDirectories(autostartPlistFilePath.parent)
        } else {
            val resMkdir = commandExecutor.runPrivilegedCmd(
                "mkdir ${autostartPlistFilePath.parent}",
                "Create LaunchAgent directory for ETH Toolbox autostart?"
            )
            // The mkdir result is only logged; the method continues either way.
            log.debug("result of mkdir is {}", resMkdir)
        }

        val toolboxExecutable = informationProvider.getToolboxExecutable()
        // RunAtLoad is written as <true/> or <false/> using a locale-independent lowercase, the
        // same form isAutostartActive parses back. The executable is started via open -W, which
        // waits until the app quits.
        val plistValue =
            """<?xml version="1.0" encoding="UTF-8"?>
                            <!DOCTYPE plist PUBLIC "-//Apple//DTD PLIST 1.0//EN" "http://www.apple.com/DTDs/PropertyList-1.0.dtd">
                            <plist version="1.0">
                            <dict>
                              <key>Label</key>
                              <string>ch.ethz.toolbox</string>
                              <key>ProgramArguments</key>
                              <array>
                                <string>/usr/bin/open</string>
                                <string>-W</string>
                                <string>$toolboxExecutable</string>
                              </array>
                              <key>EnvironmentVariables</key>
                              <dict>
                                <key>ETHTB_ENVIRONMENT</key>
                                <string>test</string>
                              </dict>
                              <key>RunAtLoad</key>
                              <${enabled.toString().lowercase(Locale.ROOT)}/>
                             </dict>
                            </plist>
                            """.trimIndent()

        // unload any previously loaded agent before the file is rewritten
        val command = arrayListOf<String>(
            "/bin/sh", "-c",
            "/bin/launchctl unload -w $autostartPlistFilePath"
        )
        // The output of unload is kept only for the final success check.
        val res1 = commandExecutor.runUnprivilegedCmd(command).second

        // check if we have permissions to write to file
        if (!Files.isWritable(autostartPlistFilePath.parent)) {
            // we need to use sudo command to edit file
            commandExecutor.runPrivilegedCmd(
                "touch $autostartPlistFilePath && chown ${System.getProperty("user.name")} $autostartPlistFilePath",
                "Edit ETH Toolbox autostart file?"
            )
        }

        // overwrites any pre-existing file:
        autostartPlistFilePath.toFile().writeText(plistValue)

        // check consistency
        val (plistCode, plistCheck) = commandExecutor.runUnprivilegedCmd(
            arrayListOf(
                "/bin/sh", "-c",
                "/usr/bin/plutil $autostartPlistFilePath"
            )
        )
        // A non-zero exit code from plutil means the file could not be checked at all.
        if (plistCode != 0) {
            log.error("could not check plist file $autostartPlistFilePath")
            return false
        }
        // A valid file makes plutil print the path followed by OK, and the regex requires OK at
        // the very end of the output.
        if (!(".*OK$".toRegex().containsMatchIn(plistCheck))) {
            log.info("plutil failed the check on ${autostartPlistFilePath}")
            return false
        }

        // make sure the ch.ethz.toolbox agent is enabled
        val res2 = commandExecutor.runUnprivilegedCmd(
            arrayListOf(
                "/bin/sh", "-c",
                "/bin/launchctl enable gui/\$(id -u)/ch.ethz.toolbox"
            )
        ).second

        // load the plist file
        val res3 = commandExecutor.runUnprivilegedCmd(
            arrayListOf(
                "/bin/sh", "-c",
                "/bin/launchctl bootstrap gui/\$(id -u) $autostartPlistFilePath"
            )
        ).second

        // Success means no output from unload, enable or bootstrap; any printed text, even a
        // harmless notice, yields false.
        return res1 == "" && res2 == "" && res3 == ""

    }

    /**
     * Recomputed on every read, which runs the shell pipeline each time and can throw the same
     * exception as isAutostartActive.
     */
    override val autostartActive: Boolean
        get() = isAutostartActive()
}
