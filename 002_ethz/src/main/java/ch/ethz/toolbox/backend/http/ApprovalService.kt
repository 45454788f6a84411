/*
 * Suspending contract for creating and deleting manual approvals scoped by client id; creation may
 * return null.
 */
package ch.ethz.toolbox.backend.http

interface ApprovalService {
  suspend fun createManualApproval(
    clientId: Long,
    manualApprovalCreateRequest: ManualApprovalCreateRequest,
  ): ManualApprovalResponse?
  suspend fun deleteManualApproval(clientId: Long, manualApprovalId: Long)
}
