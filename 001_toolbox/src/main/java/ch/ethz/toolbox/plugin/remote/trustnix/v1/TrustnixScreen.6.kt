/*
 * Draws one service row on the trustnix screen and turns taps into access changes sent to the
 * screen model. The action button runs a coroutine that waits briefly, then either fetches the
 * zone firewall status and requests access, or revokes access. The switch passes its new value to
 * serviceItemSwitchChanged instead. Both paths work on the shared, mutable service object, and the
 * button also writes to it. The firewall status and the trustnix state that are passed in decide
 * the switch thumb and whether a countdown from lastUpdated is shown.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.ui.component.EthSwitch
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TrustnixScreen : Screen {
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
        // The scope is tied to this row's place in the composition, so a click still waiting in
        // its delay is cancelled if the row leaves the screen.
        val scope = rememberCoroutineScope()

        // Only scope, model and service are keys, and the lambda reads the service fields when it
        // is clicked, so changes to requestAccess or zoneFwStatus need no new lambda.
        val onClick: () -> Unit = remember(scope, model, service) {
            {
                scope.launch {
                    delay(100)
                    // A click grants access only when no access is requested and the firewall
                    // status is NONE or FAILED. In every other case, the click revokes access.
                    if (
                        ((service.zoneFwStatus == ZoneFwStatus.NONE) || (service.zoneFwStatus == ZoneFwStatus.FAILED)) &&
                            (service.requestAccess == false)
                    ) {
                        // Fetch firewall status
                        model.fetchZoneFwStatus()
                        // The status is read again after the fetch. For example, enforcement
                        // ["ssh"] goes straight to the first branch, while ["zoneFw", "ssh"] with
                        // a status that is still NONE takes the else branch.
                        if (
                            (
                                (!service.enforcement.contains("zoneFw")) ||
                                    (service.zoneFwStatus == ZoneFwStatus.ACTIVE)
                            ) &&
                                (service.enforcement.contains("ssh") || service.enforcement.contains("sshSudo"))
                        ) {

                            model.serviceAccessChanged(service.serviceId, true)
                        } else {
                            // The request is marked on the service before the model is told, so
                            // later reads of requestAccess in this row see access as requested.
                            service.requestAccess = true
                            model.serviceAccessChanged(service.serviceId, true)
                        }
                    } else {
                        // Update service status
                        model.serviceAccessChanged(service.serviceId, false)
                    }
                }
            }
        }

        val colorScheme = MaterialTheme.colorScheme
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
            ) { ServiceItemButtonIcon(service) }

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

                // The explanation replaces the description only while conditions are unmet. If
                // conditions are unmet and the explanation is null, the description is shown
                // instead. If the description is also null, no second line appears.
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
                // The switch can be toggled only when conditions are met and the user is
                // authenticated.
                val enabled = service.conditionsMet && isAuthenticated
                val checked = service.requestAccess
                // The firewall status appears in the thumb only while access is requested for a
                // zoneFw-enforced service; otherwise the thumb is empty.
                val thumbContent = if (
                    (service.requestAccess) && (service.enforcement.contains("zoneFw"))
                ) {
                    zoneFwThumbContent(service.zoneFwStatus)
                } else null

                val onCheckedChange = remember(scope, service, model) {
                    { it: Boolean -> serviceItemSwitchChanged(scope, service, model, it) }
                }

                EthSwitch(
                    checked = checked,
                    onCheckedChange = onCheckedChange,
                    enabled = enabled,
                    thumbContent = thumbContent
                )
                // A countdown needs a lastUpdated instant, a firewall that is either not enforced
                // or ACTIVE, and a state of ENABLED or ZONE_FW_PENDING. For example, a zoneFw
                // service with status FAILED shows no countdown.
                if (
                    (updated != null) &&
                        ((!service.enforcement.contains("zoneFw")) || (service.zoneFwStatus == ZoneFwStatus.ACTIVE))
                ) {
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
}
