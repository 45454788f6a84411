package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.CommandExecutor
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.file.Files
import kotlin.io.path.writeText
import org.slf4j.LoggerFactory

/**
 * Class that executes and manages commands for the OSx device
 *
 * @property log the logger instance for logging.
 * @constructor creates an instance of OsxCommandExecutor.
 */
class OsxCommandExecutor : CommandExecutor {
    /**
     * This is always true for this device.
     */
    override val isAllowedToRunPrivileged: Boolean = true;

    private val log = LoggerFactory.getLogger(OsxCommandExecutor::class.java)

    /**
     * Executes the given command and returns its output.
     *
     *
     * @param command The command to be executed.
     *
     * @return A Pair containing the exit status code and the output string of the command.
     * The exit status code is a non-zero value if the command fails.
     */
    override fun runUnprivilegedCmd(command: List<String>): Pair<Int, String> {
        return try {
            log.debug("start of command execution: {}", command)

            val process = ProcessBuilder(command).start()

            // set up readers for stdout and stderr
            val stdOutReader = BufferedReader(InputStreamReader(process.inputStream))
            val stdErrReader = BufferedReader(InputStreamReader(process.errorStream))

            // prepare builders for stdout and stderr
            val stdOut = StringBuilder()
            val stdErr = StringBuilder()

            // start reading streams
            val stdOutThread = Thread {
                while (true) {
                    val line = stdOutReader.readLine() ?: break
                    stdOut.append(line).append('\n')
                }
            }
            val stdErrThread = Thread {
                while (true) {
                    val line = stdErrReader.readLine() ?: break
                    stdErr.append(line).append('\n')
                }
            }

            // Both streams are drained on their own threads so that a full pipe cannot block the
            // process while waitFor waits.
            stdOutThread.start()
            stdErrThread.start()

            // wait for the process
            val exitCode = process.waitFor()

            // wait for stream threads to end
            stdOutThread.join()
            // Joining after waitFor makes sure both builders are complete and visible before they
            // are read.
            stdErrThread.join()

            // trim and join stdout and stderr
            val output = stdOut.toString().trim() + stdErr.toString().trim()

            // Stdout and stderr are joined with no separator. For example, "ok" and "warn" become
            // "okwarn".
            log.debug("process ended with code {}: {}", exitCode, output)
            Pair(exitCode, output)
        } catch (ex: Exception) {
            log.error("error while executing command [{}]", command, ex)
            // Any exception gives code 1 and empty output, so callers cannot tell a failed start
            // from a command that exited with 1.
            Pair(1, "")
        }
    }

    /**
     * Executes the given command in an uncoupled manner and returns whether it was started.
     *
     *
     * @param command The command written to the script that is executed.
     *
     * @return A Pair containing the status code and a message.
     * The status code is a non-zero value if the script could not be started.
     */
    override fun runUnprivilegedCmdUncoupled(name: String?, command: String, arguments: String?): Pair<Int, String> {
        // Code 0 only means the script was launched. The outcome of the command itself is never
        // reported.
        return try {
            // create temporary script to run functionality
            val updateScript = Files.createTempFile(null, ".sh")
            // The script waits three seconds before the command runs, so the call returns well
            // before the command starts.
            updateScript.writeText(
                "sleep 3\n$command".trimIndent()
            )
            // The shell runs the script file directly, so it must be executable.
            updateScript.toFile().setExecutable(true)

            // run script with disconnected streams
            Runtime.getRuntime().exec(arrayOf("/bin/sh", "-c", "\"${updateScript}\" > /dev/null 2>&1"))
            log.debug("started of uncoupled command script: " + updateScript.toAbsolutePath().toString())

            // return code and msg
            Pair(0, "Script started")
        } catch (e: Exception) {
            // return code and msg
            Pair(1, "Error: ${e.message}")
        }
    }

    /**
     * Executes multiple privileged commands concatenated as one command.
     *
     * @param commands The list of commands to be executed.
     * @param prompt The prompt for the privileged user.
     *
     * @return a Pair containing the exit status and output.
     *
     * @throws NotImplementedError this function is no longer used. Now we use the privileged helper.
     */
    override fun runPrivilegedCmdsCondensed(commands: List<String>, prompt: String?): Pair<Int, String> {
        // use privileged helper instead
        TODO("migrated to privileged helper")
    }

    /**
     * Runs a privileged command on the user's system.
     *
     * @param command The command to be executed.
     * @param prompt The prompt to be displayed to the user.
     *
     * @return a Pair containing the exit status and output.
     *
     * @throws NotImplementedError this function is no longer used. Now we use the privileged helper.
     */
    override fun runPrivilegedCmd(command: String, prompt: String?): Pair<Int, String> {
        // use privileged helper instead
        TODO("migrated to privileged helper")
    }
}
