package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AgentStatus
import kotlinx.serialization.Serializable

/**
 * Class to serialize the json for the NessusAgentRequest
 */
@Serializable
data class NessusAgentRequest(
    val uuid: String?,
    val version: String?,
    val installed: AgentStatus
)
