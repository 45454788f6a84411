/*
 * Renders the client-certificate part of the Trustnix screen as a clickable header row that
 * toggles an animated details panel below it. Purely local UI state (section open, request panel
 * open, loading, error, success) lives in remembered MutableState holders, while certificates, the
 * selected realm and requestable realms are collected from flows on the model and the warning is
 * read from the model's store. The header shows the warning if one exists, otherwise the selected
 * realm or "Automatisch". The details panel receives the model and the same state holders, so
 * changes it makes to them recompose this composable.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.ui.formatter.InstantFormatter

class TrustnixScreen : Screen {

    /**
     * Collapsible certificate section.
     * Collapsed: label + current realm name, or the certificate warning if there is one.
     */
    @Composable
    fun TrustnixCertificateSection(model: TrustnixScreenModel) {
        // Scope is bound to this composable's lifetime and is handed to the details panel, so any
        // coroutine launched there is cancelled when the section leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // Remembered without a key, so the flag survives recomposition but is reset to collapsed
        // whenever the section re-enters composition.
        val certSectionExpanded = remember { mutableStateOf(false) }
        val requestExpanded = remember { mutableStateOf(false) }
        val requestLoading = remember { mutableStateOf(false) }
        val requestError = remember { mutableStateOf<String?>(null) }
        val requestSuccess = remember { mutableStateOf(false) }

        // The initial values let the first frame render before the flows emit; with no
        // certificates the list is simply empty.
        val availableCerts by model.availableCerts.collectAsState(initial = emptyList())
        val selectedCertRealm by model.selectedCertRealm.collectAsState(initial = null)
        // Read once per composition through .value, unlike the neighbouring values, which are
        // collected as state.
        val certWarning = model.trustnixStore.certWarning.value
        val availableRealms by model.availableRealmsForRequest.collectAsState(initial = emptyList())

        // Pre-selected realm for the request panel; reset whenever the suggestion changes.
        val suggestedRealm = model.suggestedRealmForRequest(availableRealms)
        // Keyed on the suggestion: while it stays equal across recompositions, the user's own pick
        // in the request panel is kept; once it differs, a fresh state holding the new suggestion
        // replaces that pick.
        val selectedRequestRealm = remember(suggestedRealm) { mutableStateOf(suggestedRealm) }

        // React to a successful request (closes the request panel)
        LaunchedEffect(requestSuccess.value) { trustnixCertificateSectionRequest(requestSuccess, requestExpanded) }

        // Remembered so that the formatter is built once rather than on every recomposition; the
        // pattern yields a day.month.four-digit-year string.
        val dateFormatter = remember { InstantFormatter(pattern = "dd.MM.yyyy") }

        // Collapsed header row — always visible, always clickable
        val bodySmall = MaterialTheme.typography.bodySmall
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // This single flag drives both the arrow icon and the AnimatedVisibility
                    // below, so they cannot get out of step.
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
                // One line with ellipsis keeps the header at a fixed height even when a long
                // warning text replaces the realm name.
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
                // The warning text is already shown in the label next to it, so the icon carries
                // no description of its own.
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
            // State holders are passed rather than their values, so the panel can write
            // requestSuccess and requestExpanded, which the LaunchedEffect above reacts to.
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

}
