/*
 * Draws two collapsible sections under a realm's profile view: a "Permission" row for manual
 * approval, and an "Advanced Settings" row that reveals the realm's network profiles. The
 * permission section opens on its own when approval is still needed now. While it shows the
 * pending state, it asks the approval components to refresh their status. The advanced section
 * lists the profiles in a scrollable lazy list. On Linux-family systems it puts a password-storage
 * option first if any profile keeps a secret. Expansion flags live here, while approval,
 * certificate and password-store state belong to the caller.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter2
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.Realm

/** Collapsible permission row and advanced settings section with the realm's network profiles. */
@Composable
fun ExpandableList(
    model: ProfileScreenModel,
    realm: Realm,
    manualApprovalStatus: MutableState<ManualApprovalStatus>,
    hasValidCertificate: MutableState<Boolean>,
    linuxPasswordStore: MutableState<LinuxPasswordStore>,
) {
    // Owned here and handed to ManualApprovalSection, so the dialog's open flag survives
    // recomposition and collapsing the section.
    val showRequestDialog = remember { mutableStateOf(false) }

    // Remembered outside AnimatedVisibility, so the LazyColumn and the scrollbar share one state
    // and the scroll position is kept while the section is collapsed.
    val listState = rememberLazyListState()

    // Example: status NEEDED, no valid certificate and realm.clientApprovalNeeded false gives
    // true; with clientApprovalNeeded true and isClientApproved() true it gives false.
    val needsApprovalNow =
        (manualApprovalStatus.value == ManualApprovalStatus.NEEDED && !hasValidCertificate.value) &&
            (!realm.clientApprovalNeeded || !realm.isClientApproved())
    val needsPermissionSection = manualApprovalStatus.value != ManualApprovalStatus.NOT_NEEDED
    // Keyed on the status, so a status change resets the flag to needsApprovalNow, while user
    // toggles stick as long as the status stays the same.
    val permissionExpanded = remember(manualApprovalStatus.value) {
        mutableStateOf(needsApprovalNow)
    }

    //Advanced Settings is hidden by default
    val advancedExpanded = remember { mutableStateOf(false) }

    // Collapsible permission section, shown unless manual approval is not needed
    if (needsPermissionSection) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { permissionExpanded.value = !permissionExpanded.value }
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "Permission", style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.weight(1f))
                Icon(
                    imageVector = if (permissionExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = if (permissionExpanded.value) "Collapse" else "Expand",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            AnimatedVisibility(visible = permissionExpanded.value) {
                // ACCEPTED shows who approved; any other status that reaches here (not NOT_NEEDED)
                // shows the request section.
                if (manualApprovalStatus.value == ManualApprovalStatus.ACCEPTED) {
                    model.manualApprovalComponents.ManualApprovedBySection(realm)
                } else {
                    Column {
                        model.manualApprovalComponents.ManualApprovalSection(realm, showRequestDialog)
                        // Runs once each time this branch enters composition, so every expansion
                        // while not accepted triggers a refresh; collapsing cancels it.
                        LaunchedEffect(Unit) {
                            model.manualApprovalComponents.refreshApprovalStatus()
                        }
                    }
                }
            }
    }

    //Advanced Settings Row
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { advancedExpanded.value = !advancedExpanded.value }
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "Advanced Settings", style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.weight(1f))
        Icon(
            imageVector = if (advancedExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
            contentDescription = if (advancedExpanded.value) "Collapse" else "Expand",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    // Children of Advanced Settings: Linux password storage (if applicable) + Network Profiles
    AnimatedVisibility(visible = advancedExpanded.value) {
        // The OS check is made only while the advanced content is composed.
        val isLinux = OperatingSystem.current in listOf(
            OS.LINUX,
            OS.UBUNTU,
            OS.DEBIAN,
            OS.FEDORA
        )
        // Example: one profile using CERTIFICATE is enough to make this true; a realm with no
        // profiles gives false.
        val hasSecretBackedProfiles = realm.networkProfiles.any {
            it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD ||
                it.authenticationMethod == AuthenticationMethod.CERTIFICATE
        }

        // The Box lets the scrollbar overlay the list's right edge instead of taking a column of
        // its own.
        Box(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                // Linux password storage option — only if a profile needs secret storage
                if (isLinux && hasSecretBackedProfiles) {
                    // A fixed key keeps this item's identity stable when profiles are added or
                    // removed.
                    item(key = "linux_password_store") {
                        linuxPasswordStoreItem(linuxPasswordStore)
                    }
                }
                // Profile ids serve as keys, so they must be unique and must differ from
                // "linux_password_store", because LazyColumn throws on duplicate keys.
                items(realm.networkProfiles, key = { it.id }) { profile ->
                    networkProfileItem(profile, model, realm)
                }
            }
            // Driven by the same listState, so the thumb follows the list's scroll position.
            VerticalScrollbar(
                rememberScrollbarAdapter2(listState),
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}
