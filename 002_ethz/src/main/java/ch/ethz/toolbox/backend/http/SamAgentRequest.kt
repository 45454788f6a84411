/*
 * Serializable data class whose one field, installed, holds an AgentStatus.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AgentStatus
import kotlinx.serialization.Serializable

@Serializable
data class SamAgentRequest(
    val installed: AgentStatus
)
