/*
 * Draws the status card's single row: a leading spinner, check or cross chosen from the Trustnix
 * state and the zone-firewall counters, a 4 dp gap, then a label. The counters are only read here,
 * so the caller owns them, and changing them recomposes the row.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight

@Composable
fun ColumnScope.TrustnixStatusCardContent(
    trustnixState: TrustnixState,
    model: TrustnixScreenModel,
    zoneFwTotal: MutableState<Int>,
    zoneFwDone: MutableState<Int>
) {
    Row(
        modifier = Modifier.padding(start = 6.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A spinner shows for the three transitional states, and while ENABLED as long as
        // firewalls remain: total 5, done 3 spins; done 5 shows the check. A total of 0 means no
        // count, so ENABLED then shows the check.
        if (listOf(
                TrustnixState.ENABLING, TrustnixState.DISABLING, TrustnixState.ZONE_FW_PENDING
            ).contains(trustnixState)
            || (
                trustnixState == TrustnixState.ENABLED
                    && zoneFwTotal.value > 0
                    && zoneFwDone.value
                    < zoneFwTotal.value
            )
        ) {
            // Sized 6 dp below the standard chip icon, with the dark or light primary colour
            // picked from the window settings.
            CircularProgressIndicator(
                modifier = Modifier.size(AssistChipDefaults.IconSize - 6.dp),
                color = if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight,
                strokeWidth = 1.dp
            )
        } else if (trustnixState == TrustnixState.READY) {
            // Do nothing
        } else {
            // READY shows no icon; every other state reaching here gets a cross, except ENABLED,
            // which gets a check.
            Icon(
                when (trustnixState) {
                    TrustnixState.ENABLED -> Icons.Default.Check
                    else -> Icons.Default.Close
                },
                "Connection Status",
                Modifier.size(AssistChipDefaults.IconSize),
                tint = if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight
            )
        }
        Spacer(modifier = Modifier.width(4.dp))

        // The count label, e.g. "Zone-FW: 3/5 Firewalls", appears only for ZONE_FW_PENDING or
        // ENABLED with a positive total; otherwise the state's string form is shown.
        Text(
            modifier = Modifier.offset(x = 0.dp, y = -2.dp),
            text = if (listOf(
                    TrustnixState.ZONE_FW_PENDING, TrustnixState.ENABLED
                ).contains(trustnixState)
                && zoneFwTotal.value > 0
            ) {
                "Zone-FW: ${zoneFwDone.value}" +
                    "/${zoneFwTotal.value} Firewalls"
            } else {
                "$trustnixState"
            }
        )
    }
}
