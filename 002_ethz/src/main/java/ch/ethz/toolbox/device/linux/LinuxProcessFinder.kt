/*
 * Reports whether a process is running by searching the output of `ps -e` for a line that starts
 * with a pid and later contains the given name. Scheduled tasks are not checked, so that query
 * always yields null.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.ProcessFinder
import org.slf4j.LoggerFactory

class LinuxProcessFinder(val commandExecutor: CommandExecutor = LinuxCommandExecutor()) : ProcessFinder {
    private val log = LoggerFactory.getLogger(this.javaClass)

    override fun isProcessRunning(name: String): Boolean? {
        val command = listOf("ps", "-e")
        val (psCode, psOut) = commandExecutor.runUnprivilegedCmd(command)
        if (psCode != 0) {
            return null
        }

        // For example, the line "  812 ?  00:00:03 nessusd" with name "nessusd" captures pid 812,
        // so the method returns true.
        val nessusPattern = Regex("""^\s*(?<pid>\d+).+($name).*$""", RegexOption.MULTILINE)
        val result = nessusPattern.find(psOut)
        return if (result != null) {
            val pid = result.groups["pid"]?.value
            log.info("found " + name + " with pid " + pid)
            pid.isNullOrEmpty() == false
        } else {
            log.info("didn't find process " + name)
            false
        }
    }

    override fun isTaskScheduled(name: String, prompt: String?): Boolean? {
        return null
    }
}
