/*
 * Enumerates client profile states, from no approval needed through manual request, approval,
 * rejection, completion and deletion.
 */
package ch.ethz.toolbox.backend.http

enum class ClientProfileStatus {
    UNSPECIFIED,
    NO_APPROVAL_NEEDED,
    CLIENT_APPROVED,
    MANUAL_REQUESTED,
    MANUAL_APPROVED,
    MANUAL_REJECTED,
    MANUAL_COMPLETED,
    MANUAL_DELETED
}
