/*
 * Sends a manual approval request for the realm's profile while isLoading is set, emits
 * RealmsUpdate on success so listeners refresh, and only logs failures.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.backend.http.ManualApprovalCreateRequest
import ch.ethz.toolbox.event.RealmsUpdate
import ch.ethz.toolbox.realm.Realm

import kotlinx.coroutines.delay
import org.slf4j.LoggerFactory

suspend fun createManualApproval(
    isLoading: MutableState<Boolean>,
    components: ManualApprovalComponents,
    realm: Realm,
    requestText: String
) {
    isLoading.value = true
    try {
        // A missing client id makes the non-null assertion throw, and the catch block logs that
        // like any service error.
        components.approvalService.createManualApproval(
            components.clientIdStore.clientId.get()?.clientId!!,
            ManualApprovalCreateRequest(
                profileId = realm.nacProfileId,
                requestText = requestText
            )
        )

        // Notify that the realms were updated
        components.eventBus.emit(RealmsUpdate, true)
    } catch (e: Exception) {
        val errorMessage = e.message ?: "Unable to create manual approval"
        LoggerFactory.getLogger("ManualApproval").error(errorMessage, e)
    }
    finally {
        // Keep the loading state for one second before resetting it
        delay(1000)
        isLoading.value = false
    }
}
