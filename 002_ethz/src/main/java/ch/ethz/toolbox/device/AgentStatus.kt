/*
 * Lists the install states an agent can report, plus an unspecified fallback.
 */
package ch.ethz.toolbox.device

enum class AgentStatus {
    INSTALLED,
    INSTALLING,
    UNINSTALLED,
    UNINSTALLING,
    UNSPECIFIED
}
