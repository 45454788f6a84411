/*
 * Renders the certificate list of the network certificate screen with Compose. CertList sorts the
 * stored certificate containers by key and shows one CertItem for each client certificate, or an
 * empty-state column when there are none. Each CertItem remembers its own UI state: whether the
 * action popup is open, the renew and revoke loading and success flags, and an error message. It
 * passes those MutableStates to renewCertificate and revokeCertificate, launched in the item's
 * coroutine scope. A success flag drives a four-second confirmation text in place of the status
 * chip. ProfilePopup is driven by a MutableState passed in from outside, and the renew path also
 * receives that state.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Comment
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.realm.evalManualApprovalStatus
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.formatter.InstantFormatter
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.ProfileScreen
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.getKoin
import java.util.Locale

@Composable
fun ProfilePopup(
    showProfilePopup: MutableState<Boolean>,
    selectedRealm: ProfileInstalled?
) {
    // Resolved directly from the Koin root scope each time this composes, not from a screen-level
    // scope.
    val navigator: Navigator =
        getKoin().scopeRegistry.rootScope.get()

    val coroutineScope = rememberCoroutineScope()

    if (showProfilePopup.value) {
        val title = "Update Network Profile"
        // Both templates read a nullable profile, so the text shows "null" as the realm name when
        // selectedRealm is null.
        val message =
            "Network Profile ${selectedRealm?.realmName} is currently installed on your operating system." +
                    " Please update it with the new certificate you just requested, otherwise you may not connect to ${selectedRealm?.realmName} again."

        // The dismiss lambda is remembered with the MutableState as key, so Popup gets the same
        // lambda across recompositions unless a different state object is passed in. The button
        // only navigates to ProfileScreen(false) and does not itself clear showProfilePopup.
        Popup(
            title = title,
            message = message,
            onDismiss  = remember(showProfilePopup) { {
                showProfilePopup.value = false
            } }
        ) {
            Button(
                onClick = {
                    navigator.navigateTo(
                        ProfileScreen(false)
                    )
                },
                content = { Text("Open Profile") },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand).padding(top = 16.dp)
            )
        }
    }
}

@Composable
fun CertList(
    model: CertificateScreenModel,
    storedCerts: Map<String, CertificateContainer>?,
    showProfilePopup: MutableState<Boolean>,
    profileInstalled: ProfileInstalled?
) {

    // toMap on a list of pairs builds an insertion-ordered map, so the sorted order survives: keys
    // "b", "a" render as "a" then "b". Certificates inside one container keep their list order.
    val mergedCerts = storedCerts?.toList()?.sortedBy { (name, _) -> name }?.toMap()

    // A null map and an empty map both show the empty state. A non-empty map whose containers hold
    // no client certificates renders an empty column instead. In the else branch isNullOrEmpty has
    // smart-cast mergedCerts to non-null.
    if (mergedCerts.isNullOrEmpty())
        noCertsScreen()
    else {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            mergedCerts.forEach { (_, certContainer) ->
                certContainer.clientCertificates.forEach { cert ->
                    CertItem(model, cert, profileInstalled, showProfilePopup)
                }
            }
        }
    }
}

/**
 * Shows one certificate as a list row with a detail tooltip, a status chip and an info button that
 * opens a popup with renew and revoke actions. Every flag below is remembered per item, so each
 * row keeps its own progress. The two loading flags are checked by both buttons, so neither action
 * can be started while the other is running.
 */
@Composable
fun CertItem(
    model: CertificateScreenModel,
    certificate: Certificate,
    profileInstalled: ProfileInstalled?,
    showProfilePopup: MutableState<Boolean>
) {
    val expanded = remember { mutableStateOf(false) }
    val instantFormatDate = InstantFormatter(
        pattern = "dd.MM.yyyy"
    )

    val instantFormatDateTime = InstantFormatter(
        pattern = "dd.MM.yyyy HH:mm:ss"
    )

    val coroutineScope = rememberCoroutineScope()

    // Collected from the realm store's update stream, starting from an empty list. Until the first
    // emission, the action popup finds no matching realm.
    val realms by model.realmStore.realms.updates.collectAsState(initial = listOf())

    // The loading and success flags are handed to the renew and revoke helpers as MutableState
    // objects, not values, so writes made inside those suspend functions recompose this item.
    val isLoadingRenew = remember { mutableStateOf(false) }
    val certRenewedSuccessfully = remember { mutableStateOf(false) }

    val isLoadingRevoke = remember { mutableStateOf(false) }
    val certRevokedSuccessfully = remember { mutableStateOf(false) }

    var showRenewalMessage by remember { mutableStateOf(false) }
    var showRevokedMessage by remember { mutableStateOf(false) }

    val openDialog = remember { mutableStateOf(false) }
    // Fixed height for the column that holds the manual approval section inside the action popup.
    val profileHeight = 380.dp

    // Starts as NOT_NEEDED, so until the asynchronous evaluation finishes the popup shows the
    // renew button, not the approval section.
    val manualApprovalStatus = remember { mutableStateOf(ManualApprovalStatus.NOT_NEEDED) }
    // An empty string means "no error". Any other value opens the alert popup at the end of this
    // function.
    val popupMessage = remember { mutableStateOf("") }

    // Show the success message for four seconds, then reset the flag
    LaunchedEffect(certRenewedSuccessfully.value) {
        // The effect is keyed on the flag's value and restarts whenever it changes. Setting it
        // back to false at the end relaunches the effect once more, and the guard then makes that
        // run do nothing.
        if (certRenewedSuccessfully.value) {
            showRenewalMessage = true
            delay(4000)
            showRenewalMessage = false
            certRenewedSuccessfully.value = false
        }
    }

    // Same four-second cycle for a successful revoke. Its separate flag keeps the renew and revoke
    // messages independent.
    LaunchedEffect(certRevokedSuccessfully.value) {
        if (certRevokedSuccessfully.value) {
            showRevokedMessage = true
            delay(4000)
            showRevokedMessage = false
            certRevokedSuccessfully.value = false
        }
    }

    // rememberTooltipState(false, true) starts hidden and persistent, so the detail tooltip stays
    // open until dismissed instead of timing out.
    ListItem(
        headlineContent = {
            TooltipBox(
                positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                    positioning = TooltipAnchorPosition.Above
                ),
                tooltip = {
                    PlainTooltip(
                        modifier = Modifier.width(350.dp)
                    ) {
                        Column(
                            modifier = Modifier
                        ) {
                            Text("Cert-ID: ${certificate.id}")
                            Text("Status: ${certificate.status}")
                            Text("Realm: ${certificate.realm}")
                            Text("UUID: ${certificate.uuid}")
                            Text("Subject-OU: ${certificate.subjectOU}")
                            Text("Subject-CN: ${certificate.subjectCN}")
                            Text("Serial: ${certificate.serial}")
                            // Both validity dates are optional; when one is missing its line is
                            // left out entirely.
                            certificate.validFrom?.let {
                                Text("Valid from: ${instantFormatDateTime.format(it)}")
                            }
                            certificate.validUntil?.let {
                                Text("Valid until: ${instantFormatDateTime.format(it)}")
                            }
                        }
                    }
                },
                state = rememberTooltipState(
                    false,
                    true
                ),
                modifier = Modifier.pointerHoverIcon(
                    icon = PointerIcon.Hand
                )
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(certificate.realm)
                    Spacer(
                        modifier = Modifier.width(4.dp)
                    )
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = "Certificate Information",
                        modifier = Modifier
                            .size(20.dp)
                            .padding(top = 4.dp)
                    )
                }
            }
        },
        supportingContent = {
            certificate.validUntil?.let { Text(text = "Valid until: ${instantFormatDate.format(it)}",
                style = MaterialTheme.typography.bodySmall) }
        },
        trailingContent = {
            Row(
                verticalAlignment = Alignment.Top
            ) {
                if (showRenewalMessage) {
                    Text(
                        text = "Successfully renewed!",
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.padding(top = 12.dp, end = 8.dp),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                if (showRevokedMessage) {
                    Text(
                        text = "Successfully revoked!",
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.padding(top = 12.dp, end = 8.dp),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                // The status chip is hidden while either success message is showing, so the
                // message takes its place. If both flags are active at once, both messages appear
                // side by side.
                if (!showRenewalMessage && !showRevokedMessage)
                    Card(
                        modifier = Modifier.padding(top = 10.dp),
                        shape = RoundedCornerShape(8.dp)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.padding(
                                start = 8.dp,
                                top = 5.dp,
                                end = 12.dp,
                                bottom = 2.dp
                            )
                        ) {
                            Icon(
                                modifier = Modifier.size(AssistChipDefaults.IconSize),
                                imageVector = if (certificate.status == CertStatus.VALID) Icons.Default.Check else Icons.Default.Close,
                                contentDescription = "Certificate Status",
                                tint = if (certificate.status == CertStatus.VALID) {
                                    // VALID certificates use the theme's primary colour and every
                                    // other status uses its error colour, each picked for the
                                    // current dark or light setting.
                                    if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight
                                } else if (model.windowSettings.isDarkTheme()) errorDark else errorLight
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            // Locale.ROOT keeps the upper-casing independent of the device locale.
                            // When revokedBy is non-empty, "by" and its value are appended after
                            // the upper-cased alias. When it is null or empty, nothing follows the
                            // alias.
                            Text(
                                text = "${certificate.status.alias.uppercase(Locale.ROOT)} ${if (!certificate.revokedBy.isNullOrEmpty()) "by ${certificate.revokedBy}" else ""}",
                                modifier = Modifier.offset(y = (-2).dp)
                            )
                        }
                    }

                // Opens the action popup by setting expanded. The popup's dismiss sets it back to
                // false.
                IconButton(
                    onClick = { expanded.value = true },
                    modifier = Modifier
                        .size(40.dp)
                        .padding(start = 6.dp, top = 6.dp, bottom = 0.dp)
                        .pointerHoverIcon(PointerIcon.Hand)
                ) {
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = null
                    )
                }
            }
        }
    )

    if (expanded.value) {
        // Matched by realm name string. The result is null when no stored realm has that name;
        // then both approval sections are skipped and renewCertificate receives null.
        val realm = realms.firstOrNull { it.realm == certificate.realm }

        // The approval status is evaluated in a coroutine and written to manualApprovalStatus,
        // which recomposes the popup once it is known. Without a matching realm, the status keeps
        // its previous value.
        coroutineScope.launch {
            realm?.let {
                manualApprovalStatus.value = evalManualApprovalStatus(it)
            }
        }

        Popup(
            title = "Actions for ${certificate.realm}",
            onDismiss =  { expanded.value = false }
        ) {
            // With an ACCEPTED status, the approval details are shown above the action buttons.
            if (realm != null && manualApprovalStatus.value == ManualApprovalStatus.ACCEPTED) {
                model.manualApprovalComponents.ManualApprovedBySection(realm)
            }

            // The renew button is replaced only when the status is neither NOT_NEEDED nor ACCEPTED
            // and the realm still requires client approval but lacks it. In every other case,
            // including a null realm, renewal is offered.
            if (realm != null &&
                manualApprovalStatus.value != ManualApprovalStatus.NOT_NEEDED &&
                manualApprovalStatus.value != ManualApprovalStatus.ACCEPTED &&
                realm.clientApprovalNeeded && !realm.isClientApproved
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(profileHeight)
                        .padding(8.dp)
                ) {
                    // openDialog is shared with the approval section, which receives the
                    // MutableState itself.
                    model.manualApprovalComponents.ManualApprovalSection(realm, openDialog)
                }
            } else {
                // Renew is disabled only while either action is loading. Unlike revoke, it does
                // not depend on the certificate status, so the button stays enabled for
                // certificates that are not VALID.
                IconProgressButton(
                    vector = Icons.Default.Replay,
                    text = "Renew Certificate",
                    onClick = {
                        coroutineScope.launch {
                            renewCertificate(
                                model = model,
                                certificate = certificate,
                                realm = realm,
                                expanded = expanded,
                                certRenewedSuccessfully = certRenewedSuccessfully,
                                showProfilePopup = showProfilePopup,
                                profileInstalled = profileInstalled,
                                popupMessage = popupMessage,
                                isLoadingRenew = isLoadingRenew
                            )
                        }
                    },
                    loadingState = isLoadingRenew.value,
                    enabledState = !isLoadingRenew.value && !isLoadingRevoke.value
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Revoke is enabled only for VALID certificates, and only when neither a renew nor a
            // revoke is in progress.
            IconProgressButton(
                vector = Icons.Filled.Delete,
                text = "Revoke Certificate",
                onClick = {
                    coroutineScope.launch {
                        revokeCertificate(
                            isLoadingRevoke = isLoadingRevoke,
                            model = model,
                            certificate = certificate,
                            expanded = expanded,
                            certRevokedSuccessfully = certRevokedSuccessfully,
                            popupMessage = popupMessage
                        )
                    }
                },
                loadingState = isLoadingRevoke.value,
                enabledState = certificate.status == CertStatus.VALID && !isLoadingRenew.value && !isLoadingRevoke.value
            )
        }
    }

    // popupMessage is also handed to both helpers. Any non-empty text shows an alert, and
    // dismissing it clears the string, which removes the popup on the next composition.
    if (popupMessage.value != "") {
        // Uses the light error colour on dark theme and the dark one on light theme, the reverse
        // of the pairing used for the status icon tint.
        val buttonColor = if (model.windowSettings.isDarkTheme()) errorLight else errorDark

        Popup(
            message = popupMessage.value,
            alert = true,
            popupColor = buttonColor,
            onDismiss =  { popupMessage.value = "" }
        )
    }

}

/**
 * Empty state for CertList: a centred, slightly transparent icon above a short message, used when
 * there are no stored certificate containers.
 */
@Composable
private fun noCertsScreen() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Comment,
            contentDescription = "No Data",
            modifier = Modifier
                .size(48.dp)
                .alpha(0.8f)
        )
        Text(
            text = "No certificates requested",
            style = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp
            ),
            modifier = Modifier.padding(bottom = 16.dp)
        )
    }
}
