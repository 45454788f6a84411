/*
 * Carries one realm record, with its NAC profile, client approval and VPN settings, in a form
 * kotlinx.serialization can encode and decode.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, realm, nacProfileId, nacProfile, vpz or pkiOu is absent, while the other
 * fields fall back to their defaults; networkProfiles alone is a var and can be replaced
 * afterwards.
 */
@Serializable
data class RealmResponse(
    val id: Long,
    val realm: String,
    val nacProfileId: Long,
    val nacProfile: String,
    val clientProfileStatus: ClientProfileStatus? = null,
    val vpz: String,
    val pkiOu: String,
    val clientApprovalNeeded: Boolean = false,
    val isClientApproved: Boolean = false,
    val manualApprovalNeeded: Boolean = false,
    val manualApproval: ManualApprovalResponse? = null,
    val manualApprovalEmails: List<String> = listOf(),
    var networkProfiles: List<NetworkProfileResponse> = listOf(),
    val vpnCertAuth: Boolean = false,
    val vpnTunnelGroup: String? = null,
    val vpnEnabled: Boolean = false
)
