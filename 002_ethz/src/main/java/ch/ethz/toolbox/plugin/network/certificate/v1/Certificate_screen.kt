/*
 * Renders the client certificates held by the certificate screen model and lets the user renew or
 * revoke each one. CertList sorts the stored containers by realm key and composes one CertItem per
 * client certificate, or an empty-state message. Each CertItem keeps its own remembered flags for
 * the actions popup, loading, success messages and errors. Renew and revoke run in the item's
 * coroutine scope, call the model with the stored client id, emit CertificateUpdate and raise
 * success flags that LaunchedEffects turn into four-second messages. A renewal in the installed
 * profile's realm sets the shared showProfilePopup flag, which ProfilePopup reads.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Comment
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Replay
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.ethz.toolbox.event.CertificateUpdate
import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.ProfileInstalled
import ch.ethz.toolbox.realm.evalManualApprovalStatus
import ch.ethz.toolbox.realm.realmCleaned
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.formatter.InstantFormatter
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.ProfileScreen
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

/**
 * Shows a dialog while showProfilePopup is true and clears the flag on dismiss. Its link navigates
 * to ProfileScreen(false) through the Navigator resolved from Koin. A null selectedRealm puts the
 * text "null" where the realm name goes.
 */
@Composable
fun ProfilePopup(showProfilePopup: MutableState<Boolean>, selectedRealm: ProfileInstalled?) {
    // The Navigator is looked up in the Koin container on each composition rather than passed in.
    val koinNavigator: Navigator = getKoin().get()
    val scope = rememberCoroutineScope()

    // Show the popup only while it is requested
    if (showProfilePopup.value) {
        // Show the dialog
        Popup(
            title = "Update Network Profile",
            text = "Network Profile ${selectedRealm?.realmName} is currently installed on your operating system. Please update it with the new certificate you just requested, otherwise you may not connect to ${selectedRealm?.realmName} again.",
            onDismiss = { showProfilePopup.value = false }
        ) {
            IconProgressLink(
                label = "Update Profile",
                onClick = {
                    koinNavigator.navigateTo(ProfileScreen(false))
                },
            )
        }
    }
}

/**
 * Lists every client certificate of the stored containers. readOnly is passed to each item, where
 * it hides the options button and makes the realm name non-clickable.
 */
@Composable
fun CertList(
    model: CertificateScreenModel,
    storedCerts: Map<String, CertificateContainer>?,
    showProfilePopup: MutableState<Boolean>,
    profileInstalled: ProfileInstalled?,
    readOnly: Boolean = false
) {
    // Sorts the entries by realm key and rebuilds a map; toMap keeps insertion order, so iteration
    // follows the sort, e.g. keys "b", "a" are shown as "a", "b". A null storedCerts stays null.
    val orderedCertSet = storedCerts?.toList()?.sortedBy { (realm, _) -> realm }?.toMap()
    // A null or empty map shows the empty state. A map whose containers all have empty
    // clientCertificates instead yields an empty column.
    if (orderedCertSet.isNullOrEmpty()) {
        noCertsScreen()
    } else {
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
        ) {
            // The realm key is ignored here; each certificate of each container gets its own
            // CertItem with its own remembered state.
            orderedCertSet.forEach { (_, certContainer) ->
                certContainer.clientCertificates.forEach { cert ->
                    CertItem(model, cert, profileInstalled, showProfilePopup, readOnly)
                }
            }
        }
    }
}


/**
 * One certificate row: realm name with tooltip, status dot and text, expiry date and an options
 * button that opens the actions popup. Its actions write results into the caller's
 * showProfilePopup and into this item's own state.
 */
@Composable
fun CertItem(
    model: CertificateScreenModel,
    certificate: Certificate,
    profileInstalled: ProfileInstalled?,
    showProfilePopup: MutableState<Boolean>,
    readOnly: Boolean = false
) {
    // keep track of whether modal menu for actions is displayed or not
    val isModalOpen = remember { mutableStateOf(false) }
    // The formatters are rebuilt on every recomposition. The day-only pattern is used in the row
    // and the day-and-time pattern in the tooltip.
    val validUntilDayFormatter = InstantFormatter(dateTimePattern = "dd.MM.yyyy")
    val validUntilDayTimeFormatter = InstantFormatter(dateTimePattern = "dd.MM.yyyy HH:mm:ss")
    val internalAppScope = rememberCoroutineScope()
    // all stored realms, used to look up the realm of this certificate
    val onlineRealmStates by model.realmStore.realms.updates.collectAsState(emptyList())

    // Either loading flag disables both action links, so renew and revoke cannot run at the same
    // time from this item.
    val isLoadingRenew = remember { mutableStateOf(false) }
    val certRenewedSuccessfully = remember { mutableStateOf(false) }
    val isLoadingRevoke = remember { mutableStateOf(false) }
    val certRevokedSuccessfully = remember { mutableStateOf(false) }

    // showRequestDialog is only handed on to ManualApprovalSection.
    val showRenewalMessage = remember { mutableStateOf(false) }
    val showRevokedMessage = remember { mutableStateOf(false) }
    val showRequestDialog = remember { mutableStateOf(false) }

    // Fixed height of the column that holds the manual approval section in the actions popup.
    val popupHeight: Dp = 380.dp

    // manual approval status of the certificate's realm
    val requestStatus = remember { mutableStateOf(ManualApprovalStatus.NOT_NEEDED) }
    // error message shown in a popup
    val errorMessage = remember { mutableStateOf("") }


    // after a successful renewal, clean up and show a confirmation for a while
    LaunchedEffect(certRenewedSuccessfully.value) {
        // The effect restarts whenever the flag changes. Resetting it to false below lets the next
        // success switch it back to true, which restarts the effect. Without that reset, a second
        // renewal would leave the key unchanged and show no message.
        if (certRenewedSuccessfully.value) {
            // delete old certificate messages
            model.deleteCertificateMessages()
            // show success message and then set variable back to false
            showRenewalMessage.value = true
            // The success message stays visible for 4000 ms, and the flag stays true for the same
            // time.
            delay(4000)
            showRenewalMessage.value = false
            certRenewedSuccessfully.value = false
        }
    }

    // Same timing as the renewal effect, but no certificate messages are deleted after a
    // revocation.
    LaunchedEffect(certRevokedSuccessfully.value) {
        if (certRevokedSuccessfully.value) {
            // show success message and then set variable back to false
            showRevokedMessage.value = true
            delay(4000)
            showRevokedMessage.value = false
            certRevokedSuccessfully.value = false
        }
    }

    // VALID gets one fixed colour, REVOKED gets the theme's error colour, and every other status
    // falls to the grey default branch.
    val statusColor = when (certificate.status) {
        CertStatus.VALID -> Color(0xFF4CAF50)
        CertStatus.REVOKED -> if (model.windowSettings.isDarkTheme()) errorDark else errorLight
        else -> Color(0xFF9E9E9E)
    }

    // The headline is the tooltip anchor. A persistent tooltip state keeps the tooltip open until
    // it is dismissed rather than hiding it after a timeout.
    ListItem(headlineContent = {
        // Tooltip content
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
            tooltip = {
                PlainTooltip {
                    CertificateTooltip(certificate, validUntilDayTimeFormatter)
                }
            },
            state = rememberTooltipState(isPersistent = true)
        ) {
            CertificateTooltipAnchor(certificate, readOnly, isModalOpen)
        }

    },
        modifier = Modifier
            .fillMaxWidth()
            .focusable()
            .padding(vertical = 4.dp),
        supportingContent = {
            Column {
                // Status with circle
                Row(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    // status indicator dot
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(
                                statusColor, CircleShape
                            )
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // Lowercases the status alias and appends " by" and the revoker only when
                    // revokedBy is neither null nor empty, so an alias "Revoked" with revokedBy
                    // "admin" reads "revoked by admin".
                    Text(
                        text = certificate.status.alias.lowercase() + (if (!certificate.revokedBy.isNullOrEmpty()) " by ${certificate.revokedBy}" else ""),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // With no validUntil the row shows no expiry line at all.
                certificate.validUntil?.let {
                    Text(
                        text = "Valid until: ${validUntilDayFormatter.format(it)}",
                        fontSize = 11.sp
                    )
                }
            }
        },
        trailingContent = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // True only during the four seconds driven by the renewal LaunchedEffect.
                if (showRenewalMessage.value) {
                    Text(
                        text = "Successfully renewed!",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(end = 8.dp)
                    )
                }

                // True only during the four seconds driven by the revocation LaunchedEffect.
                if (showRevokedMessage.value) {
                    Text(
                        text = "Successfully revoked!",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(end = 8.dp)
                    )
                }

                // Display the kebab menu for more options
                if (!readOnly) {
                    // The same popup can also be opened by clicking the realm name in the
                    // headline.
                    IconButton(
                        modifier = Modifier
                            .size(40.dp)
                            .pointerHoverIcon(PointerIcon.Hand),
                        onClick = { isModalOpen.value = true }
                    ) {
                        // menu icon
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            contentDescription = "Options"
                        )
                    }
                }
            }
        }
    )

    // if the modal with options is open then show it
    if (isModalOpen.value && !readOnly) {
        // Matches this certificate's realm against the collected realm list. The result is null
        // when no stored realm has that name or the list is null, and then only the renew and
        // revoke links are shown.
        val pendingRealm = onlineRealmStates?.find { it.realm == certificate.realm }
        // evaluate the manual approval status without blocking composition
        internalAppScope.launch {
            if (pendingRealm != null) {
                // The launch sits in the composition body, so it runs again on each recomposition
                // while the popup is open. Until the evaluation finishes, requestStatus keeps its
                // last value, which is NOT_NEEDED the first time.
                requestStatus.value = evalManualApprovalStatus(pendingRealm)
            }
        }


        Popup(
            title = "Actions for ${certificate.realm}",
            onDismiss = {
                isModalOpen.value = false
            }
        ) {
            // An accepted manual approval shows the approved-by section above the renew link.
            if (pendingRealm != null && requestStatus.value == ManualApprovalStatus.ACCEPTED) {
                model.manualApprovalComponents.ManualApprovedBySection(pendingRealm)
            }
            // The approval section replaces the renew link only when the status is neither
            // NOT_NEEDED nor ACCEPTED and the realm needs client approval that has not been given.
            // Example: a realm that needs approval, is not yet approved and still has status
            // NOT_NEEDED shows the renew link until the evaluation changes the status.
            if (pendingRealm !=null && requestStatus.value != ManualApprovalStatus.NOT_NEEDED && requestStatus.value != ManualApprovalStatus.ACCEPTED && pendingRealm.clientApprovalNeeded && !pendingRealm.isClientApproved){
                Column(
                    modifier = Modifier.fillMaxWidth().height(popupHeight).padding(8.dp),
                ) {
                    model.manualApprovalComponents.ManualApprovalSection(pendingRealm, showRequestDialog)
                }
            }else{
                Spacer(modifier = Modifier.height(24.dp))
                // create the link to renew the certificate and manage loading state
                IconProgressLink(
                    label = "Renew Certificate",
                    icon = Icons.Default.Replay,
                    onClick = {
                        internalAppScope.launch {
                            // Runs in the item's scope, so the renewal continues after the popup
                            // closes, and its results still update this item's state.
                            renewCertificate(
                                model,
                                certificate,
                                isModalOpen,
                                certRenewedSuccessfully,
                                showProfilePopup,
                                profileInstalled,
                                errorMessage,
                                isLoadingRenew
                            )
                        }
                    },
                    spinning = isLoadingRenew.value,
                    enabled = !isLoadingRenew.value && !isLoadingRevoke.value,
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The revoke link is always shown but is enabled only for a VALID certificate while
            // neither action is loading.
            IconProgressLink(
                label = "Revoke Certificate",
                icon = Icons.Default.Delete,
                onClick = {
                    internalAppScope.launch {
                        revokeCertificate(
                            isLoadingRevoke,
                            model,
                            certificate,
                            isModalOpen,
                            certRevokedSuccessfully,
                            errorMessage
                        )
                    }
                },
                spinning = isLoadingRevoke.value,
                enabled = certificate.status == CertStatus.VALID && !isLoadingRenew.value && !isLoadingRevoke.value,
            )
        }
    }

    // show error message popup if needed
    if(errorMessage.value != ""){
        // The background is the opposite error colour to the status dot: errorLight in dark theme
        // and errorDark otherwise. Dismissing the popup resets the message to empty, which hides
        // it.
        Popup(
            text = errorMessage.value,
            backgroundColor = if (model.windowSettings.isDarkTheme()) errorLight else errorDark,
            onDismiss = {errorMessage.value = ""}
        )
    }
}

/**
 * Tooltip of a certificate row: its ids, subject and serial, and the validity in [formatter]'s
 * format; a missing validity date is left out.
 */
@Composable
private fun CertificateTooltip(certificate: Certificate, formatter: InstantFormatter) {
    Column {
        Text("Cert-ID: ${certificate.id}")
        Text("Status: ${certificate.status}")
        Text("Realm: ${certificate.realm}")
        Text("UUID: ${certificate.uuid}")
        Text("Subject-OU: ${certificate.subjectOU}")
        Text("Subject-CN: ${certificate.subjectCN}")
        Text("Serial: ${certificate.serial}")
        certificate.validFrom?.let { Text("Valid from: ${formatter.format(it)}") }
        certificate.validUntil?.let { Text("Valid until: ${formatter.format(it)}") }
    }
}

/**
 * Realm name with an info icon, the anchor of the certificate tooltip. Unless [readOnly], a click
 * opens the actions popup, like the options button.
 */
@Composable
private fun CertificateTooltipAnchor(
    certificate: Certificate,
    readOnly: Boolean,
    isModalOpen: MutableState<Boolean>
) {
    Row(
        modifier = if (readOnly) Modifier else Modifier
            .clickable { isModalOpen.value = true }
            .pointerHoverIcon(PointerIcon.Hand),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(certificate.realm)
        Spacer(modifier = Modifier.width(4.dp))
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = "Certificate Information",
            modifier = Modifier
                .size(20.dp)
                .padding(top = 4.dp)
        )
    }
}

/**
 * Renews [certificate]. On success the actions popup closes, the success message shows, the
 * certificate list is reloaded and, when the certificate belongs to the installed network profile,
 * the profile popup asks to update that profile. A failure is shown in the error popup.
 */
private suspend fun renewCertificate(
    model: CertificateScreenModel,
    certificate: Certificate,
    isModalOpen: MutableState<Boolean>,
    certRenewedSuccessfully: MutableState<Boolean>,
    showProfilePopup: MutableState<Boolean>,
    profileInstalled: ProfileInstalled?,
    errorMessage: MutableState<String>,
    isLoadingRenew: MutableState<Boolean>
) {
    // Set before the try block so the finally block clears it on success, on failure and on any
    // thrown exception.
    isLoadingRenew.value = true
    try {
        // Without a stored client id the renewal stops before calling the model, and this message
        // goes to the error popup.
        val clientId = model.clientIdStore.clientId.get()?.clientId
            ?: throw Exception("No client id available")
        // The model's result is not used; only a null result is treated as failure.
        model.renewCertificate(clientId, certificate.id, certificate.realm)
            ?: throw Exception("Unable to renew the certificate")
        // The event is emitted before the popup closes and before the success flag rises, so a
        // failure inside emit still reaches the error popup.
        model.eventBus.emit(CertificateUpdate)
        isModalOpen.value = false
        certRenewedSuccessfully.value = true
        // Cleans the installed profile's realm name with realmCleaned and compares it with the
        // certificate realm. A null profile or a null name yields null, which is not true, so no
        // popup is shown.
        if (profileInstalled?.realmName?.let { realmCleaned(it) == certificate.realm } == true) {
            showProfilePopup.value = true
        }
    } catch (e: Exception) {
        // An exception with no message falls back to the generic text, so the error popup never
        // receives an empty string that would keep it hidden.
        errorMessage.value = e.message ?: "Unable to renew the certificate"
    } finally {
        isLoadingRenew.value = false
    }
}

/**
 * Revokes [certificate]. On success the actions popup closes, the success message shows and the
 * certificate list is reloaded; a failure is shown in the error popup.
 */
private suspend fun revokeCertificate(
    isLoadingRevoke: MutableState<Boolean>,
    model: CertificateScreenModel,
    certificate: Certificate,
    isModalOpen: MutableState<Boolean>,
    certRevokedSuccessfully: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    // Cleared in the finally block on every outcome, which re-enables both links.
    isLoadingRevoke.value = true
    try {
        val clientId = model.clientIdStore.clientId.get()?.clientId
            ?: throw Exception("No client id available")
        // The revoke call takes only the client id and certificate id, not the realm; a null
        // result counts as failure.
        model.revokeCertificate(clientId, certificate.id)
            ?: throw Exception("Unable to revoke the certificate")
        model.eventBus.emit(CertificateUpdate)
        isModalOpen.value = false
        // Raising this flag starts the revocation LaunchedEffect in CertItem that shows the
        // message for four seconds.
        certRevokedSuccessfully.value = true
    } catch (e: Exception) {
        errorMessage.value = e.message ?: "Unable to revoke the certificate"
    } finally {
        isLoadingRevoke.value = false
    }
}

/**
 * Empty state shown by CertList when there is no certificate map or it has no entries: a faded
 * icon above a centred message.
 */
@Composable
private fun noCertsScreen() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Comment,
            contentDescription = "No Data",
            modifier = Modifier
                .size(48.dp)
                .alpha(0.8f)
        )
        Text(
            "No certificates requested",
            style = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = (16.sp)
            ),
            modifier = Modifier.padding(bottom = 16.dp)

        )
    }
}
