/*
 * Shows a row with an install-profile link and a hover tooltip. The link is enabled only when all
 * of these hold: a realm is chosen, the approval and certificate checks pass, at least one network
 * profile is selected and at least one is enabled, and nothing is loading. The tooltip runs the
 * same checks in the same order, minus loading, to name the one that blocks the install. A click
 * launches a coroutine that passes the current realm to the caller's callback, or writes an error.
 * Every input is a caller-held MutableState, so changing any of them recomposes both the enabled
 * flag and the tooltip.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InstallDesktop
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.IconProgressLink

import kotlinx.coroutines.launch

@Composable
internal fun InstallProfileButton(
    realm: MutableState<Realm?>,
    isLoadingButton: MutableState<Boolean>,
    onInstallProfile: (Realm) -> Unit,
    errorMessage: MutableState<String>,
    manualApprovalStatus: MutableState<ManualApprovalStatus>,
    hasValidCertificate: MutableState<Boolean>,
    arrangement: Arrangement.HorizontalOrVertical = Arrangement.Center,
    buttonLabel: String = "Install Profile",
    managedByToolboxV2: Boolean = false
) {
    // This scope is tied to the composition, so a launched install is cancelled if the button
    // leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
        horizontalArrangement = arrangement,
        verticalAlignment = Alignment.Top
    ) {
        // With SpaceBetween there is only one child to spread, so a weight-1 spacer soaks up the
        // free width and pushes the button to the right edge.
        if (arrangement == Arrangement.SpaceBetween) {
            Spacer(modifier = Modifier.weight(1f))
        }

        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                TooltipAnchorPosition.Above
            ),
            tooltip = {
                PlainTooltip {
                    InstallProfileTooltipContent(managedByToolboxV2, realm, manualApprovalStatus, hasValidCertificate)
                }
            },
            state = rememberTooltipState(),
        ) {
            // Example: status NEEDED, clientApprovalNeeded false and no valid certificate gives
            // false at the first inner check. The same case with a valid certificate, or with a
            // client that both needs and has approval, passes on to the profile checks.
            val isEnabled =
                if (managedByToolboxV2 || realm.value == null) false else {
                    // If manualApprovalStatus is NEEDED, the client is not approved and there is no valid certificate, return false
                    if (manualApprovalStatus.value == ManualApprovalStatus.NEEDED &&
                        !(realm.value?.clientApprovalNeeded == true && realm.value?.isClientApproved == true) &&
                        !hasValidCertificate.value) {
                        false
                    } else {
                        // If manualApprovalStatus is REQUESTED and hasValidCertificate is false, return false
                        if (manualApprovalStatus.value == ManualApprovalStatus.REQUESTED &&
                            !hasValidCertificate.value) {
                            false
                        } else {
                            // realm.value was already found non-null above. The selected profile
                            // and the enabled profile do not have to be the same one.
                            realm.value!!.networkProfiles.any { it.selected.value } &&
                                    realm.value!!.networkProfiles.any { it.enabled.value } &&
                                    !isLoadingButton.value
                        }
                    }
                }
            IconProgressLink(
                icon = Icons.Default.InstallDesktop,
                label = buttonLabel,
                onClick = remember(coroutineScope, realm, onInstallProfile, errorMessage) {
                    {
                        coroutineScope.launch {
                            // installProfile does not suspend, so the callback simply runs inside
                            // the launched coroutine.
                            installProfile(realm, errorMessage, onInstallProfile)
                        }
                    }
                },
                enabled = isEnabled
            )
        }
    }
}

/**
 * Tells why the install button is disabled, or what it does. Cases are checked in order and the
 * first match wins.
 */
@Composable
private fun InstallProfileTooltipContent(
    managedByToolboxV2: Boolean,
    realm: MutableState<Realm?>,
    manualApprovalStatus: MutableState<ManualApprovalStatus>,
    hasValidCertificate: MutableState<Boolean>
) {
    when {
        managedByToolboxV2 -> Text("Network profiles on this device are managed by ETH Toolbox V2")

        realm.value == null -> Text("Select a Realm!")

        manualApprovalStatus.value == ManualApprovalStatus.NEEDED &&
                !(realm.value?.clientApprovalNeeded == true && realm.value?.isClientApproved == true) &&
                !hasValidCertificate.value ->
            Text("Write a request for manual approval!")

        manualApprovalStatus.value == ManualApprovalStatus.REQUESTED && !hasValidCertificate.value ->
            Text("Manual approval is pending!")

        // The safe call returns Boolean?, so the == true comparison turns a null result into "no
        // match" and lets the when fall through.
        realm.value?.networkProfiles?.none { it.selected.value } == true ->
            Text("Select at least one network profile!")

        realm.value?.networkProfiles?.none { it.enabled.value } == true ->
            Text("Read the red alert info!")

        else -> Text("Install profile on your device")
    }
}

/**
 * Hands the selected realm to the install callback; without a selected realm nothing is installed
 * and the error is shown instead.
 */
private fun installProfile(
    realm: MutableState<Realm?>,
    errorMessage: MutableState<String>,
    onInstallProfile: (Realm) -> Unit
) {
    // Reading the state once gives a stable, smart-cast local, so the value checked is the same
    // value passed to the callback.
    val selectedRealm = realm.value
    if (selectedRealm == null) {
        errorMessage.value = "Select a Realm!"
        return
    }
    onInstallProfile(selectedRealm)
}
