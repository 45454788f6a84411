/*
 * Renders the full-width install button row, wrapped in a tooltip that explains why the button is
 * disabled. The button and the tooltip read the same caller-owned MutableState holders: the
 * selected realm, the approval status, the certificate flag and the loading flag. The tooltip's
 * cases and the button's enable condition check the same realm, approval and profile rules in the
 * same order. A click launches installProfile in a composition-bound coroutine, passing the realm,
 * the error holder and the callback.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InstallDesktop
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.IconProgressButton

import kotlinx.coroutines.launch

/**
 * The central install button. Launches the install flow in a coroutine when clicked.
 *
 * Shows a tooltip to inform users when the button is disabled why it is disabled.
 */
@Composable
fun InstallProfileButton(
  realm: MutableState<Realm?>,
  isLoadingButton: MutableState<Boolean>,
  onInstallProfile: (realm: Realm) -> Unit,
  errorMessage: MutableState<String?>,
  manualApprovalStatus: MutableState<ManualApprovalStatus?>,
  hasValidCertificate: MutableState<Boolean>,
  arrangement: Arrangement.HorizontalOrVertical = Arrangement.Center,
  buttonLabel: String? = "Install Profile",
) {
  // The scope is remembered across recompositions and is cancelled when this composable leaves the
  // composition, which also cancels any install still running.
  val coroutineScope = rememberCoroutineScope()
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = arrangement,
    verticalAlignment = Alignment.Top
  ) {
    // With SpaceBetween, the weighted spacer takes all free width before the tooltip box, so the
    // button ends up at the trailing edge.
    if (arrangement == Arrangement.SpaceBetween) {
      Spacer(modifier = Modifier.weight(1f))
    }
    TooltipBox(
      positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
      tooltip = {
        PlainTooltip {
          // Only the first matching branch is shown. For example, with status NEEDED,
          // clientApprovalNeeded true, isClientApproved false and no valid certificate, case 2
          // matches; if hasValidCertificate is true, evaluation falls through to the profile
          // checks.
          when {
            // Case 1: Realm not selected
            realm.value == null -> Text("Select a Realm!")

            // Case 2: Manual approval needed but no certificate
            manualApprovalStatus.value == ManualApprovalStatus.NEEDED && !(realm.value!!.clientApprovalNeeded && realm.value!!.isClientApproved) && !hasValidCertificate.value ->
              Text("Write a request for manual approval!")

            // Case 3: Manual approval requested but no certificate yet
            manualApprovalStatus.value == ManualApprovalStatus.REQUESTED && !hasValidCertificate.value ->
              Text("Manual approval is pending!")

            // Case 4: No network profiles selected
            realm.value?.networkProfiles?.none { it.selected.value } ?: return@PlainTooltip ->
              Text("Select at least one network profile!")

            // Case 5: No network profile enabled
            realm.value?.networkProfiles?.none { it.enabled.value } ?: return@PlainTooltip ->
              Text("Read the red alert info!")

            // Default case: Ready to install
            else -> Text("Install profile on your device")
          }
        }
      },
      state = rememberTooltipState()
    ) {
      // Each clause of isEnabled negates one tooltip case, plus the loading flag, which changes
      // only enablement and not the tooltip text. For example, a realm with one profile selected
      // but none enabled gives a disabled button and the hint "Read the red alert info!".
      IconProgressButton(
        icon = Icons.Default.InstallDesktop,
        buttonLabel = buttonLabel,
        isEnabled =
          realm.value != null &&
              !(manualApprovalStatus.value == ManualApprovalStatus.NEEDED && (!(realm.value!!.clientApprovalNeeded && realm.value!!.isClientApproved) && !hasValidCertificate.value)) &&
              !(manualApprovalStatus.value == ManualApprovalStatus.REQUESTED && !hasValidCertificate.value) &&
              realm.value!!.networkProfiles.any { it.selected.value } &&
              realm.value!!.networkProfiles.any { it.enabled.value } &&
              !isLoadingButton.value,
        onClick = { coroutineScope.launch { installProfile(realm, errorMessage, onInstallProfile) } }
      )
    }
  }
}
