/*
 * Holds one realm's profile, approval, network-profile and VPN settings as a kotlinx-serializable
 * data value, with realm and networkProfiles left reassignable.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.backend.http.ClientProfileStatus
import kotlinx.serialization.Serializable

/**
 * Decoding requires id, realm, nacProfileId, nacProfile, vpz, pkiOu and manualApprovalNeeded;
 * every other property falls back to its declared default when absent.
 */
@Serializable
data class Realm(
    val id: Long,
    var realm: String,
    val nacProfileId: Long,
    val nacProfile: String,
    val clientProfileStatus: ClientProfileStatus? = null,
    val vpz: String,
    val pkiOu: String,
    val clientApprovalNeeded: Boolean = false,
    val isClientApproved: Boolean = false,
    val manualApprovalNeeded: Boolean,
    val manualApproval: ManualApproval? = null,
    val manualApprovalEmails: List<String> = emptyList(),
    var networkProfiles: List<NetworkProfile> = emptyList(),
    val vpnCertAuth: Boolean = false,
    val vpnTunnelGroup: String? = null,
    val vpnEnabled: Boolean = false
)
