/*
 * Draws one row that shows the VPN connection status: a small spinner while an update is in
 * progress, otherwise a check or cross icon, followed by the status text. Spinner and icon share a
 * theme colour picked by the dark-mode flag. The caller owns the updating state, and reading its
 * value here makes the row recompose when it changes.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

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

import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnState
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight

@Composable
internal fun ColumnScope.ConnectionStatusContent(
    updating: MutableState<Boolean>,
    darkMode: Boolean,
    connectionStatus: VpnState
) {
    Row(
        modifier = Modifier
            .padding(start = 6.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // While updating is true, the spinner replaces the status icon, so no check or cross shows
        // during a refresh.
        if (updating.value) {
            // The spinner is the chip icon size minus 6 dp; for example, an 18 dp icon size gives
            // a 12 dp spinner.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(AssistChipDefaults.IconSize - 6.dp),
                color = if (darkMode) primaryDark else primaryLight,
                strokeWidth = 1.dp
            )
        } else {
            // Only CONNECTED shows a check; every other VpnState value shows the cross.
            Icon(
                imageVector = if (connectionStatus == VpnState.CONNECTED) Icons.Default.Check else Icons.Default.Close,
                contentDescription = "Connection Status",
                modifier = Modifier
                    .size(AssistChipDefaults.IconSize),
                tint = if (darkMode) primaryDark else primaryLight
            )
        }
        Spacer(modifier = Modifier.width(4.dp))
        // The label is whatever connectionStatus.toString() returns, and the -2 dp offset moves it
        // up without changing the row's measured layout.
        Text(text = connectionStatus.toString(), modifier = Modifier.offset(y = -(2.dp)))
    }
}
