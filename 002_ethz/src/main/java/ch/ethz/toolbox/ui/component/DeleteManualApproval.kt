/*
 * Deletes a manual approval by id in the same way as createManualApproval: it sets the flag, calls
 * the service with the stored client id, emits RealmsUpdate on success, logs errors and clears the
 * flag after one second.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.event.RealmsUpdate

import kotlinx.coroutines.delay
import org.slf4j.LoggerFactory

suspend fun deleteManualApproval(
    isDeleting: MutableState<Boolean>,
    components: ManualApprovalComponents,
    manualApprovalId: Long
) {
    isDeleting.value = true
    try {
        components.approvalService.deleteManualApproval(
            components.clientIdStore.clientId.get()?.clientId!!,
            manualApprovalId
        )

        // Reached only when the delete call returned without throwing.
        components.eventBus.emit(RealmsUpdate, true)
    } catch (e: Exception) {
        val errorMessage = e.message ?: "Unable to delete manual approval"
        LoggerFactory.getLogger("ManualApproval").error(errorMessage, e)
    } finally {
        // Keep the deleting state for one second before resetting it
        delay(1000)
        isDeleting.value = false
    }
}
