package ch.ethz.toolbox.device

/**
 * Detects whether the native toolbox agent is active on Linux.
 *
 * Registration check via the systemd user unit:
 * - [RegistrationCheck.Present]: the unit is enabled or its unit file exists AND its
 *   ExecStart binary exists.
 * - [RegistrationCheck.Orphaned]: the unit is registered but its executable is gone;
 *   reported as the orphaned legacy unit.
 *
 * Without a present registration, an existing agent socket in `${XDG_RUNTIME_DIR}` or the
 * config directory marks the agent as active.
 *
 * Environment, filesystem and command access are injectable.
 */
class LinuxToolboxV2Detector(
    private val commandExecutor: CommandExecutor,
    private val userHome: String = System.getProperty("user.home"),
    private val env: (String) -> String? = System::getenv,
    private val fileExists: (String) -> Boolean = ::defaultFileExists,
    private val fileMissing: (String) -> Boolean = ::defaultFileMissing,
    private val readFile: (String) -> String? = ::defaultReadFile
) : ToolboxV2Detector {

    override fun detect(): ToolboxV2Detection {
        var orphanedUnit: String? = null

        val (enabledExit, enabledOut) = commandExecutor.runUnprivilegedCmd(
            listOf("systemctl", "--user", "is-enabled", "eth-toolbox-agent.service")
        )
        // `systemctl is-enabled` exits with 0 only when the unit is enabled.
        val enabledViaSystemd = enabledExit == 0

        // An unset or blank XDG_CONFIG_HOME falls back to ~/.config.
        val configHome = env("XDG_CONFIG_HOME")?.takeIf { it.isNotBlank() } ?: "$userHome/.config"
        val unitPath = "$configHome/systemd/user/eth-toolbox-agent.service"
        val unitFileExists = fileExists(unitPath)

        // An Orphaned result does not return here. It falls through to the socket check, so an
        // orphaned unit is reported together with either outcome.
        if (enabledViaSystemd || unitFileExists) {
            val reference = if (enabledViaSystemd) {
                "systemd user unit eth-toolbox-agent.service (${enabledOut.trim()})"
            } else {
                "systemd unit file $unitPath"
            }
            // ExecStart path: unit file text first, then `systemctl cat` if the unit is enabled.
            val unitText = readFile(unitPath) ?: if (enabledViaSystemd) unitViaSystemctl() else null
            val executablePath = unitText?.let(ToolboxV2Registration::unitExecStart)
            when (val check = checkRegistration(reference, executablePath, fileMissing)) {
                is RegistrationCheck.Present -> return ToolboxV2Detection(
                    installed = true,
                    marker = check.marker
                )
                is RegistrationCheck.Orphaned -> orphanedUnit = check.description
            }
        }

        // An agent socket in the runtime dir (preferred) or the config dir means the agent is active.
        val runtimeDir = env("XDG_RUNTIME_DIR")?.takeIf { it.isNotBlank() }
        // If XDG_RUNTIME_DIR is unset or blank, only the config-dir socket is checked. For
        // example, with /run/user/1000 the runtime path checked is
        // /run/user/1000/eth-toolbox-agent/agent.sock.
        val socketPath = listOfNotNull(
            runtimeDir?.let { "$it/eth-toolbox-agent/agent.sock" },
            "$configHome/eth-toolbox-agent/agent.sock"
        ).firstOrNull { fileExists(it) }

        return if (socketPath != null) {
            ToolboxV2Detection(
                installed = true,
                marker = "agent socket $socketPath",
                orphanedRegistration = orphanedUnit
            )
        } else {
            ToolboxV2Detection(installed = false, orphanedRegistration = orphanedUnit)
        }
    }

    private fun unitViaSystemctl(): String? {
        val (exit, out) = commandExecutor.runUnprivilegedCmd(
            listOf("systemctl", "--user", "cat", "eth-toolbox-agent.service")
        )
        // A failing command or blank output counts as no unit text.
        return if (exit == 0 && out.isNotBlank()) out else null
    }
}
