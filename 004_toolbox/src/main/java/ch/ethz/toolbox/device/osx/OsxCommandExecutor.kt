package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.CommandExecutor
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import kotlin.io.path.absolutePathString
import kotlin.io.path.createTempFile
import kotlin.io.path.writeText
import org.slf4j.LoggerFactory

/**
 * An executor for commands specific to macOS.
 *
 * This class provides functionalities to run commands with or without elevated privileges on the user's macOS system.
 */
class OsxCommandExecutor : CommandExecutor {
    private val log = LoggerFactory.getLogger(OsxCommandExecutor::class.java)

    /**
     * Execute an unprivileged command.
     *
     * @param command The list of strings that represent the command and its arguments.
     * @return A Pair of integer and string that represent the exit code of the command and the output of the command respectively.
     */
    override fun runUnprivilegedCmd(command: List<String>): Pair<Int, String> {
        return try {
            log.debug("start of command execution: {}", command)

            val process = ProcessBuilder(command).start()
            val stdOutReader = BufferedReader(InputStreamReader(process.inputStream))
            val stdErrReader = BufferedReader(InputStreamReader(process.errorStream))

            val stdOut = StringBuilder()
            val stdErr = StringBuilder()

            // Both streams are drained on their own threads while the process runs, so neither
            // pipe can fill up and stall the child.
            val stdOutThread = Thread {
                var line: String?
                while (stdOutReader.readLine().also { line = it } != null) {
                    stdOut.append(line).append('\n')
                }
            }

            val stdErrThread = Thread {
                var line: String?
                while (stdErrReader.readLine().also { line = it } != null) {
                    stdErr.append(line).append('\n')
                }
            }

            stdOutThread.start()
            stdErrThread.start()

            val exitCode = process.waitFor()
            // Joined after waitFor so the builders hold all output before they are read.
            stdOutThread.join()
            stdErrThread.join()

            // Trimmed stdout and stderr are joined with no separator, e.g. "ok" and "warn" give
            // "okwarn".
            val output = stdOut.toString().trim() + stdErr.toString().trim()
            log.info("process ended with code {}: {}", exitCode, output)
            exitCode to output
        } catch (ex: Exception) {
            log.error("error while executing command [{}]", command, ex)
            // Any exception is reported as exit code 1 with empty output.
            1 to ""
        }
    }


    override fun runUnprivilegedCmdUncoupled(
        name: String?,
        command: String,
        arguments: String?,
    ): Pair<Int, String> {
        return try {
            val updateScript = createTempFile(
                prefix = null,
                suffix = ".sh"
            )
            // The command runs only after a 3 second sleep, so the caller can exit first. Its
            // output is discarded, and the returned pair only says that the script started.
            updateScript.writeText (
                "sleep 3\n$command".trimIndent()
            )
            updateScript.toFile().setExecutable(true)
            Runtime.getRuntime().exec(arrayOf("/bin/sh", "-c", "\"$updateScript\" > /dev/null 2>&1"))
            log.debug("started of uncoupled command script: "  + updateScript.absolutePathString())
            0 to "Script started"
        } catch (e: Exception) {
            1 to "Error: ${e.message}"
        }
    }

    override fun runPrivilegedCmdsCondensed(
        commands: List<String>,
        prompt: String?
    ) : Pair<Int, String> {
        val condensedScript = createTempFile(
            prefix = null,
            suffix = ".sh"
        )
        // One command per line in a zsh script; the script's path becomes the command handed to
        // runPrivilegedCmd.
        val command = commands.joinToString("\n")
        // discard the standard output of the last command
        condensedScript.writeText("#!/bin/zsh\n$command > /dev/null")
        condensedScript.toFile().setExecutable(true)
        return this.runPrivilegedCmd(condensedScript.toString(), prompt)
    }

    val sapPrivilegesExecutable: String?
        /**
         * Find SAPs privileges executable on the user's system.
         *
         * macOS executable to check if the application has admin privileges.
         * @return The path to the PrivilegesCLI command if found, null otherwise.
         */
        get() {
            // Two install layouts are probed and the first match wins. The getter has no backing
            // field, so the files are checked again on every access.
            val privilegesV1 = "/Applications/Privileges.app/Contents/Resources/PrivilegesCLI"
            if (File(privilegesV1).exists()) {
                return privilegesV1
            }
            val privilegesV2 = "/Applications/Privileges.app/Contents/MacOS/PrivilegesCLI"
            if (File(privilegesV2).exists()) {
                return privilegesV2
            }
            return null
        }


    /**
     * Check if the user already has admin rights on the system according to SAP Privileges.
     *
     * @param sapPrivilegesExecutable The path to the SAP Privileges executable.
     * @return Boolean indicating if the user has admin rights.
     */
    private fun sapPrivilegesAdminRightsGiven(sapPrivilegesExecutable: String): Boolean {
        val cmd = listOf(
            sapPrivilegesExecutable,
            "--status"
        )
        val (privilegesCode, privilegesOut) = this.runUnprivilegedCmd(cmd)
        if(privilegesCode != 0) {
            log.error("could not check privileges status: {}: {}", privilegesCode, privilegesOut)
            return false
        }
        val adminRightsPattern = Regex("User (?<username>\\w+) has admin", RegexOption.MULTILINE)
        return adminRightsPattern.find(privilegesOut) != null
    }

    override fun isAllowedToRunPrivileged(): Boolean {
        // A machine without the Privileges executable counts as allowed.
        if (sapPrivilegesExecutable == null) {
            log.info("no SAP Privileges executable found, ignoring")
            // return ok anyway
            return true
        }
        val sapPrivilegesExecutable = sapPrivilegesExecutable!!
        // If the status check says admin, nothing else runs; otherwise rights are requested with
        // --add.
        if (!sapPrivilegesAdminRightsGiven(sapPrivilegesExecutable)) {
            log.info("sap privileges: no admin rights, trying to get some")
            val cmd = listOf(
                this.sapPrivilegesExecutable!!,
                "--add"
            )
            val (privilegesCode, privilegesOut) = this.runUnprivilegedCmd(cmd)
            if(privilegesCode != 0) {
                log.error("could not get admin privileges: {}: {}", privilegesCode, privilegesOut)
                return false
            }
            // Looser than the status pattern: any text may stand around "has" before "admin".
            val adminRightsPattern = Regex("User (?<username>\\w+) .*has.* admin", RegexOption.MULTILINE)
            return adminRightsPattern.find(privilegesOut) != null
        }
        return true
    }

    /**
     * Execute a privileged command (requires admin privileges).
     *
     * @param command The command string that needs to be executed.
     * @return A Pair of integer and string that represent the exit code of the command and the output of the command respectively.
     */
    override fun runPrivilegedCmd(command: String, prompt: String?): Pair<Int, String> {
        return try {
            // A failed check is only logged; osascript still runs and asks for administrator
            // credentials itself.
            if (!isAllowedToRunPrivileged()) {
                log.warn("could not ensure sap privileges: no admin rights")
            }
            val osascriptCommand = arrayOf(
                "osascript",
                "-e",
                "do shell script \"$command\"${if (prompt != null) " with prompt \"$prompt\"" else ""} with administrator privileges",
            )
            val process = ProcessBuilder(*osascriptCommand).start()
            log.info("start of command execution: " + command)
            // get stderr and stdout, but merge them
            var stderr = ""
            val stdErrThread = Thread {
                stderr = process.errorStream.bufferedReader().use { it.readText().trim() }
            }
            stdErrThread.start()
            val stdout = process.inputStream.bufferedReader().use { it.readText().trim() }
            val exitCode = process.waitFor()
            stdErrThread.join()
            // Unlike runUnprivilegedCmd, stderr comes before stdout here.
            exitCode to stderr + stdout
        } catch (ex: Exception) {
            log.error("error while executing command [{}]", command, ex)
            1 to ""
        }
    }
}
