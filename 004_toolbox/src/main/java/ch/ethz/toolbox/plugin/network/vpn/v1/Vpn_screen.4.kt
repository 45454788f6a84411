/*
 * Renders the tunnel group row of the VPN screen from state holders passed in by the caller. The
 * card reads the tunnel group text, showing a check icon and the value when it is non-empty, or a
 * close icon and "missing" when it is empty. The Change button only sets the dialog flag to true,
 * and both the connection status and the selected realm decide whether it can be pressed. Because
 * every input is a MutableState, changes the caller makes to these values recompose the row.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight

// Tunnel group setting row: a saved-state icon and label inside a card,
// plus the change button that opens the tunnel group dialog.
@Composable
private fun tunnelGroupContent(connectionStatus : MutableState<VpnState>, realmSelected : MutableState<String>, showTungroupDialog : MutableState<Boolean>, textFieldTungroup : MutableState<String>, darkMode : Boolean) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Card(
            modifier = Modifier.padding(start=0.dp, top=8.dp, end=8.dp, bottom=0.dp),
            shape = RoundedCornerShape(8.dp)
        ) {
            Row(
                modifier = Modifier.padding(start=6.dp, top=5.dp, end=10.dp, bottom=5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon uses the same non-empty test as the label below, so a check icon always
                // comes with a saved value; for example an empty string gives Close beside
                // "missing".
                Icon(
                    if (textFieldTungroup.value != "") {
                        Icons.Default.Check
                    } else {
                        Icons.Default.Close
                    },
                    contentDescription = "Tunnel Group saved",
                    modifier = Modifier.size(AssistChipDefaults.IconSize),
                    tint = if (darkMode) {
                        // The tint follows the darkMode flag, not the system theme, so the caller
                        // decides which palette applies.
                        primaryDark
                    } else {
                        primaryLight
                    }
                )
                Spacer(
                    modifier = Modifier.width(4.dp)
                )
                // The y offset of -2 dp shifts only the drawn label upward, leaving the row's
                // measured layout unchanged.
                Text(
                    text=if (textFieldTungroup.value != "") {
                        textFieldTungroup.value
                    } else {
                        "missing"
                    },
                    modifier = Modifier.offset(y=-2.dp)
                )
            }
        }
        // Enabled only when the status is not CONNECTED and a realm is set; for example, while
        // disconnected with realm "", the button stays disabled.
        IconProgressButton(
            text = "Change",
            onClick = { showTungroupDialog.value = true },
            enabled = connectionStatus.value != VpnState.CONNECTED && realmSelected.value != ""
        )
    }
}
