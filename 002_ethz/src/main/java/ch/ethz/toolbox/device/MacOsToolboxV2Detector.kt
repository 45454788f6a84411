package ch.ethz.toolbox.device

/**
 * macOS V2 detection. Primary signal: the agent's LaunchAgent plist at
 * `~/Library/LaunchAgents/ch.ethz.toolbox.agent.plist`. Fallback: query
 * `launchctl print gui/$UID/ch.ethz.toolbox.agent` for the registered service.
 * Weakest: the agent socket at
 * `~/Library/Application Support/eth-toolbox-agent/agent.sock`.
 *
 * The commandExecutor only runs fixed `id -u` and `launchctl print
 * gui/<uid>/ch.ethz.toolbox.agent` invocations. User input is never included
 * in the executed command.
 *
 * A registration whose executable is missing is treated as orphaned and
 * skipped in favour of the next source; its description is kept in the result.
 */
class MacOsToolboxV2Detector(
    private val commandExecutor: CommandExecutor,
    private val userHome: String = System.getProperty("user.home"),
    private val fileExists: (String) -> Boolean = ::defaultFileExists,
    private val fileMissing: (String) -> Boolean = ::defaultFileMissing,
    private val readFile: (String) -> String? = ::defaultReadFile,
) : ToolboxV2Detector {

    override fun detect(): ToolboxV2Detection {
        // Holds the first orphaned registration's description and is returned with any later
        // detection, and with a negative result too.
        var orphan: String? = null

        // Primary: plist on disk. Read it and verify the executable before
        // trusting it, so a plist registering a path that doesn't exist
        // doesn't count as a detection.
        val plistPath = "$userHome/Library/LaunchAgents/ch.ethz.toolbox.agent.plist"
        if (fileExists(plistPath)) {
            val program = readFile(plistPath)?.let(ToolboxV2Registration::plistProgram)
            when (val check = checkRegistration("LaunchAgent plist $plistPath", program, fileMissing)) {
                is RegistrationCheck.Present -> return ToolboxV2Detection(true, check.marker)
                is RegistrationCheck.Orphaned -> orphan = check.description
            }
        }

        // Fallback: ask launchctl for the registered service, checked like the
        // plist. An orphan found earlier takes precedence.
        val (uidStatus, uidOutput) = commandExecutor.runUnprivilegedCmd(listOf("id", "-u"))
        // A failing or empty `id -u` skips launchctl entirely, leaving only the socket check.
        if (uidStatus == 0 && uidOutput.isNotBlank()) {
            // Trimming drops the trailing newline from `id` output, so the target reads e.g.
            // `gui/501/ch.ethz.toolbox.agent`.
            val uid = uidOutput.trim()
            val target = "gui/$uid/ch.ethz.toolbox.agent"
            val (exitCode, out) = commandExecutor.runUnprivilegedCmd(listOf("launchctl", "print", target))
            // A non-zero exit from `launchctl print` counts as no registration and falls through
            // to the socket.
            if (exitCode == 0) {
                val program = ToolboxV2Registration.launchctlProgram(out)
                when (val check = checkRegistration("launchctl $target", program, fileMissing)) {
                    is RegistrationCheck.Present -> return ToolboxV2Detection(true, check.marker, orphan)
                    is RegistrationCheck.Orphaned -> if (orphan == null) orphan = check.description
                }
            }
        }
        // Weakest signal: the agent socket.
        val socketPath = "$userHome/Library/Application Support/eth-toolbox-agent/agent.sock"
        // The socket names no executable to verify, so its existence alone is accepted, alongside
        // any orphan.
        if (fileExists(socketPath)) return ToolboxV2Detection(true, "agent socket $socketPath", orphan)
        return ToolboxV2Detection(false, orphanedRegistration = orphan)
    }
}
