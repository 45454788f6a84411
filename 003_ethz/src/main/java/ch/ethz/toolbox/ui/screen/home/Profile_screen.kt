/*
 * Shows a full-width row with an install link wrapped in a tooltip, and starts profile
 * installation for the current realm when the link is clicked. Each recomposition works out
 * whether the link is enabled from the shared realm, approval, certificate and loading states. A
 * click launches installProfile in a coroutine and passes it the realm and errorMessage holders
 * and the onInstallProfile callback. The tooltip reads the same realm, approval and certificate
 * state.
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
fun InstallProfileButton(
    realm: MutableState<Realm?>,
    isLoadingButton: MutableState<Boolean>,
    onInstallProfile: (Realm) -> Unit,
    errorMessage: MutableState<String>,
    manualApprovalStatus: MutableState<ManualApprovalStatus>,
    hasValidCertificate: MutableState<Boolean>,
    arrangement: Arrangement.HorizontalOrVertical = Arrangement.Center,
    buttonLabel: String = "Install Profile"
) {
    // This scope belongs to the composition, so a running installProfile coroutine is cancelled
    // when the button leaves the composition.
    val scope = rememberCoroutineScope()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = arrangement,
        verticalAlignment = Alignment.Top,
    ) {
        // The weighted spacer takes all the free width, which pushes the tooltip button to the
        // row's end.
        if (arrangement == Arrangement.SpaceBetween) {
            Spacer(modifier = Modifier.weight(1f))
        }
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
            tooltip = {
                PlainTooltip {
                    InstallProfileTooltip(
                        realm = realm,
                        manualApprovalStatus = manualApprovalStatus,
                        hasValidCertificate = hasValidCertificate
                    )
                }
            },
            state = rememberTooltipState()
        ) {
            // Installing requires the approval/certificate conditions to hold and
            // at least one selected and one enabled network profile.
            val enabled = realm.value?.let {
                // Example: with NEEDED, clientApprovalNeeded true, isClientApproved false and no
                // valid certificate, the link is disabled. REQUESTED without a certificate also
                // disables it. Otherwise the realm's profile flags and the loading flag decide,
                // and a null realm gives false.
                if (manualApprovalStatus.value == ManualApprovalStatus.NEEDED
                    && !(it.clientApprovalNeeded && it.isClientApproved)
                    && !hasValidCertificate.value) {
                    false
                } else if (manualApprovalStatus.value == ManualApprovalStatus.REQUESTED
                    && !hasValidCertificate.value) {
                    false
                } else it.networkProfiles.any { it.selected.value } && it.networkProfiles.any { it.enabled.value } && !isLoadingButton.value
            } ?: false
            // The keys hold state holders rather than their values, so value changes keep the same
            // lambda, and installProfile reads the current values when it runs.
            val onClick: () -> Unit = remember(scope, realm, onInstallProfile, errorMessage) {{
                scope.launch {
                    installProfile(realm, errorMessage, onInstallProfile)
                }
            }}
            // The link's label defaults to "Install Profile" unless buttonLabel overrides it.
            IconProgressLink(
                icon = Icons.Default.InstallDesktop,
                label = buttonLabel,
                onClick = onClick,
                enabled = enabled
            )
        }
    }
}
