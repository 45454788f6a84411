package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.ProcessFinder
import org.slf4j.LoggerFactory

/**
 * Class that searches for processes for the OSx device
 *
 * @property commandExecutor the CommandExecutor implementation for executing commands
 * @property log the Logger instance
 */
class OsxProcessFinder(
    val commandExecutor: CommandExecutor = OsxCommandExecutor()
) : ProcessFinder {
    private val log = LoggerFactory.getLogger(OsxProcessFinder::class.java)

    /**
     * Checks if the process with the given name is running.
     *
     *
     * @param name The name of the process to check.
     *
     * @return True if a process with a matching name is found, false if no process is found, or null if an error occurred.
     */
    override fun isProcessRunning(name: String): Boolean? {
        // search for running processes
        val command = listOf(
            "sh", "-c", "ps -A | grep \"$name\""
        )
        // The exit code is the exit code of grep, the last command in the pipeline. It is 1 when
        // no line matched, so "not found" returns null rather than false.
        val (psCode, psOut) = commandExecutor.runUnprivilegedCmd(
            command
        )

        // check if command succeeded
        if (psCode != 0) {
            log.error("failed to run command $command)")
            return null
        }

        // filter pids
        val nessusPattern =
            """^\s*(?<pid>\d+).+($name).*$""".toRegex(RegexOption.MULTILINE)

        // The name is put into the regex unescaped, so metacharacters in it are treated as pattern
        // syntax. A line matches only if a pid comes before the name.
        nessusPattern.find(psOut).let { result ->
            if (result != null) {
                log.info("found $name with pid ${result.groups["pid"]?.value}")
                // This is true whenever a match exists, because the pid group needs at least one
                // digit.
                return !result.groups["pid"]?.value.isNullOrEmpty()
            } else {
                log.info("didn't find process $name")
                return false
            }
        }
    }

    /**
     * Checks if a task with the given name is scheduled.
     *
     *
     * @param name The name of the task.
     * @param prompt The prompt for the user.
     *
     * @return true if the task is scheduled, false otherwise.
     */
    override fun isTaskScheduled(name: String, prompt: String?): Boolean {
        // ls all user schedule files
        val commandLs = listOf(
            "ls",
            "-lah",
            System.getProperty("user.home") + "/Library/LaunchAgents",
            "/Library/LaunchAgents",
            "/Library/LaunchDaemons/"
        )

        // The exit code is ignored. If one directory is missing, ls fails, but the entries of the
        // others are still searched.
        val lsOut = commandExecutor.runUnprivilegedCmd(
            commandLs
        ).second

        // The name may match anywhere in a line, including the per-directory header lines that ls
        // prints when it is given several paths.
        val schedulePattern =
            """^.*($name).*$""".toRegex(RegexOption.MULTILINE)

        schedulePattern.findAll(lsOut).let { result ->
            if (result.count() > 0) {
                log.info("found ${result.count()} plist file(s) for $name")
                return true
            } else {
                log.info("didn't find plist file for $name")
                return false
            }
        }
    }
}
