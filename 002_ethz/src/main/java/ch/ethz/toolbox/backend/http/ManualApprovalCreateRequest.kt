/*
 * Pairs a numeric profile id with free request text for kotlinx serialization.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class ManualApprovalCreateRequest(
    var profileId: Long,
    var requestText: String
)
