/*
 * Runs Windows shell commands for CommandExecutor, either directly through ProcessBuilder or
 * elevated through PowerShell Start-Process with RunAs. For an elevated run, runPrivilegedCmd
 * writes a batch script that sends the command's output and exit code into temporary files, then
 * reads those files back after the elevated process ends. runPrivilegedCmdsCondensed packs several
 * commands into one batch and hands a call of it to runPrivilegedCmd, so a single elevation covers
 * them all. runUnprivilegedCmdUncoupled uses runUnprivilegedCmd to register a one-shot scheduled
 * task that starts the command about three seconds later. Each run tags its log lines with a short
 * random id.
 */
package ch.ethz.toolbox.device.win

import ch.ethz.toolbox.device.CommandExecutor
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import kotlin.io.path.readText
import kotlin.io.path.writeText

class WinCommandExecutor : CommandExecutor {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    override val isAllowedToRunPrivileged: Boolean =  true

    /**
     * Four hex characters of a random UUID serve only to match related log lines and can repeat.
     */
    private fun newLogIdentifier(): String {
        val id = UUID.randomUUID()
        return id.toString().substring(0, 4)
    }

    /**
     * Doubles single quotes so the value stays inside a PowerShell single-quoted string.
     */
    private fun escapePs(value: String?): String? = value?.replace("'", "''")

    /*
     * Writes the commands into one temporary batch script and runs it privileged, returns the exit code and output.
     * Returns only the exit code of the last statement in the script.
     */
    @Suppress("SameParameterValue")
    override fun runPrivilegedCmdsCondensed(
            commands: List<String>, prompt: String?): Pair<Int, String> {

        val condensedScript = Files.createTempFile(null, ".bat")

        // Batch lines are joined with CRLF, and @echo off keeps the command echo out of the
        // captured output.
        val command = commands.joinToString("\r\n")
        condensedScript.writeText("""
                @echo off
                $command
                exit /b %errorlevel%
                """.trimIndent())

        // A call of the combined script's path becomes the command that runPrivilegedCmd wraps in its own
        // script.
        return try {
            runPrivilegedCmd("call \"$condensedScript\"", prompt)
        } finally {
            condensedScript.toFile().delete()
        }
    }

    override fun runUnprivilegedCmdUncoupled(
        name: String?,
        command: String, arguments: String?): Pair<Int, String> {
        // -Force replaces any task with the same name, and a null name interpolates as
        // "ETH_Toolbox_null"; the -Argument part is added only when arguments is not null.
        val commandPs = "Register-ScheduledTask -TaskName 'ETH_Toolbox_${escapePs(name)}' " +
                "-Action (New-ScheduledTaskAction -Execute '${escapePs(command)}'${if (arguments != null) " -Argument '${escapePs(arguments)}'" else ""}) " +
                "-Trigger (New-ScheduledTaskTrigger -Once -At ((Get-Date).AddSeconds(3))) " +
                "-Settings (New-ScheduledTaskSettingsSet -AllowStartIfOnBatteries -StartWhenAvailable) " +
                "-Force"
        val commandList = listOf("powershell.exe", "-NoProfile", "-Command", commandPs)

        // The result reflects the task registration, not the scheduled command, which has not run
        // yet.
        return runUnprivilegedCmd(commandList)
    }


    private fun userInfoPrompt(
        prompt: String
    ): Boolean {
        // One trailing period is dropped so that "Install cert." becomes "Install cert. Please
        // accept the following privilege request."
        val cleanPrompt = if (prompt.endsWith(".")) prompt.dropLast(1) else prompt
        val printPrompt = "$cleanPrompt. Please accept the following privilege request."
        val cmdPrompt = """powershell.exe -NoProfile -Command "Add-Type -AssemblyName PresentationFramework; [System.Windows.MessageBox]::Show('${escapePs(printPrompt)}', 'ETH Toolbox Admin Request', [System.Windows.MessageBoxButton]::OKCancel, [System.Windows.MessageBoxImage]::Information, [System.Windows.MessageBoxResult]::OK, [System.Windows.MessageBoxOptions]::DefaultDesktopOnly)""""

        val promptBuilder = ProcessBuilder(listOf("cmd.exe", "/c", cmdPrompt))
        val promptProc = promptBuilder.start()
        val exitCode = promptProc.waitFor()
        val output = BufferedReader(InputStreamReader(promptProc.inputStream)).use { it.readText().trim() }
        log.debug("userInfoPrompt ended with {}: {}", exitCode, output)
        // MessageBox::Show prints its result, so Cancel, an error or empty output all count as
        // declined.
        return (output == "OK")
    }

    override fun runPrivilegedCmd(
        command: String, prompt: String?
    ): Pair<Int, String> {
        val cmdLogIdentifier = newLogIdentifier()
        var tempOutput: Path? = null
        var tempExitCode: Path? = null
        var tempScript: Path? = null

        try {
            // The files are created inside try, so a creation failure also ends in the catch and
            // finally blocks.
            tempOutput = Files.createTempFile(null, null)
            tempExitCode = Files.createTempFile(null, null)
            tempScript = Files.createTempFile(null, ".bat")

            log.debug(
                "[$cmdLogIdentifier] creating temporary command file for command execution: {}: {}", tempScript, tempScript
            )

            // Inside the elevated shell, stdout and stderr go to tempOutput and the command's
            // errorlevel goes to tempExitCode.
            tempScript.writeText("""
                @echo off
                $command > "$tempOutput" 2>&1
                echo %errorlevel% > "$tempExitCode"
                exit /b %errorlevel%
                """.trimIndent())

            // The prompt comes after the script is written but before elevation, and finally still
            // deletes the files when the user declines.
            if (prompt != null && !userInfoPrompt(prompt)) {
                return Pair(1, "User declined the admin password")
            }

            // -Wait blocks until the elevated cmd exits, so both files are complete when they are
            // read.
            val cmds = listOf(
                "powershell.exe", "-NoProfile",
                "Start-Process", "cmd.exe",
                "-ArgumentList", "'/c $tempScript'",
                "-Wait", "-Verb", "RunAs"
            )
            log.debug("[$cmdLogIdentifier] executing privileged: {}", cmds)
            val processBuilder = ProcessBuilder(cmds)
            processBuilder.redirectErrorStream(true)
            val process = processBuilder.start()
            // This is the exit code of PowerShell, not of the command.
            val exitCode = process.waitFor()

            val output = tempOutput.readText()
            // the batch "echo" writes the code followed by a space and a line break
            val realExitCode = tempExitCode.readText().trim().toIntOrNull()
            log.debug(
                "[$cmdLogIdentifier] runPrivilegedCmd: process ended with code sub-process {} / powershell: {}",
                realExitCode, exitCode, output
            )

            // An empty or unparsable exit-code file, as when the script never ran, falls back to
            // PowerShell's code.
            return Pair(realExitCode ?: exitCode, output)
        } catch (ex: Exception) {
            log.error("[$cmdLogIdentifier] error while executing command [{}]", command, ex)
            // Any exception yields code 666 with empty output.
            return Pair(666, "")
        } finally {
            // Each file is deleted null-safely because creation may have stopped partway.
            tempScript?.toFile()?.delete()
            tempOutput?.toFile()?.delete()
            tempExitCode?.toFile()?.delete()
        }
    }

    override fun runUnprivilegedCmd(command: List<String>
    ): Pair<Int, String> {

        val cmdLogIdentifier = newLogIdentifier()

        return try {
            val processBuilder = ProcessBuilder(command)
            processBuilder.redirectErrorStream(true)
            log.debug("[$cmdLogIdentifier] executing unprivileged: {}", command)
            val process = processBuilder.start()
            // Stderr is merged into stdout, and the whole stream is read before waitFor.
            val output = BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                reader.readText().trim()
            }
            val exitCode = process.waitFor()
            log.debug("[$cmdLogIdentifier] runUnprivilegedCmd: process ended with code {}: {}", exitCode, output)
            Pair(exitCode, output)
        } catch (e: Exception) {
            log.error("[$cmdLogIdentifier] runUnprivilegedCmd: failed to execute or read output: " + e.message)
            e.printStackTrace()
            // A launch or read failure returns code 1 with empty output, the same result as a
            // command that exits with 1 and prints nothing.
            Pair(1, "")
        }
    }
}
