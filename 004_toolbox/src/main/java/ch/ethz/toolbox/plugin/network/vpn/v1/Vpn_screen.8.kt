/*
 * Shows whether a VPN network password is held and offers a button that opens the password dialog.
 * SettingNetworkPasswordRow puts a card with the status details beside a "Change" button. The
 * button only sets showPasswordDialog to true, so whatever reads that state must show the dialog.
 * The details read networkPassword when they compose, so only assigning a new array to the state
 * recomposes them; changing the array's characters in place does not.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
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

@Composable
private fun SettingNetworkPasswordRow(
    connectionStatus: MutableState<VpnState>,
    showPasswordDialog: MutableState<Boolean>,
    networkPassword: MutableState<CharArray>,
    darkMode: Boolean
) {
    // Top alignment keeps the card, with its 14.dp top padding, and the button pinned to the row's
    // top edge.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Card(
            modifier = Modifier
                .padding(top = 14.dp, end = 8.dp),
            shape = RoundedCornerShape(8.dp)
        ) {
            SettingNetworkPasswordDetails(
                networkPassword = networkPassword,
                darkMode = darkMode
            )
        }
        // The password can only be changed while no connection is active.
        IconProgressButton(
            text = "Change",
            onClick = { showPasswordDialog.value = true },
            enabled = connectionStatus.value != VpnState.CONNECTED
        )
    }
}

/**
 * The ColumnScope receiver restricts callers to column content, such as the Card body in
 * SettingNetworkPasswordRow.
 */
@Composable
private fun ColumnScope.SettingNetworkPasswordDetails(
    networkPassword: MutableState<CharArray>,
    darkMode: Boolean
) {
    Row(
        modifier = Modifier
            .padding(start = 6.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the length is checked and the characters are never displayed: an empty CharArray(0)
        // gives Close, and any array of one or more characters gives Check.
        val icon = if (networkPassword.value.isNotEmpty()) {
            Icons.Default.Check
        } else {
            Icons.Default.Close
        }
        // The tint follows the darkMode argument from the caller, not the system theme.
        val tint = if (darkMode) {
            primaryDark
        } else {
            primaryLight
        }
        Icon(
            imageVector = icon,
            contentDescription = "Password stored",
            modifier = Modifier.size(AssistChipDefaults.IconSize),
            tint = tint
        )
        Spacer(
            modifier = Modifier.width(4.dp)
        )
        // The same emptiness test as the icon keeps the word and the icon in agreement, for
        // example Close with "absent".
        Text(
            text = if (networkPassword.value.isNotEmpty()) {
                "stored"
            } else {
                "absent"
            },
            modifier = Modifier
                .offset(y = (-2).dp)
        )
    }
}
