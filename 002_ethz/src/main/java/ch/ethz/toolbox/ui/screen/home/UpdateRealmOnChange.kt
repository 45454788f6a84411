package ch.ethz.toolbox.ui.screen.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ch.ethz.toolbox.backend.http.ClientLocal
import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.RealmMetadata
import ch.ethz.toolbox.realm.evalManualApprovalStatus
import java.util.concurrent.CancellationException

// Updates selected realm details and manual approval status when selection changes.
suspend fun updateRealmOnChange(
    realm: MutableState<Realm?>,
    screen: ProfileScreen,
    manualApprovalStatus: MutableState<ManualApprovalStatus>,
    hasValidCertificate: MutableState<Boolean>,
    model: ProfileScreenModel,
    errorMessage: MutableState<String>,
    realmList: State<List<Realm>?>,
    realmSelected: MutableState<String>,
    realmMetadataList: State<List<RealmMetadata>?>,
    clientLocal: State<ClientLocal?>
) {
    try {
        // 1. Get the realm object EXPLICITLY from realmList
        val realmFoundByName =
            realmList.value?.firstOrNull { it.realm == realmSelected.value }

        // 2. Get the realm metadata entities from realmMetadataList and update
        realm.value = screen.mergeRealmMetadata(
            realmFound = realmFoundByName,
            realmMetadataList = realmMetadataList.value,
            hasWlan = clientLocal.value?.wlanInterfacesPresent,
            hasLan = clientLocal.value?.lanInterfacesPresent
        )

        // 3. Update manual approval
        val currentRealms = realm.value ?: return
        // Returns early when merging yields no realm, so the approval status and certificate flag
        // keep their previous values.
        manualApprovalStatus.value = evalManualApprovalStatus(currentRealms)

        // 4. Check whether a valid certificate exists for the realm
        hasValidCertificate.value =
            model.hasValidCertificate(realm = (realm.value ?: return).realm)

    } catch (ce: CancellationException) {
        // Cancellation is rethrown so an interrupted change is not reported as a failure.
        throw ce
    } catch (e: Exception) {
        model.log.error("error in realm-change:", e)
        // The same message is shown whichever step threw, including the certificate check.
        errorMessage.value = "Failed to change Realm (mergeRealmMetadata)"
    }
}
