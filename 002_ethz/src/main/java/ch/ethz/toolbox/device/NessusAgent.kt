package ch.ethz.toolbox.device

import kotlinx.serialization.Serializable

/**
 * Device information relevant for the Nessus vulnerability scan
 */
@Serializable
data class NessusAgent (
    var uuid: String?,
    var version: NessusVersion?,
    var installed: AgentStatus
)
