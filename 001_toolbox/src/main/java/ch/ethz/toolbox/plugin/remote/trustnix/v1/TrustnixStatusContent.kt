/*
 * Draws a small status card for the current Trustnix state: a leading spinner, a check or close
 * icon, or nothing, followed by a text label. The class is itself a composable function value. It
 * is built from the state, a screen model used only to pick the dark or light theme colour, and
 * two mutable counters for zone firewall progress. Because invoke reads those counters' values,
 * Compose recomposes the card when they change.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TrustnixStatusContent(
    private val trustnixState: TrustnixState,
    private val model: TrustnixScreenModel,
    private val zoneFwTotal: MutableState<Int>,
    private val zoneFwDone: MutableState<Int>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Card(
            modifier = Modifier.padding(top = 8.dp),
            shape = RoundedCornerShape(8.dp)
        ) {
            Row(
                modifier = Modifier.padding(start = 6.dp, end = 10.dp, top = 5.dp, bottom = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // && binds tighter than ||, so the ENABLED clause is one group: ENABLED still
                // spins while zone firewalls are unfinished, e.g. total 3 and done 1, but not with
                // total 0 or done 3.
                val spinnerState = listOf(
                    TrustnixState.ENABLING,
                    TrustnixState.DISABLING,
                    TrustnixState.ZONE_FW_PENDING
                ).contains(trustnixState) || trustnixState == TrustnixState.ENABLED && zoneFwTotal.value > 0 && zoneFwDone.value < zoneFwTotal.value

                // The spinner is 6.dp smaller than the status icon. The final branch covers every
                // non-spinning state other than READY: a check only for ENABLED and a close mark
                // for all others.
                if (spinnerState) {
                    // show spinner
                    CircularProgressIndicator(
                        modifier = Modifier.size(AssistChipDefaults.IconSize - 6.dp),
                        color = if (model.windowSettings.isDarkTheme()) ch.ethz.toolbox.ui.theme.primaryDark else ch.ethz.toolbox.ui.theme.primaryLight,
                        strokeWidth = 1.dp,
                    )
                } else if (trustnixState == TrustnixState.READY) {
                    // no icon
                } else {
                    // show status icon
                    Icon(
                        imageVector = if (trustnixState == TrustnixState.ENABLED) Icons.Default.Check else Icons.Default.Close,
                        contentDescription = "Connection Status",
                        modifier = Modifier.size(AssistChipDefaults.IconSize),
                        tint = if (model.windowSettings.isDarkTheme()) ch.ethz.toolbox.ui.theme.primaryDark else ch.ethz.toolbox.ui.theme.primaryLight,
                    )
                }

                Spacer(modifier = Modifier.width(4.dp))

                // With done 2 and total 5 this gives "Zone-FW: 2/5 Firewalls". When total is 0, or
                // in any other state, the label is the state's toString().
                val textLabel = if (listOf(TrustnixState.ZONE_FW_PENDING, TrustnixState.ENABLED).contains(trustnixState) && zoneFwTotal.value > 0) {
                    "Zone-FW: ${zoneFwDone.value}/${zoneFwTotal.value} Firewalls"
                } else {
                    trustnixState.toString()
                }

                Text(modifier = Modifier.offset(y = (-2).dp),text = textLabel)
            }
        }
    }
}
