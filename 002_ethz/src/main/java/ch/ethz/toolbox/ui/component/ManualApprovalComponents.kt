/*
 * Renders the manual-approval part of a realm screen with Compose. The section chooses one view at
 * a time from its two loading flags, the caller's request-dialog flag and the approval status
 * evaluated from the realm. That view is a loading screen, the request popup, the details of a
 * sent request, or a prompt to write one. User actions run as coroutines launched in
 * composition-scoped scopes, which call top-level helpers with this screen model, the loading
 * state to update, and the realm, id, text or clipboard involved. The dialog's visibility belongs
 * to the caller as a MutableState<Boolean>, which the section reads and which the prompt link and
 * the popup's dismiss set. Theme-dependent colours are read from windowSettings on every
 * recomposition.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CopyAll
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.backend.http.ApprovalService
import ch.ethz.toolbox.backend.http.ClientProfileStatus
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.realm.ManualApproval
import ch.ethz.toolbox.realm.ManualApprovalStatus
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.evalManualApprovalStatus
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.formatter.InstantFormatter
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.onPrimaryDark
import ch.ethz.toolbox.ui.theme.onPrimaryLight
import ch.ethz.toolbox.ui.theme.onSurfaceDark
import ch.ethz.toolbox.ui.theme.onSurfaceLight

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Screen model that renders the manual-approval UI for a realm; approvalService is used only
 * through the request and delete helpers.
 */
class ManualApprovalComponents(
    internal val approvalService: ApprovalService,
    val clientIdStore: ClientIdStore,
    val eventBus: EventBus,
    val windowSettings: WindowSettings
) : ScreenModel {

    /**
     * Picks the first matching branch of the when, so the order is a priority. A running request
     * beats a running delete, and both beat an open dialog, so a loading screen hides the popup
     * even while showRequestDialog is still true. If the status is ACCEPTED or REQUESTED but the
     * realm holds no manualApproval, the branch renders nothing.
     */
    @Composable
    fun ManualApprovalSection(
        realm: Realm,
        showRequestDialog: MutableState<Boolean>
    ) {

        // The scope is tied to this composable's place in composition, so any create or delete job
        // still running is cancelled when the section leaves composition.
        val cs = rememberCoroutineScope()

        // Get States
        val requestLoading = remember { mutableStateOf(false) }
        // Both flags are remembered here, not stored on the screen model. They start at false
        // again whenever the section re-enters composition, and while either is true only the
        // matching loading screen is shown.
        val deleteLoading = remember { mutableStateOf(false) }

        // Recomputed from the realm on every recomposition, so a changed realm object switches the
        // branch without extra state.
        val manualApprovalStatus = evalManualApprovalStatus(realm)

        // Keyed on the scope, this model and the realm, so a new realm rebuilds the lambda and the
        // request text is sent for the realm currently shown. The requestLoading state travels
        // with each call, and the returned Job lets the popup content follow the launch.
        val onCreateManualApproval: (String) -> Job = remember(cs, this, realm) {
            { text -> cs.launch { createManualApproval(requestLoading, this@ManualApprovalComponents, realm, text) } }
        }


        // The realm is not a key here because the approval to delete is named only by the id
        // passed in.
        val onDeleteManualApproval: (Long) -> Job = remember(cs, this) {
            { id -> cs.launch { deleteManualApproval(deleteLoading, this@ManualApprovalComponents, id) } }
        }


        when {
            requestLoading.value -> LoadingScreen("Sending manual approval...")

            deleteLoading.value -> LoadingScreen("Deleting manual approval...")

            // Reached only when neither loading flag is set. Closing the popup through
            // showRequestDialog drops back to the status branches below.
            showRequestDialog.value -> ManualApprovalRequestPopup(
                showRequestDialog = showRequestDialog,
                onCreateManualApproval = onCreateManualApproval
            )

            // Both statuses lead to the same detail view. ManualApprovalResponseData then uses
            // approvalStatus to decide whether to add the pending or rejected block.
            manualApprovalStatus == ManualApprovalStatus.ACCEPTED ||
                    manualApprovalStatus == ManualApprovalStatus.REQUESTED -> {
                val manualApproval = realm.manualApproval
                if (manualApproval != null) {
                    ManualApprovalResponseData(
                        manualApproval = manualApproval,
                        manualApprovalEmails = realm.manualApprovalEmails,
                        approvalStatus = manualApprovalStatus,
                        clientProfileStatus = realm.clientProfileStatus,
                        onDeleteManualApproval = onDeleteManualApproval
                    )
                }
            }

            else -> {
                // Fallback for every other status, such as a realm with no request sent yet. It
                // only offers the link that opens the request dialog.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "Manual approval is needed for this Realm!",
                        modifier = Modifier.padding(8.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )

                    // Remembered per dialog-state object, so recomposition does not hand
                    // IconProgressLink a new lambda.
                    val onClick: () -> Unit = remember(showRequestDialog) {
                        { showRequestDialog.value = true }
                    }

                    IconProgressLink(
                        onClick = onClick,
                        label = "Write Request",
                        announceLabel = "Write manual approval request"
                    )
                }
            }
        }
    }

    /**
     * Lays out a vertically scrollable, centred column with a scrollbar overlaid on its right
     * edge. The 8 dp end padding keeps text clear of that scrollbar. For an ACCEPTED approval it
     * shows only the header, delete button and request fields. Otherwise clientProfileStatus
     * decides between the rejection details and a pending notice listing the emails that can
     * approve.
     */
    @Composable
    fun ManualApprovalResponseData(
        manualApproval: ManualApproval,
        manualApprovalEmails: List<String>,
        approvalStatus: ManualApprovalStatus,
        clientProfileStatus: ClientProfileStatus?,
        onDeleteManualApproval: (Long) -> Job
    ) {

        // Built with its default pattern on every recomposition. The rejection time below uses a
        // separate formatter with an explicit pattern.
        val formatter = InstantFormatter()
        val clipboard = LocalClipboard.current

        val scrollState = rememberScrollState()
        // A second scope, used only for the clipboard copies launched from the email rows.
        val cs = rememberCoroutineScope()

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(end = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Manual approval has been sent!",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // The delete button's background uses the error colour of the current theme.
                    // Its icon uses the onSurface colour of the opposite theme, so the dark theme
                    // gets onSurfaceLight.
                    val colorError = if (windowSettings.isDarkTheme()) errorDark else errorLight
                    val iconColor = if (windowSettings.isDarkTheme()) onSurfaceLight else onSurfaceDark

                    // The delete path expects a stored approval with a non-null id; with a null id
                    // the !! throws when the button is clicked, not while composing.
                    val onClick: () -> Unit = remember(onDeleteManualApproval, manualApproval) {
                        { onDeleteManualApproval(manualApproval.id!!) }
                    }

                    TooltipIconButton(
                        icon = Icons.Outlined.Delete,
                        label = "Delete this request!",
                        onClick = onClick,
                        modifier = Modifier.background(colorError, RoundedCornerShape(4.dp)),
                        iconAlpha = 0.7f,
                        iconColor = iconColor
                    )
                }
                Text(
                    text = "Request ID: ${manualApproval.id}",
                    modifier = Modifier.padding(2.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    text = "Requested by: ${manualApproval.requestedBy}",
                    modifier = Modifier.padding(2.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
                // A missing request time prints "unknown" instead of a formatted instant.
                Text(
                    text = "Requested: ${manualApproval.requested?.let { formatter.format(it) } ?: "unknown"}",
                    modifier = Modifier.padding(2.dp),
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    text = "Request Text: ${manualApproval.requestText}",
                    modifier = Modifier.padding(2.dp),
                    style = MaterialTheme.typography.bodyMedium
                )

                Spacer(Modifier.height(24.dp))

                // An accepted approval skips this whole block, including the trailing spacer.
                if (approvalStatus != ManualApprovalStatus.ACCEPTED) {
                    // Rejection is read from the client profile status, not from approvalStatus. A
                    // REQUESTED approval whose profile is MANUAL_REJECTED therefore shows the
                    // rejection instead of the pending list.
                    if (clientProfileStatus == ClientProfileStatus.MANUAL_REJECTED) {
                        // Show rejected status
                        Text(
                            text = "Manual approval has been rejected!",
                            modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                            color = if (windowSettings.isDarkTheme()) errorDark else errorLight,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        
                        // Show rejected information
                        val rejectedBy = manualApproval.rejectedBy
                        // When rejectedBy is null, Kotlin string templates print "null" for each
                        // missing name.
                        Text(
                            text = "Rejected by: ${rejectedBy?.firstname} ${manualApproval.rejectedBy?.lastname}",
                            modifier = Modifier.padding(2.dp),
                            style = MaterialTheme.typography.bodyMedium
                        )

                        // Email section
                        val emailModifier = Modifier
                            .fillMaxWidth()
                            .pointerHoverIcon(PointerIcon.Hand)
                            .padding(top = 2.dp)

                        // Keyed on the approval, so the copied address follows the rejectedBy
                        // shown. The helper gets the clipboard and the whole approval, not the
                        // email string.
                        val onClickEmail: () -> Unit = remember(cs, clipboard, manualApproval) {
                            { cs.launch { copyRejectedByEmail(clipboard, manualApproval) } }
                        }

                        Row(
                            modifier = emailModifier.clickable(
                                role = Role.Button,
                                onClick = onClickEmail
                            ),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            // toString on a nullable email shows the text "null" when no rejecting
                            // person or email is present.
                            Text(
                                text = rejectedBy?.email.toString(),
                                modifier = Modifier.padding(start = 2.dp, end = 8.dp, bottom = 2.dp),
                                style = MaterialTheme.typography.bodyMedium
                            )
                            Icon(
                                imageVector = Icons.Outlined.CopyAll,
                                contentDescription = "Copy to clipboard",
                                modifier = Modifier
                                    .size(20.dp)
                                    .padding(end = 2.dp)
                            )
                        }
                        
                        // Uses the fixed "dd.MM.yyyy HH:mm" pattern, e.g. day, month, four-digit
                        // year, then 24-hour time. If rejected is null the template prints "null"
                        // after the label.
                        Text(
                            text = "Rejected: ${manualApproval.rejected?.let { InstantFormatter(dateTimePattern = "dd.MM.yyyy HH:mm").format(it) }}",
                            modifier = Modifier.padding(2.dp),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        
                        Text(
                            text = "Contact the person for more information.",
                            modifier = Modifier.padding(2.dp),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    } else {
                        // Show pending status
                        Text(
                            text = "Approval is pending!",
                            modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                            color = DarkGreen,
                            style = MaterialTheme.typography.bodyLarge
                        )

                        // Any one of the listed owners can approve. With an empty list only this
                        // heading appears.
                        Text(
                            text = "Needs approval from one Email owner:",
                            modifier = Modifier.padding(2.dp),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // One full-width clickable row per address, with a hand cursor on hover
                        // and a copy icon after the text.
                        for (email in manualApprovalEmails) {
                            val modifier = Modifier
                                .fillMaxWidth()
                                .pointerHoverIcon(PointerIcon.Hand)
                                .padding(top = 2.dp)

                            // remember inside the loop is tied to each row's position. Keying on
                            // the email rebuilds a row's lambda if the list changes, so a click
                            // copies the address shown on that row.
                            val onClick: () -> Unit = remember(cs, clipboard, email) {
                                { cs.launch { copyEmail(clipboard, email) } }
                            }

                            Row(
                                modifier = modifier.clickable(
                                    role = Role.Button,
                                    onClick = onClick
                                ),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = email,
                                    modifier = Modifier.padding(start = 2.dp, end = 8.dp),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                Icon(
                                    imageVector = Icons.Outlined.CopyAll,
                                    contentDescription = "Copy to clipboard",
                                    modifier = Modifier
                                        .size(20.dp)
                                        .padding(end = 2.dp)
                                )
                            }
                        }
                    }

                    Spacer(Modifier.height(24.dp))
                }

            }
            // Shares scrollState with the column, so dragging the bar and scrolling the content
            // stay in step. Placing it in the Box lets it overlay the column's right edge at full
            // height.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(scrollState),
                modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight()
            )
        }
    }

    /**
     * The request text and loading flag are remembered here, not in the section. Because the
     * section composes this popup only while the dialog is open, closing and reopening it clears
     * any typed text. maxChar is passed through as 500 to the content.
     */
    @Composable
    fun ManualApprovalRequestPopup(
        showRequestDialog: MutableState<Boolean>,
        onCreateManualApproval: (String) -> Job
    ) {

        // Request Text
        val requestText = remember { mutableStateOf("") }

        // Max length of the request text
        val maxChar = 500

        // Loading
        val loading = remember { mutableStateOf(false) }

        // Dismissing only flips the shared flag to false. The section then recomposes into a
        // status branch and this popup leaves composition.
        Popup(
            title = "Send Request",
            onDismiss = remember(showRequestDialog){ { showRequestDialog.value = false } }
        ) {
            ManualApprovalRequestPopupContent(
                onCreateManualApproval = onCreateManualApproval,
                showRequestDialog = showRequestDialog,
                requestText = requestText,
                maxChar = maxChar,
                isLoading = loading
            )
        }
    }

    /**
     * Displays a composable text indicating that manual approval was granted,
     * along with the approval timestamp formatted as a date and time string.
     */
    @Composable
    fun ManualApprovedBySection(
        realm: Realm
    ) {
        // Both a realm without a manualApproval and an approval without an approved time fall back
        // to "unknown".
        val approved = realm.manualApproval?.approved
        val approvedTime = approved?.let {
            InstantFormatter(dateTimePattern = "dd.MM.yyyy HH:mm").format(it)
        } ?: "unknown"

        val text = "Manual approval was granted by the responsible person on $approvedTime."

        // The text colour is the onPrimary of the opposite theme, onPrimaryLight in the dark theme
        // and onPrimaryDark in the light one.
        Text(
            text = text,
            modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
            color = if (windowSettings.isDarkTheme()) onPrimaryLight else onPrimaryDark,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
