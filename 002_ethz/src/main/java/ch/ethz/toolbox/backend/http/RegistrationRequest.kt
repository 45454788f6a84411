/*
 * Holds one system's registration data (identity, versions, consent, interfaces and agent details)
 * as a serializable record.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * When decoding, interfaces is the only field that may be absent; it then becomes an empty list.
 */
@Serializable
data class RegistrationRequest(
    val systemUuid: String,
    val version: SystemVersion,
    val toolboxVersion: String,
    val hostname: String,
    val systemUser: String,
    val serialNumber: String,
    val consent: Boolean,
    val interfaces: List<InterfaceClient> = emptyList(),
    val nessusAgent: NessusAgentRequest,
    val samAgent: SamAgentRequest
)
