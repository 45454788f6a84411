/*
 * Renders the certificate-request part of the Trustnix screen as a Compose extension on
 * AnimatedVisibilityScope. The caller owns every piece of state as a MutableState, so reading
 * those values here makes this UI recompose when they change. Until requestSuccess turns true, the
 * user picks one realm from availableRealms, sees any error text, and presses a button. The button
 * launches RequestCertificateAction in the given coroutine scope and hands it the same state
 * holders and the model.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.realm.Realm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content of the certificate request section.
 *
 * Shows either a success message or a realm-selection list with a request button.
 */
@Composable
internal fun AnimatedVisibilityScope.CertificateRequestContent(
    requestSuccess: MutableState<Boolean>,
    availableRealms: List<Realm>,
    selectedRequestRealm: MutableState<String?>,
    requestError: MutableState<String?>,
    coroutineScope: CoroutineScope,
    model: TrustnixScreenModel,
    requestLoading: MutableState<Boolean>,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(start = 8.dp)) {
        // Once requestSuccess is true, the realm list, error text and button are not composed at
        // all, so this section offers no second request.
        if (requestSuccess.value) {
            Text(
                text = "Zertifikat wurde beantragt. Es wird in Kürze verfügbar.",
                modifier = Modifier.padding(vertical = 6.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall,
            )
        } else {
            // Clicking the row or the radio button both select the realm.
            availableRealms.forEach { r ->
                val isSelected = selectedRequestRealm.value == r.realm
                // Selection is matched by the realm string, so two Realm entries with the same
                // realm value would both appear selected. With an empty availableRealms, only the
                // error text and the button are shown.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { selectedRequestRealm.value = r.realm }
                        .pointerHoverIcon(PointerIcon.Hand)
                        .padding(horizontal = 4.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(
                        selected = isSelected,
                        onClick = { selectedRequestRealm.value = r.realm },
                    )
                    Text(text = r.realm, style = MaterialTheme.typography.bodyMedium)
                }
            }
            // Error
            if (requestError.value != null) {
                // The !! rests on the null check just above, since both read the same state during
                // one composition.
                Text(
                    text = requestError.value!!,
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Row(
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The button is enabled only when a realm is chosen and no request is loading. For
                // example, with realm "a" selected and loading false, it is enabled; while loading
                // is true, a second press is blocked.
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // The action is built at click time and invoked at once with (),
                            // inside the launched coroutine, so it receives the state holders as
                            // they are when the button is pressed.
                            RequestCertificateAction(
                                requestLoading = requestLoading,
                                requestError = requestError,
                                selectedRequestRealm = selectedRequestRealm,
                                model = model,
                                requestSuccess = requestSuccess,
                            )()
                        }
                    },
                    enabled = selectedRequestRealm.value != null && !requestLoading.value,
                ) {
                    // Passing the MutableState rather than its value lets the label read
                    // loading.value in its own scope.
                    RequestButtonLabel(loading = requestLoading)
                }
            }
        }
    }
}

/**
 * Label of the request button; it tells that the request is running while [loading] is true.
 */
@Composable
private fun RequestButtonLabel(loading: MutableState<Boolean>) {
    Text(text = if (loading.value) "Wird beantragt …" else "Beantragen")
}
