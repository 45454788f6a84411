/*
 * Reports whether a process or a scheduled task exists by running Windows list commands and
 * searching their text output with a line regex. Both methods return true or false depending on
 * whether a line matches, and null when the command exits with a nonzero code.
 */
package ch.ethz.toolbox.device.win

import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.ProcessFinder
import java.nio.file.Files
import kotlin.io.path.readText
import org.slf4j.LoggerFactory

class WinProcessFinder(val commandExecutor: CommandExecutor) : ProcessFinder {
    private val log = LoggerFactory.getLogger(WinProcessFinder::class.java)

    override fun isProcessRunning(name: String): Boolean? {
        // cmd redirects the tasklist output into a temp file, which is read after the command
        // returns. The finally block deletes the file even if the run or the read throws.
        val tempOutput = Files.createTempFile(null, null)
        val command = listOf("cmd", "/c", "tasklist", ">", tempOutput.toAbsolutePath().toString())
        val (cmdResult, taskList) = try {
            commandExecutor.runUnprivilegedCmd(command) to tempOutput.readText()
        } finally {
            Files.deleteIfExists(tempOutput)
        }
        val (psCode, psOut) = cmdResult
        if (psCode != 0) {
            log.error("failed to get tasklist: $psOut")
            return null
        }

        // name is spliced in as regex syntax and may match anywhere in a line, so "note" also
        // matches a notepad.exe line.
        val nessusPattern = """^.*($name).*$""".toRegex(option = RegexOption.MULTILINE)
        val result = nessusPattern.find(taskList)
        return if (result != null) {
            log.info("isProcessRunning: found $name")
            true
        } else {
            log.info("isProcessRunning: didn't find process $name")
            false
        }
    }

    override fun isTaskScheduled(name: String, prompt: String?): Boolean? {
        val command = "schtasks /Query /FO LIST"
        // This query runs privileged, passing prompt along, and its output is searched directly
        // rather than through a file.
        val (taskCode, taskOut) = commandExecutor.runPrivilegedCmd(command, prompt)
        if (taskCode != 0) {
            log.error("isTaskScheduled: failed to get scheduled task list: $taskOut")
            return null
        }

        val taskPattern = """^.*($name).*$""".toRegex(option = RegexOption.MULTILINE)
        val result = taskPattern.find(taskOut)
        return if (result != null) {
            log.info("isTaskScheduled: found scheduled task $name")
            true
        } else {
            log.info("isTaskScheduled: didn't find scheduled task $name")
            false
        }
    }
}
