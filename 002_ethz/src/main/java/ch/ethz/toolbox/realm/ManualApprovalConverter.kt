package ch.ethz.toolbox.realm

import ch.ethz.toolbox.backend.http.ManualApprovalResponse

/*
 *   Class responsible to convert the ManualApproval for
 *  easier usage
 * */
class ManualApprovalConverter {

    /*
     * Method to convert the network response into ManualApproval
     * */
    fun convert(request: ManualApprovalResponse): ManualApproval {
        // Arguments are positional, so their order must match ManualApproval's constructor;
        // swapping two fields of the same type would still compile unnoticed.
        return ManualApproval(
            request.id,
            request.profileId,
            request.requestedBy,
            request.requested,
            request.requestText,
            request.approvedBy,
            request.approved,
            request.rejectedBy,
            request.rejected,
            request.approvedUntil,
            request.created,
            request.createdBy,
            request.changed,
            request.changedBy
        )
    }
}
