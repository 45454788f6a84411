/*
 * Serializable data class holding one mutable installed field of type AgentStatus.
 */
package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

@Serializable
data class SamAgentV2(
    var installed: AgentStatus,
)
