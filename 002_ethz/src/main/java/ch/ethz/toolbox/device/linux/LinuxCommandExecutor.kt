/*
 * Runs shell commands on Linux in three ways: directly from an argument list, from a temporary
 * bash script, or under sudo with a password typed into a Swing dialog. The script-based methods
 * write their commands to a temporary .sh file, pass its path to runUnprivilegedCmd or
 * runPrivilegedCmd, and delete the file in a finally block. Every path returns a pair of exit code
 * and combined output text, with exit code 1 when the command cannot be run. Apart from the
 * logger, no state is kept between calls.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.CommandExecutor
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.file.Files
import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JPasswordField
import kotlin.io.path.absolutePathString
import kotlin.io.path.writeText
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Runs shell commands on Linux, asking for the sudo password in a dialog when privileges are needed
 */
class LinuxCommandExecutor : CommandExecutor {
    private val log: Logger = LoggerFactory.getLogger(this::class.java)
    /**
     * Always true for this class, so callers may use the privileged methods.
     */
    override val isAllowedToRunPrivileged: Boolean = true

    /**
     * Runs a command as the same user as the running process
     * @return the exit code and the trimmed stdout followed by the trimmed stderr
     */
    override fun runUnprivilegedCmd(command: List<String>): Pair<Int, String> {
        return try {
            log.debug("start of command execution: {}, ", command)
            // ProcessBuilder passes the list straight to the program as its arguments, with no
            // shell expansion.
            val process = ProcessBuilder(command).start()
            val stdOutReader = BufferedReader(InputStreamReader(process.inputStream))
            val stdErrReader = BufferedReader(InputStreamReader(process.errorStream))
            val stdOut = StringBuilder()
            val stdErr = StringBuilder()
            // Both streams are drained in parallel so the process cannot block on a full pipe
            val stdOutThread = Thread {
                while (true) {
                    val ln = stdOutReader.readLine() ?: break
                    stdOut.append(ln).append('\n')
                }
            }
            val stdErrThread = Thread {
                while (true) {
                    val ln = stdErrReader.readLine() ?: break
                    stdErr.append(ln).append('\n')
                }
            }
            stdOutThread.start()
            stdErrThread.start()
            // The reader threads end when the process closes its pipes, and joining them ensures
            // both builders are complete before they are read.
            val exitCode = process.waitFor()
            stdOutThread.join()
            stdErrThread.join()
            // stdout comes first and there is no separator, so stdout "a\n" and stderr "b\n" give
            // "ab".
            val output = stdOut.toString().trim() + stdErr.toString().trim()
            log.debug("process ended with code {}: {}", exitCode, output)
            exitCode to output
        } catch (ex: Exception) {
            log.error("error while executing command [{}]", command, ex)
            // Any exception, such as a missing executable, becomes exit code 1 with empty output,
            // and the details go only to the log.
            1 to ""
        }
    }

    override fun runUnprivilegedCmdUncoupled(
        name: String?,
        command: String,
        arguments: String?): Pair<Int, String> {
        val condensedScript = Files.createTempFile(null, ".sh")
        // The trailing exit 0 makes the script's status 0 whatever the command's own status was.
        val cmdScript = "#!/bin/bash\n" +
            command.trim() + "\n" +
            "exit 0\n"
        condensedScript.writeText(cmdScript)
        condensedScript.toFile().setExecutable(true)
        return try { runUnprivilegedCmd(
            listOf(
                "/bin/bash",
                "-c",
                condensedScript.absolutePathString(),
            )
        ) } finally { Files.deleteIfExists(condensedScript) }
    }

    private fun promptSudoPw(
        prompt: String? = "ETH Toolbox asks for sudo password"
    ): CharArray? {
        // Create password dialog
        val cleanPrompt = prompt?.removeSuffix(".")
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
            null,
            panel,
            "ETH Toolbox privilege escalation",
            JOptionPane.OK_CANCEL_OPTION
        )
        // Cancel, or closing the dialog, gives null, which runPrivilegedCmd turns into exit code
        // 1.
        if (returnVal != JOptionPane.OK_OPTION) return null
        // The password is returned as a CharArray so the caller can overwrite it after use.
        return passwordField.password
    }

    override fun runPrivilegedCmd(
        command: String,
        prompt: String?,
    ): Pair<Int, String> {
        val sudoPw = promptSudoPw(prompt)
            ?: return 1 to "no sudo password was provided"
        try {
            // With -S, sudo reads the password from stdin, and bash -c lets the command contain
            // shell syntax.
            val pb = ProcessBuilder("sudo", "-S", "bash", "-c", command)
            log.info("start of command execution: $command")
            val p = pb.start()
            // The newline ends the password line, and use closes stdin afterwards, so the command
            // sees end of input.
            p.outputStream.bufferedWriter().use { bw ->
                bw.write(String(sudoPw))
                bw.newLine()
                bw.flush()
            }
            var stdout = ""
            // stdout is read on its own thread while stderr is read on this one, so neither pipe
            // can fill up and block the process.
            val stdOutThread = Thread {
                stdout = BufferedReader(InputStreamReader(p.inputStream)).use { it.readText().trim() }
            }
            stdOutThread.start()
            val stderr = BufferedReader(InputStreamReader(p.errorStream)).use { it.readText().trim() }
            stdOutThread.join()
            val exitCode = p.waitFor()
            // The password is zeroed on both the success path and the error path.
            sudoPw.fill('\u0000')
            return exitCode to (stderr + stdout)
        } catch (ex: Exception) {
            sudoPw.fill('\u0000')
            log.error("error while executing command [{}]", command, ex)
            return 1 to ""
        }
    }

    override fun runPrivilegedCmdsCondensed(
        commands: List<String>,
        prompt: String?,
    ): Pair<Int, String> {
        val condensedScript = Files.createTempFile(null, ".sh")
        // The commands are joined with newlines, so ["a", "b"] puts "a" and "b" on separate lines.
        // With set -e, the script stops at the first failing command.
        val command = commands.joinToString("\n")
        condensedScript.writeText(
            """
                #!/bin/bash
                set -e
                $command > /dev/null
            """.trimIndent()
        )
        condensedScript.toFile().setExecutable(true)
        return try {
            // The script path becomes the bash -c command under sudo, which is why the executable
            // bit is set above.
            runPrivilegedCmd(condensedScript.toString(), prompt)
        } finally {
            Files.deleteIfExists(condensedScript)
        }
    }
}
