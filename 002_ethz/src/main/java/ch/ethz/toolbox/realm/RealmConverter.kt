/*
 * Maps a backend RealmResponse onto the domain Realm, copying plain fields directly and handing
 * the nested manual-approval and network-profile data to the two injected converters. convertList
 * applies the same mapping to each element, keeping input order and length. The class keeps no
 * state beyond its collaborators, so calls need no set order.
 */
package ch.ethz.toolbox.realm

import ch.ethz.toolbox.backend.http.RealmResponse

class RealmConverter(
    private val networkProfilesConverter: NetworkProfilesConverter,
    private val manualApprovalConverter: ManualApprovalConverter
) {

    fun convert(request: RealmResponse): Realm {
        val id = request.id
        val realm = request.realm
        val nacProfileId = request.nacProfileId
        val nacProfile = request.nacProfile
        val clientProfileStatus = request.clientProfileStatus
        val vpz = request.vpz
        val pkiOu = request.pkiOu
        val clientApprovalNeeded = request.clientApprovalNeeded
        val clientApproved = request.isClientApproved
        val manualApprovalNeeded = request.manualApprovalNeeded
        // A null manualApproval stays null; the converter runs only for a present value.
        val manualApproval = request.manualApproval?.let { manualApprovalConverter.convert(it) }
        val manualApprovalEmails = request.manualApprovalEmails
        // Profiles are converted in order; an empty list gives an empty list.
        val networkProfiles = request.networkProfiles.map { networkProfilesConverter.convert(it) }
        val vpnCertAuth = request.vpnCertAuth
        val vpnTunnelGroup = request.vpnTunnelGroup
        val vpnEnabled = request.vpnEnabled
        // Arguments are positional, so they must follow Realm's constructor order; swapping two
        // fields of the same type would still compile.
        return Realm(
            id,
            realm,
            nacProfileId,
            nacProfile,
            clientProfileStatus,
            vpz,
            pkiOu,
            clientApprovalNeeded,
            clientApproved,
            manualApprovalNeeded,
            manualApproval,
            manualApprovalEmails,
            networkProfiles,
            vpnCertAuth,
            vpnTunnelGroup,
            vpnEnabled,
        )
    }

    fun convertList(request: List<RealmResponse>): List<Realm> {
        return request.map { convert(it) }
    }

}
