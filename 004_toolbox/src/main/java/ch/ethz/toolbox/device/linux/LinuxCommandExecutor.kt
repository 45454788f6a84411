package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.CommandExecutor
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JPasswordField
import kotlin.io.path.absolutePathString
import kotlin.io.path.createTempFile
import kotlin.io.path.deleteIfExists
import kotlin.io.path.writeText
import org.slf4j.LoggerFactory

class LinuxCommandExecutor : CommandExecutor {

    private val log = LoggerFactory.getLogger(this::class.java)
    private val isAllowedToRunPrivileged = true

    /**
     * Run a command in a unprivileged context.
     *
     * @param command The command to run as a list of strings.
     * @return Return status and output as a pair.
     */
    override fun runUnprivilegedCmd(command: List<String>): Pair<Int, String> {
        return try {
            log.debug("start of command execution: {}, ", command)
            val process = ProcessBuilder(command).start()
            val stdOutReader = BufferedReader(InputStreamReader(process.inputStream))
            val stdErrReader = BufferedReader(InputStreamReader(process.errorStream))

            val stdOut = StringBuilder()
            val stdErr = StringBuilder()

            // Both streams are drained on their own threads while waitFor() blocks, so the child
            // cannot stall on a full stdout or stderr pipe buffer.
            val stdOutThread = Thread {
                var line: String?
                while (stdOutReader.readLine().also { line = it } != null) {
                    stdOut.append(line).append("\n")
                }
            }

            val stdErrThread = Thread {
                var line: String?
                while (stdErrReader.readLine().also { line = it } != null) {
                    stdErr.append(line).append("\n")
                }
            }

            stdOutThread.start()
            stdErrThread.start()

            val exitCode = process.waitFor()
            // Joining after waitFor() ensures the readers have reached end of stream and their
            // appends are visible before the builders are read.
            stdOutThread.join()
            stdErrThread.join()

            // Stdout and stderr are joined with no separator, so "ok" and "warn" give "okwarn".
            val output = stdOut.toString().trim() + stdErr.toString().trim()
            log.info("process ended with code {}: {}", exitCode, output)
            Pair(exitCode, output)
        } catch (ex: Exception) {
            log.error("error while executing command [{}]", command, ex)
            // A launch or I/O failure returns exit code 1 with empty output, the same shape as a
            // failing command.
            Pair(1, "")
        }
    }

    override fun runUnprivilegedCmdUncoupled(
        name: String?,
        command: String,
        arguments: String?
    ): Pair<Int, String> {
        // The command goes into an executable temp script, and bash runs that script's path as its
        // command string.
        val condensedScript = kotlin.io.path.createTempFile(suffix = ".sh").also {
            val cmdScript = "#!/bin/bash\n" + command.trim() + "\nexit(0)\n"
            it.writeText(cmdScript)
            it.toFile().setExecutable(true)
        }
        return try {
            runUnprivilegedCmd(
                listOf<String>(
                    "/bin/bash",
                    "-c",
                    condensedScript.absolutePathString()
                )
            )
        } finally {
            condensedScript.deleteIfExists()
        }
    }

    /**
     * Open a dialog box to prompt the user for the sudo password.
     */
    private fun promptSudoPw(prompt: String? = "ETH Toolbox asks for sudo password"): CharArray? {
        // One trailing period is dropped because the label below appends ". ", so "Read the uuid."
        // shows as "Read the uuid. ".
        val cleanPrompt = if (prompt?.endsWith(".") == true) {
            prompt.dropLast(1)
        } else {
            prompt
        }
        val passwordField = JPasswordField()
        passwordField.echoChar = '*'
        passwordField.columns = 20
        val panel = JPanel()
        panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
        panel.add(JLabel("The ETH Toolbox wants to: "))
        panel.add(JLabel("$cleanPrompt. "))
        panel.add(JLabel("Please enter your sudo password:"))
        panel.add(passwordField)
        val returnVal = JOptionPane.showConfirmDialog(
            null, panel, "ETH Toolbox privilege escalation",
            JOptionPane.OK_CANCEL_OPTION
        )
        // Cancel or closing the dialog yields null, which the caller reports as exit code 1.
        return if (returnVal == JOptionPane.OK_OPTION) {
            passwordField.password
        } else {
            null
        }
    }

    override fun isAllowedToRunPrivileged(): Boolean = isAllowedToRunPrivileged

    /**
     * Run sudo under a privileged context. User provided password might not be stored in your code permanently.
     *
     * @param command The command to run.
     * @param prompt The prompt to show to the user when asking for the password.
     * @return Return status and output as a pair.
     */
    override fun runPrivilegedCmd(
        command: String,
        prompt: String?
    ): Pair<Int, String> {
        // Without a password no process is started.
        val sudoPw: CharArray = promptSudoPw(prompt) ?: return Pair(1, "no sudo password was provided")

        return try {
            val cmd = arrayOf(
                "bash",
                "-c",
                "sudo -S $command",
            )
            val process = ProcessBuilder(*cmd).start()
            log.info("start of command execution: $command")
            // the password is handed to sudo via stdin so it never becomes part of the shell command
            runCatching {
                // Closing the writer after the newline ends sudo's stdin.
                process.outputStream.bufferedWriter().use {
                    it.write(sudoPw)
                    it.write("\n")
                }
            }
            // stderr is drained on its own thread while stdout is read, so a full pipe cannot
            // block the command before it exits.
            var stderr = ""
            val stdErrThread = Thread {
                stderr = BufferedReader(InputStreamReader(process.errorStream)).use { it.readText().trim() }
            }
            stdErrThread.start()
            val stdout = BufferedReader(
                InputStreamReader(process.inputStream)
            ).use { it.readText().trim() }
            val exitCode = process.waitFor()
            stdErrThread.join()
            // The password array is zeroed on both the success and the exception path.
            sudoPw.fill('\u0000')
            Pair(exitCode, stderr + stdout)
        } catch (ex: Exception) {
            sudoPw.fill('\u0000')
            log.error("error while executing command [{}]", command, ex)
            Pair(1, "")
        }
    }

    override fun runPrivilegedCmdsCondensed(
        commands: List<String>,
        prompt: String?
    ): Pair<Int, String> {
        val condensedScript = createTempFile(suffix = ".sh").also {
            // Commands run one per line, and the redirect is attached only to the last line, so
            // only that command's stdout is discarded.
            val command = commands.joinToString("\n")
            it.writeText("#!/bin/bash\n$command > /dev/null")
            it.toFile().setExecutable(true)
        }
        // The script path itself is the command handed to sudo, which is why the file is marked
        // executable.
        return try {
            this.runPrivilegedCmd(condensedScript.toString(), prompt)
        } finally {
            condensedScript.deleteIfExists()
        }
    }
}
