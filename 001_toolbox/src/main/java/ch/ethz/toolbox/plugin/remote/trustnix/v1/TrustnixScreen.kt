/*
 * Draws the Trustnix screen as a Voyager Screen built with Compose. Content collects the flows of
 * TrustnixScreenModel and its stores once, then passes the values down to four sections: a global
 * error banner, the status row, a collapsible client certificate section and the list of services.
 * Each section keeps its own UI state in remember slots and starts its data work in a
 * LaunchedEffect or a remembered coroutine scope. The actual work is handed to model calls and
 * helpers such as trustnixServicesUpdates and serviceItemStartupState. Service rows are split into
 * favorites and others, and their access switches show a zone firewall thumb and, after a grant, a
 * ten second countdown. Private accessors at the end of the class wrap MutableState reads and
 * writes, and top-level values supply the status headline and the switch thumb icons.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.EthSwitch
import ch.ethz.toolbox.ui.component.ManagedByToolboxV2Notice
import ch.ethz.toolbox.ui.formatter.InstantFormatter
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.ui.theme.secondaryDark
import ch.ethz.toolbox.ui.theme.secondaryLight
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Has no fields of its own: all state lives in the view model or in the remember slots of the
 * composables, so a new instance carries nothing over.
 */
class TrustnixScreen : Screen {

    @Composable
    override fun Content() {
        // Every flow below is collected here, so a change in any store recomposes the sections
        // that receive the value.
        val model = getViewModel<TrustnixScreenModel>()
        val trustnixState by model.trustnixStore.state.collectAsState()
        val userStore = model.userStore
        // A null auth and an auth without a user both map to false, which is also the value before
        // the first emission, so the switches that need a login start disabled.
        val isAuthenticated by userStore.auth.map { it?.user != null }.collectAsState(initial = false)
        val toolboxV2 by model.toolboxV2Store.detectionFlow.collectAsState()
        // Stays null until the badge flow emits, and the headline shows no badge while it is null.
        val environmentBadgeLabel by model.environmentBadge.collectAsState(initial = null)

        Layout(title = { Text("Trustnix") }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        end = 16.dp,
                        top = 20.dp,
                        bottom = 16.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The notice and the hidden certificate section below follow the same installed
                // flag, so they appear and disappear together.
                if (toolboxV2.installed) {
                    ManagedByToolboxV2Notice(
                        message = "ETH Toolbox V2 is installed on this device. Trustnix requests from this ETH Toolbox use your login only and send no client certificate."
                    )
                }

                TrustnixGlobalError(model)
                TrustnixStatus(trustnixState, model, environmentBadgeLabel)

                // With Toolbox V2 present no client certificate is used, so its section is hidden
                if (!toolboxV2.installed) {
                    TrustnixCertificateSection(model)

                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 4.dp)
                    )
                }

                // The services section gets the state and the login flag so it can hide the list
                // outside the ETH network and disable switches when logged out.
                TrustnixServices(model, trustnixState, isAuthenticated)
            }
        }
    }

    /**
     * Shows the store's global error in a rounded banner. The remembered copy is written only when
     * the store's error is non-null. Once an error has been shown, it stays on screen for the life
     * of this composition even after the store clears it, and a newer error replaces it.
     */
    @Composable
    fun TrustnixGlobalError(model : TrustnixScreenModel) {
        val error = remember { mutableStateOf<Error?>(null) }
        // Keyed on the error value, so the effect runs again each time the store reports a
        // different error object or null.
        LaunchedEffect(model.trustnixStore.globalError.value) {
            if (model.trustnixStore.globalError.value != null) {
                error.value = model.trustnixStore.globalError.value
            }
        }
        if (error.value != null) {
            // The banner uses the secondary colour of the opposite theme: secondaryLight on a dark
            // theme and secondaryDark on a light one.
            val isDarkTheme = model.windowSettings.isDarkTheme()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 6.dp, end = 6.dp, top = 6.dp, bottom = 12.dp)
                    .background(
                        color = if (isDarkTheme) secondaryLight else secondaryDark,
                        shape = RoundedCornerShape(6.dp),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.padding(start = 12.dp, end = 6.dp, top = 6.dp, bottom = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = error.value!!.message.toString()
                    )
                }
            }
        }
    }

    /**
     * Collapsible certificate section.
     * Collapsed: label + current realm name, or the certificate warning if there is one.
     */
    @Composable
    fun TrustnixCertificateSection(model: TrustnixScreenModel) {
        val coroutineScope = rememberCoroutineScope()
        // Both expansion flags start collapsed each time this section enters composition;
        // requestExpanded drives the nested request panel inside the details.
        val certSectionExpanded = remember { mutableStateOf(false) }
        val requestExpanded = remember { mutableStateOf(false) }
        val requestLoading = remember { mutableStateOf(false) }
        // The details content writes these states and the reset effect reads them. They are
        // remembered here, above AnimatedVisibility, so they keep their values while the details
        // are hidden.
        val requestError = remember { mutableStateOf<String?>(null) }
        val requestSuccess = remember { mutableStateOf(false) }

        val availableCerts by model.availableCerts.collectAsState(initial = emptyList())
        val selectedCertRealm by model.selectedCertRealm.collectAsState(initial = null)
        val certWarning = model.trustnixStore.certWarning.value
        val availableRealms by model.availableRealmsForRequest.collectAsState(initial = emptyList())

        // Pre-selected realm for the request panel; reset whenever the suggestion changes.
        val suggestedRealm = model.suggestedRealmForRequest(availableRealms)
        // If the suggestion changes from realm A to B, a fresh state holding B replaces any realm
        // the user picked. While the suggestion stays A, the user's pick is kept.
        val selectedRequestRealm = remember(suggestedRealm) { mutableStateOf(suggestedRealm) }

        // React to a successful request (closes the request panel)
        LaunchedEffect(requestSuccess.value) { CertificateSectionResetEffect(requestSuccess, requestExpanded)() }

        // Built once per composition and passed into the details to format certificate dates as
        // day.month.year.
        val dateFormatter = remember { InstantFormatter(dateTimePattern = "dd.MM.yyyy") }

        // Collapsed header row — always visible, always clickable
        val bodySmall = MaterialTheme.typography.bodySmall
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The whole header row toggles the section, not just the arrow icon.
                    certSectionExpanded.value = !certSectionExpanded.value
                }
                .pointerHoverIcon(PointerIcon.Hand)
                .padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left side: label + current realm/warning pushed apart via weight
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Client-Zertifikat",
                    style = MaterialTheme.typography.bodyMedium
                )
                // Collapsed state: show current realm OR warning text
                val collapsedLabel = if (certWarning != null) {
                    certWarning  // Smart cast: warning text
                } else {
                    selectedCertRealm ?: "Automatisch"  // Selected realm name or default
                }
                // A warning always wins over the realm. With no warning and no selected realm, the
                // label falls back to Automatisch. It is clipped to one line, so a long warning
                // cannot make the header taller.
                Text(
                    text = collapsedLabel,
                    style = bodySmall,
                    color = if (certWarning != null) MaterialTheme.colorScheme.error
                            else MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Warning icon — shown when there is a certificate warning
            if (certWarning != null) {
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp).padding(end = 4.dp),
                    tint = MaterialTheme.colorScheme.error
                )
            }
            // Expand/collapse arrow — state-aware contentDescription for accessibility
            Icon(
                imageVector = if (certSectionExpanded.value) Icons.Default.KeyboardArrowUp
                              else Icons.Default.KeyboardArrowDown,
                contentDescription = if (certSectionExpanded.value) "Einklappen" else "Aufklappen"
            )
        }

        // Expanded content
        AnimatedVisibility(
            visible = certSectionExpanded.value
        ) {
            // All section state is handed down as holders, so the details read and write the same
            // states that the header and the reset effect see.
            trustnixCertificateSectionDetails(
                certWarning = certWarning,
                coroutineScope = coroutineScope,
                model = model,
                selectedCertRealm = selectedCertRealm,
                availableCerts = availableCerts,
                dateFormatter = dateFormatter,
                requestExpanded = requestExpanded,
                requestError = requestError,
                requestSuccess = requestSuccess,
                availableRealms = availableRealms,
                selectedRequestRealm = selectedRequestRealm,
                requestLoading = requestLoading,
            )
        }
    }

    // Keeps the zone FW progress counters and updates them from the model
    // while the state is pending or enabled.
    @Composable
    fun TrustnixStatus(trustnixState: TrustnixState, model: TrustnixScreenModel, envBadge: String?) {
        // The counters are remembered outside the condition, so both start at 0 and keep their
        // last values while the effect is not running.
        val zoneFwDone = remember { mutableStateOf(0) }
        val zoneFwTotal = remember { mutableStateOf(0) }
        // The effect exists only while the state is ZONE_FW_PENDING or ENABLED. Leaving those
        // states removes it from composition and cancels its coroutine, and coming back starts a
        // new one even though its key is Unit.
        if (trustnixState in listOf(TrustnixState.ZONE_FW_PENDING, TrustnixState.ENABLED)) {
            LaunchedEffect(Unit) { ZoneFwUpdatesLambda(model, zoneFwDone, zoneFwTotal)() }
        }
        // The trailing card gets both counters and the model, and the supporting slot gets the
        // composable that draws nothing.
        ListItem(
            headlineContent = { TrustnixStatusHeadline(envBadge) },
            supportingContent = TrustnixStatusSupporting,
            trailingContent = { TrustnixStatusCard(trustnixState, model, zoneFwTotal, zoneFwDone) },
        )
    }

    /**
     * Composable to display Trustnix services.
     */
    @Composable
    fun TrustnixServices(
        model: TrustnixScreenModel,
        trustnixState: TrustnixState,
        isAuthenticated: Boolean
    ) {
        // Variable to store the Trustnix services
        val trustnixServices = remember { mutableStateListOf<TrustnixServiceAvailable>() }

        // State to switch all favorites
        val switchAllFavoritesState = remember { mutableStateOf(false) }
        // Delegated property over the same state that trustnixServicesUpdates and
        // trustnixServicesSwitchFavorites receive, so writes made through either helper show up in
        // the master switch.
        var switchAllFavorites by switchAllFavoritesState

        // Coroutine scope to set the state switch
        val rememberCoroutineScope = rememberCoroutineScope()

        // Keyed on Unit, so one call is started when this section enters composition and is not
        // restarted when the state or the login changes.
        LaunchedEffect(Unit) {
            trustnixServicesUpdates(
                model = model,
                trustnixServices = trustnixServices,
                switchAllFavoritesDelegate = switchAllFavoritesState,
            )
        }

        // Outside the ETH network the service list is not shown at all, even if it already holds
        // entries.
        if (trustnixState == TrustnixState.NOT_AT_ETHZ) {
            Text(
                text = "Available Services",
                style = TextStyle(fontSize = 20.sp)
            )
            Text(
                text = "You are not connected to the ETH network. Connect the VPN to use Trustnix services.",
            )
        } else {
            // The list starts empty, so this message also shows until trustnixServicesUpdates has filled it,
            // not only when no services are configured.
            if (trustnixServices.isEmpty()) {
                Text(
                    text = "Available Services",
                    style = TextStyle(fontSize = 20.sp)
                )
                Text(
                    text = "No services available. They need to be configured in Netcenter.",
                )
            } else {
                // Both partitions are recomputed from the snapshot list on each recomposition, so
                // toggling a favorite moves its row between the sections as soon as the list
                // changes.
                val favorites = trustnixServices.filter { it.isFavorite }
                val others = trustnixServices.filter { !it.isFavorite }
                // Example: three favorites with conditionsMet true, false and false give one
                // eligible favorite, which enables the master switch for a logged-in user. With
                // none eligible, the switch stays disabled.
                val eligibleFavorites = favorites.filter { it.conditionsMet }

                // Render favorite services as their own subheading section (if any)
                if (favorites.isNotEmpty()) {
                    // Favorites subheading with master switch to switch all favorites
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp, bottom = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "Favorites",
                            style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium),
                            modifier = Modifier.weight(1f)
                        )

                        EthSwitch(
                            checked = switchAllFavorites,
                            onCheckedChange = {
                                rememberCoroutineScope.launch {
                                    // switchAllFavorites is only updated after
                                    // trustnixServicesSwitchFavorites returns, so if it throws, the
                                    // switch keeps its previous position.
                                    trustnixServicesSwitchFavorites(
                                        model = model,
                                        switchAllFavoritesDelegate = switchAllFavoritesState
                                    )
                                    switchAllFavorites = it
                                }
                            },
                            enabled = eligibleFavorites.isNotEmpty() && isAuthenticated
                        )
                    }

                    // Render favorites
                    favorites.forEach { service ->
                        ServiceItem(
                            model = model,
                            service = service,
                            trustnixState = trustnixState,
                            isAuthenticated = isAuthenticated,
                        )
                    }
                }

                // Render other services if there is at least one
                if (others.isNotEmpty()) {
                    // With no favorites, this heading reads Available Services with 4 dp top
                    // padding. With favorites above it, it reads Other Services with 12 dp.
                    Text(
                        text = if (favorites.isNotEmpty()) "Other Services" else "Available Services",
                        style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium),
                        modifier = Modifier.padding(
                            top = if (favorites.isNotEmpty()) 12.dp else 4.dp,
                            bottom = 2.dp
                        )
                    )

                    // Render other services
                    others.forEach { service ->
                        ServiceItem(
                            model = model,
                            service = service,
                            trustnixState = trustnixState,
                            isAuthenticated = isAuthenticated,
                        )
                    }
                }
            }
        }
    }

    /**
     * One row for a trustnix service: an action button, the name with its
     * explanation or description, the access switch and, once the access is
     * active, a countdown.
     */
    @Composable
    fun ServiceItem(
        model: TrustnixScreenModel,
        service: TrustnixServiceAvailable,
        trustnixState: TrustnixState,
        isAuthenticated: Boolean
    ) {
        // The scope is tied to this row, so coroutines launched from its buttons are cancelled
        // when the row leaves composition.
        val scope = rememberCoroutineScope()

        // Keyed on scope, model and service, so the lambda is rebuilt only when one of them
        // changes. The star button marks the service as a favorite or removes the mark.
        val onClick: () -> Unit = remember(scope, model, service) {
            { serviceItemFavoriteChanged(scope, service, model, !service.isFavorite) }
        }

        val colorScheme = MaterialTheme.colorScheme
        // Time of the last grant; while it is null, no countdown is drawn.
        val updated = service.lastUpdated
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 3.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(colorScheme.surfaceVariant),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onClick,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(40.dp)
            ) { ServiceFavoriteIcon(service) }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = service.name
                )
                val errorExplanation = service.explanation
                val conditionsMet = service.conditionsMet
                val description = service.description

                // The explanation replaces the description only when the conditions are not met.
                // If the conditions fail but there is no explanation, the description shows
                // instead, and with neither, nothing appears under the name.
                if ((!conditionsMet) && (errorExplanation != null)) {
                    Text(
                        text = errorExplanation,
                        color = colorScheme.error,
                        style = TextStyle(fontSize = 12.sp)
                    )
                } else if (description != null) {
                    Text(
                        text = description,
                        color = colorScheme.onSurfaceVariant,
                        style = TextStyle(fontSize = 12.sp)
                    )
                }
            }

            Column(
                modifier = Modifier
                    .padding(end = 8.dp),
                horizontalAlignment = Alignment.End
            ) {
                // The switch is disabled both for unmet conditions and for a logged-out user, but
                // it still shows the stored requestAccess value.
                val enabled = service.conditionsMet && isAuthenticated
                val checked = service.requestAccess
                // A thumb icon appears only on a switched-on service whose enforcement contains
                // zoneFw. Every other case gets the default thumb.
                val thumbContent = if (
                    (service.requestAccess) && (service.enforcement.contains("zoneFw"))
                ) {
                    zoneFwThumbContent(service.zoneFwStatus)
                } else null

                // Remembered with the same keys as onClick, so the switch gets the same callback
                // instance between recompositions.
                val onCheckedChange = remember(scope, service, model) {
                    { it: Boolean -> serviceItemSwitchChanged(scope, service, model, it) }
                }

                EthSwitch(
                    checked = checked,
                    onCheckedChange = onCheckedChange,
                    enabled = enabled,
                    thumbContent = thumbContent
                )
                // The countdown needs a grant time and, for zoneFw services, an ACTIVE zone
                // firewall. For example, a zoneFw service with status PENDING shows no bar even
                // when lastUpdated is set.
                if (
                    (updated != null) &&
                        ((!service.enforcement.contains("zoneFw")) || (service.zoneFwStatus == ZoneFwStatus.ACTIVE))
                ) {
                    // The bar is also limited to the ENABLED and ZONE_FW_PENDING states, the same
                    // two states in which TrustnixStatus runs its zone FW effect.
                    if (listOf(
                            TrustnixState.ENABLED,
                            TrustnixState.ZONE_FW_PENDING
                        ).contains(trustnixState)
                    ) {
                        CountdownProgressBar(instant = updated)
                    }
                }
            }
        }

    }

    /**
     * Maps a zone firewall status to a thumb, with NONE sharing the spinner with PENDING. The when
     * expression has a branch for each status, so this function never returns null even though its
     * type allows it.
     */
    fun zoneFwThumbContent(status: ZoneFwStatus): (@Composable () -> Unit)? {
        return when (status) {
            ZoneFwStatus.PENDING, ZoneFwStatus.NONE -> zoneFwPendingThumb
            ZoneFwStatus.ACTIVE -> zoneFwActiveThumb
            ZoneFwStatus.FAILED -> zoneFwFailedThumb
        }
    }

    /**
     * Shows how much of a totalSeconds window after instant is left. The effect restarts whenever
     * instant changes, resetting to a full bar. Once a second it then recomputes the value from
     * the wall clock instead of counting down. Example with totalSeconds 10 and instant taken as
     * the effect starts: after the third tick, elapsed is 3 and the bar shows 7/10, which is 70
     * percent.
     */
    @Composable
    fun CountdownProgressBar(instant: Instant, totalSeconds: Int = 10) {
        var currentProgress = remember { mutableStateOf(totalSeconds) }
        LaunchedEffect(instant) {
            currentProgress.value = totalSeconds
            // Runs exactly totalSeconds ticks, and the value is not updated after the loop ends.
            for (i in 1..totalSeconds) {
                delay(timeMillis = 1000L)
                val elapsed = ((Clock.System.now() - instant).inWholeSeconds).toInt()
                currentProgress.value = totalSeconds - elapsed
            }
        }
        Row(
            modifier = Modifier.padding(bottom = 6.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Last Grant:",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = (TextStyle(fontSize = 10.sp)),
            )
            Spacer(Modifier.width(4.dp))
            LinearProgressIndicator(
                progress = {
                    // We calculate the progress as a fraction between 0.0 and 1.0
                    currentProgress.value.toFloat() / totalSeconds
                },
                modifier = Modifier.width(48.dp).height(6.dp),
                color = MaterialTheme.colorScheme.primary,
                trackColor =
                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f),
                drawStopIndicator = {
                    // This removes the little dot at the end of the track for a cleaner look
                },
            )
        }
    }

    // Small state accessors and launch helpers used by the certificate, status,
    // services and countdown sections of the screen.

    private fun setRequestSuccess(requestSuccess: MutableState<Boolean>, value: Boolean) {
        requestSuccess.value = value
    }

    private fun getAvailableCerts(availableCerts: State<List<Certificate>>): List<Certificate> {
        return availableCerts.value
    }

    private fun getSelectedRealm(selectedRealm: State<String>): String {
        return selectedRealm.value
    }

    private fun getAvailableRealms(availableRealms: State<List<Realm>>): List<Realm> {
        return availableRealms.value
    }

    private fun getSelectedRequestRealm(selectedRequestRealm: MutableState<String>): String {
        return selectedRequestRealm.value
    }

    private fun setSelectedRequestRealm(selectedRequestRealm: MutableState<String>, value: String) {
        selectedRequestRealm.value = value
    }

    private fun getZoneFwDone(zoneFwDone: MutableState<Int>): Int {
        return zoneFwDone.value
    }

    private fun setZoneFwDone(zoneFwDone: MutableState<Int>, value: Int) {
        zoneFwDone.value = value
    }

    private fun getZoneFwTotal(zoneFwTotal: MutableState<Int>): Int {
        return zoneFwTotal.value
    }

    private fun setZoneFwTotal(zoneFwTotal: MutableState<Int>, value: Int) {
        zoneFwTotal.value = value
    }

    private fun getSwitchAllFavorites(switchAllFavorites: MutableState<Boolean>): Boolean {
        return switchAllFavorites.value
    }

    private fun setSwitchAllFavorites(switchAllFavorites: MutableState<Boolean>, value: Boolean) {
        switchAllFavorites.value = value
    }

    /**
     * Flips the switch's current state and ignores the callback's value. The model is updated
     * before the switch, so if switchFavorites throws, the switch keeps its old state.
     */
    private fun toggleAllFavorites(coroutineScope: CoroutineScope, model: TrustnixScreenModel, switchAllFavorites: MutableState<Boolean>,it: Boolean) {
        coroutineScope.launch {
            // The new value comes from the remembered state, not from the callback, so two quick
            // calls launch two flips.
            val newValue = !getSwitchAllFavorites(switchAllFavorites)
            model.switchFavorites(newValue)
            setSwitchAllFavorites(switchAllFavorites, newValue)
        }
    }

    /**
     * The Boolean argument is not passed on: only the service goes to model.toggleFavorite,
     * launched in the caller's scope.
     */
    private fun serviceItemFavoriteChanged(coroutineScope: CoroutineScope, service: TrustnixServiceAvailable, model: TrustnixScreenModel, it: Boolean) {
        coroutineScope.launch(
        ) {
            model.toggleFavorite(service)
        }
    }

    /**
     * The callback's value is ignored; serviceItemStartupState flips the service's access request,
     * so the result depends on the stored service and not on the switch value.
     */
    private fun serviceItemSwitchChanged(coroutineScope: CoroutineScope, service: TrustnixServiceAvailable, model: TrustnixScreenModel, it: Boolean) {
        coroutineScope.launch {
            serviceItemStartupState(service, model)
        }
    }

    private fun getCurrentProgress(currentProgress: MutableState<Int>): Int {
        return currentProgress.value
    }

    private fun setCurrentProgress(currentProgress: MutableState<Int>, value: Int) {
        currentProgress.value = value
    }

    /**
     * Same formula as the progress lambda in CountdownProgressBar: for example, 4 seconds left of
     * 10 gives 0.4.
     */
    private fun progressFraction(totalSeconds: Int, currentProgress: MutableState<Int>): Float {
        return getCurrentProgress(currentProgress).toFloat() / totalSeconds
    }

    // Draw callback for the progress indicator; intentionally draws nothing extra
    private fun noOpDrawScope(drawScope: DrawScope) {
    }
}


/**
 * Headline of the status row; the badge names the active non-production Trustnix environments.
 */
@Composable
private fun TrustnixStatusHeadline(envBadge: String?) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = "Trustnix Status:")
        // Without a badge, the headline is the plain label with no spacer.
        if (envBadge != null) {
            Spacer(Modifier.width(6.dp))
            Text(
                text = envBadge,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Supporting line of the status row; it draws nothing.
 */
private val TrustnixStatusSupporting: @Composable () -> Unit = {}

// Thumb icons of the access switch of a zoneFw service: a spinner while the zone firewalls are
// pending, a check mark once they are active and a cross when they failed.
private val zoneFwPendingThumb: @Composable () -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier.size(SwitchDefaults.IconSize),
        strokeWidth = 1.dp
    )
}

private val zoneFwActiveThumb: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Check,
        contentDescription = null,
        modifier = Modifier.size(SwitchDefaults.IconSize)
    )
}

private val zoneFwFailedThumb: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = null,
        modifier = Modifier.size(SwitchDefaults.IconSize)
    )
}
