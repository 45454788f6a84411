package ch.ethz.toolbox.device

/**
 * Windows [ToolboxV2Detector]. Looks for the Toolbox 2 agent's scheduled task
 * `ch.ethz.toolbox.agent` and checks its command via [checkRegistration];
 * otherwise falls back to the per-user named pipe
 * `\\.\pipe\eth-toolbox-agent-<user>`:
 * - the task is queried via `schtasks /Query` and its command taken from the
 *   task's XML;
 * - the pipe path is derived from the current user name.
 *
 * [fileExists] / [fileMissing] default to [defaultFileExists] / [defaultFileMissing].
 */
class WindowsToolboxV2Detector(
    private val commandExecutor: CommandExecutor,
    private val userName: String = System.getProperty("user.name").orEmpty(),
    private val fileExists: (String) -> Boolean = ::defaultFileExists,
    private val fileMissing: (String) -> Boolean = ::defaultFileMissing,
) : ToolboxV2Detector {
    override fun detect(): ToolboxV2Detection {
        var orphaned: String? = null

        val task =
            commandExecutor.runUnprivilegedCmd(
                listOf("schtasks", "/Query", "/TN", "ch.ethz.toolbox.agent"),
            )
        // A zero exit code means the task exists; only then is its XML fetched.
        if (task.first == 0) {
            val xml =
                commandExecutor.runUnprivilegedCmd(
                    listOf(
                        "schtasks",
                        "/Query",
                        "/TN",
                        "ch.ethz.toolbox.agent",
                        "/XML",
                    ),
                )
            // A failed XML query leaves the command null for checkRegistration to judge.
            val command = if (xml.first == 0) ToolboxV2Registration.taskCommand(xml.second) else null
            when (
                val check = checkRegistration("scheduled task ch.ethz.toolbox.agent", command, fileMissing)
            ) {
                is RegistrationCheck.Present -> {
                    return ToolboxV2Detection(true, check.marker)
                }

                is RegistrationCheck.Orphaned -> {
                    // An orphaned task does not end detection; its description is carried into the
                    // pipe result.
                    orphaned = check.description
                }
            }
        }

        val pipe = pipePath(userName)
        return if (fileExists(pipe)) {
            ToolboxV2Detection(true, "named pipe $pipe", orphaned)
        } else {
            ToolboxV2Detection(false, null, orphaned)
        }
    }

    companion object {
        /**
         * The named pipe path for [userName]: the domain part (up to the last
         * `\`) is dropped and every character outside `[A-Za-z0-9._-]` is
         * mapped to `_`.
         */
        fun pipePath(userName: String): String {
            // For example "CORP\j.doe@x" keeps "j.doe@x"; a name without a backslash is kept
            // whole.
            val leaf = userName.substringAfterLast('\\')
            // The ranges are ASCII only, so accented or other non-ASCII letters also become '_';
            // "j.doe@x" gives "j.doe_x".
            val sanitized =
                leaf.map { c ->
                    if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' ||
                        c == '.' || c == '_' || c == '-'
                    ) {
                        c
                    } else {
                        '_'
                    }
                }.joinToString("")
            // Raw string keeps the backslashes literal, giving \\.\pipe\eth-toolbox-agent-j.doe_x.
            return """\\.\pipe\eth-toolbox-agent-$sanitized"""
        }
    }
}
