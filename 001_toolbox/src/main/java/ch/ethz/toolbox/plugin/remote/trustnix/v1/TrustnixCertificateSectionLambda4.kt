/*
 * Renders the body of the expanded certificate section. It shows an optional warning banner, an
 * "Automatisch" radio row, one radio row per available certificate ordered by validUntil, and a
 * toggle that reveals the certificate request form. Each click is a remembered lambda that
 * launches a suspend action on the given coroutine scope, built from the model (and, for
 * certificate rows, the certificate) and then invoked. Which row looks selected comes only from
 * comparing selectedCertRealm with null or with each certificate's realm, so the caller must pass
 * the current selection for the highlight to move. The request flags are MutableState holders
 * shared with CertificateRequestContent, which receives them together with the model and scope.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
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
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.formatter.InstantFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the expanded certificate section (an AnimatedVisibility block). The MutableState
 * holders are read and written here, so recomposition follows changes of the request flags.
 */
@Composable
internal fun AnimatedVisibilityScope.trustnixCertificateSectionDetails(
    certWarning: String?,
    coroutineScope: CoroutineScope,
    model: TrustnixScreenModel,
    selectedCertRealm: String?,
    availableCerts: List<Certificate>,
    dateFormatter: InstantFormatter,
    requestExpanded: MutableState<Boolean>,
    requestError: MutableState<String?>,
    requestSuccess: MutableState<Boolean>,
    availableRealms: List<Realm>,
    selectedRequestRealm: MutableState<String?>,
    requestLoading: MutableState<Boolean>
) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 8.dp,
                    top = 0.dp,
                    end = 8.dp,
                    bottom = 4.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Warning banner shown when a certificate warning is present
            if (certWarning != null) {
                // The background sits between two paddings. The outer 8dp bottom padding stays
                // outside the tinted rounded box, and the inner padding insets the icon and text
                // within it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp)
                        .background(
                            color = MaterialTheme.colorScheme.errorContainer,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon has no content description because the warning text next to it
                    // carries the message.
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.onErrorContainer
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = certWarning,
                        color = MaterialTheme.colorScheme.onErrorContainer,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Automatisch (default) option at the top
            val automaticShape = RoundedCornerShape(8.dp)
            // The lambda is remembered with the scope and model as keys, so the same instance is
            // reused across recompositions and rebuilt only when either of them changes.
            val automaticAction: () -> Unit = run {
                val capturedCoroutineScope = coroutineScope
                val capturedModel = model
                remember(capturedCoroutineScope, capturedModel) {
                    {
                        // launch returns at once, so the click handler never waits for the reset
                        // action to finish.
                        capturedCoroutineScope.launch {
                            ResetCertificateSelection(capturedModel)()
                        }
                        // The trailing Unit makes the lambda return Unit instead of the Job from
                        // launch, which matches the declared () -> Unit type.
                        Unit
                    }
                }
            }
            // clip comes before clickable, so the ripple stays inside the rounded shape. Padding
            // comes after clickable, so the padded area is still part of the click target.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(automaticShape)
                    .clickable(onClick = automaticAction)
                    .pointerHoverIcon(PointerIcon.Hand)
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The automatic option counts as selected whenever no realm is chosen, meaning
                // selectedCertRealm is null.
                val automaticSelected = selectedCertRealm == null
                // The radio button runs ClearCertificateSelection, while a click on the row calls
                // ResetCertificateSelection.
                val radioAction: () -> Unit = run {
                    val capturedCoroutineScope = coroutineScope
                    val capturedModel = model
                    remember(capturedCoroutineScope, capturedModel) {
                        {
                            capturedCoroutineScope.launch {
                                ClearCertificateSelection(capturedModel)()
                            }
                            Unit
                        }
                    }
                }
                // The RadioButton has its own onClick, so a tap on the button runs radioAction
                // rather than the row's automaticAction.
                RadioButton(
                    selected = automaticSelected,
                    onClick = radioAction
                )
                Text(
                    text = "Automatisch",
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // Certificates sorted by expiry as radio options
            val certs = availableCerts.sortedBy { it.validUntil }
            // sortedBy returns a new list and orders null keys first. A certificate without
            // validUntil comes before every dated one, and earlier expiries come before later
            // ones.
            for (cert in certs) {
                val itemShape = RoundedCornerShape(8.dp)
                val certAction: () -> Unit = run {
                    val capturedCoroutineScope = coroutineScope
                    val capturedModel = model
                    // cert is part of the keys so each row's lambda targets its own certificate.
                    // Without it, a position reused for a different certificate after the list
                    // changes would keep launching the action for the earlier one.
                    remember(capturedCoroutineScope, capturedModel, cert) {
                        {
                            capturedCoroutineScope.launch {
                                SelectCertificateAction(capturedModel, cert)()
                            }
                            Unit
                        }
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(itemShape)
                        .clickable(onClick = certAction)
                        .pointerHoverIcon(PointerIcon.Hand)
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Matching is by realm only, so certificates sharing a realm are marked
                    // selected together, and none is marked while selectedCertRealm is null.
                    val isSelected = selectedCertRealm == cert.realm
                    val certRadioAction: () -> Unit = run {
                        val capturedCoroutineScope = coroutineScope
                        val capturedModel = model
                        remember(capturedCoroutineScope, capturedModel, cert) {
                            {
                                capturedCoroutineScope.launch {
                                    // As with the automatic option, the radio button runs
                                    // SelectCertificateFromList, while a click elsewhere on the
                                    // row runs SelectCertificateAction.
                                    SelectCertificateFromList(capturedModel, cert)()
                                }
                                Unit
                            }
                        }
                    }
                    RadioButton(
                        selected = isSelected,
                        onClick = certRadioAction
                    )
                    // weight(1f) gives the text column all the row width left after the radio
                    // button.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = cert.realm,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // The expiry line appears only when validUntil is set, and its date text
                        // comes from the supplied dateFormatter.
                        cert.validUntil?.let { until ->
                            Text(
                                text = "Gültig bis ${dateFormatter.format(until)}",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }

            // + Zertifikat beantragen expandable button
            Spacer(modifier = Modifier.height(4.dp))
            // remember has no keys here, so the lambda is created once and keeps writing to the
            // MutableState holders from the first composition. The caller must therefore pass the
            // same holder instances on every recomposition.
            val requestToggle: () -> Unit = remember {
                {
                    // The flag is flipped before the check below, so that check sees the new
                    // state. For example, going from expanded to collapsed sets the flag to false,
                    // clears the error and then resets success, while opening the form clears only
                    // the error.
                    requestExpanded.value = !requestExpanded.value
                    requestError.value = null
                    if (!requestExpanded.value) requestSuccess.value = false
                }
            }
            val addShape = RoundedCornerShape(8.dp)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(addShape)
                    .clickable(onClick = requestToggle)
                    .pointerHoverIcon(PointerIcon.Hand)
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon reads requestExpanded.value, so it recomposes on every toggle, showing
                // the up arrow while the form is open and the plus sign while it is closed.
                Icon(
                    imageVector = if (requestExpanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.Add,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "Zertifikat beantragen",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            // Animated request form
            AnimatedVisibility(visible = requestExpanded.value) {
                // The form receives the same state holders, so its success, error, realm and
                // loading changes reach this section. AnimatedVisibility keeps the form composed
                // during the exit animation and then removes it.
                CertificateRequestContent(requestSuccess, availableRealms, selectedRequestRealm, requestError, coroutineScope, model, requestLoading)
            }
        }
}
