package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressLink

// Tunnel group list item with the current value and a button to change it;
// shown only when the selected realm needs a tunnel group.
@Composable
private fun SettingTunnelGroup(
    darkMode : Boolean,
    tungroupNeeded : MutableState<Boolean>,
    textFieldTungroup : MutableState<String>,
    connectionStatus : MutableState<VpnState>,
    realmSelected : MutableState<String>,
    showTungroupDialog : MutableState<Boolean>
) {
    // When no tunnel group is needed, the whole item is left out rather than shown disabled.
    // Reading the state here makes the item appear or disappear as soon as the flag changes.
    if (tungroupNeeded.value) {
        ListItem(
            headlineContent = { Text("Tunnel group") },
            supportingContent = { Text("Tunnel group of the selected realm") },
            trailingContent = {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The card only shows the current value; it is changed only through the dialog
                    // opened by the button.
                    Card(
                        shape = RoundedCornerShape(8.dp),
                        modifier = Modifier
                            .padding(top = 8.dp, end = 8.dp)
                    ) {
                        // Text colour follows the darkMode flag passed in, not the theme, so it
                        // only changes when the caller passes a different flag.
                        Text(
                            text = textFieldTungroup.value,
                            modifier = Modifier.padding(8.dp),
                            color = if (darkMode) Color.White else Color.Black
                        )
                    }

                    // Changing is only possible while disconnected and with a realm chosen
                    IconProgressLink(
                        buttonText = "Change",
                        enabled = connectionStatus.value != VpnState.CONNECTED && realmSelected.value != "",
                        onClick = { showTungroupDialog.value = true }
                    )
                }
            }
        )
    }
}
