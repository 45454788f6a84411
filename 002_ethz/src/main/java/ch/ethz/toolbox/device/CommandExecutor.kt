package ch.ethz.toolbox.device

// TODO check if we can move that into a common interface

/**
 * The interface for executing commands.
 * This interface must yield reasonable results for any operating system.
 * If not apt, then the implementing OS is not supported.
 *
 * Attention: The implementation must filter the passed command arguments to prevent security risks.
 */
public interface CommandExecutor {
    /**
     * Executes a command with the given arguments.
     * @param command The command to execute as a list of tokens, where the first token is the command and the rest are its arguments.
     * @return A pair containing the exit code and the output of the command.
     */
    public fun runUnprivilegedCmd(command: List<String>): Pair<Int, String>

    /**
     * Executes a command with the given name and arguments in a new process.
     * The command is run without elevated privileges.
     * @param name The name of the process.
     * @param command The command to execute.
     * @param arguments The arguments to pass to the command. These arguments should be validated before being passed to this method.
     * @return A pair containing the exit code and the output of the command.
     */
    public fun runUnprivilegedCmdUncoupled(name: String? = null, command: String, arguments: String? = null): Pair<Int, String>

    /**
     * Executes a system command with elevated privileges.
     * Reverts back to non-elevated privileges after execution.
     * The [prompt] parameter can be used to specify a custom prompt for the privilege elevation, if supported.
     * The [command] parameter should contain the full command to be executed, including arguments.
     * @param command The command to execute.
     * @param prompt An optional prompt for privilege elevation.
     * @return A pair containing the exit code and the output of the command.
     */
    public fun runPrivilegedCmd(command: String, prompt: String? = null): Pair<Int, String>

    /**
     * Executes a list of condensed privileged commands.
     * If we have to use elevated privileges, this method reduces the number of system calls by executing multiple commands in a single elevated session.
     * Commands are executed sequentially, and if one fails, the method stops execution and returns the error.
     * Reverts back to non-elevated privileges after execution.
     * The [prompt] parameter can be used to specify a custom prompt for the privilege elevation, if supported.
     * @param commands The list of commands to execute.
     * @param prompt An optional prompt for privilege elevation.
     * @return A pair containing the exit code and the output of the command.
     */
    public fun runPrivilegedCmdsCondensed(commands: List<String>, prompt: String?): Pair<Int, String>

    /**
     * Checks whether the current environment allows running privileged commands such as pkexec or sudo.
     * True if privileged execution is permitted, false otherwise.
     */
    public val isAllowedToRunPrivileged: Boolean
}
