/*
 * Renders the network-password setting of the VPN screen: a list item with a headline, a Yes/No
 * badge for whether a password is held, and a Change link, followed by a collapsible help text.
 * All state comes from the caller as MutableState values. This composable only reads
 * networkPassword and connectionStatus, and its one write sets showPasswordDialog to true. The
 * headline's info button and the help text below share the key VPN_PASSWORD_HELP and the store
 * model.storedExpandableInfoText.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.CollapsableInfoText
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.InfoText
import ch.ethz.toolbox.ui.component.InfoTextShowButton

/**
 * Shows the list item for the network password, with its headline, its change
 * button and its explanatory text.
 *
 * @param model The app's [VpnScreenModel].
 */
@Suppress("MagicNumber")
@Composable
private fun SettingNetworkPassword(
    model: VpnScreenModel,
    darkMode: Boolean,
    showPasswordDialog: MutableState<Boolean>,
    networkPassword: MutableState<CharArray?>,
    connectionStatus: MutableState<VpnState>
) {
    // The three slots split the row: the title with its info button, a fixed subtitle, and on the
    // right the badge and the Change link.
    ListItem(
        headlineContent = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "Password")
                // Passes the same key and store as the CollapsableInfoText further down, so both
                // read the same entry of storedExpandableInfoText.
                InfoTextShowButton(
                    key = InfoText.VPN_PASSWORD_HELP,
                    store = model.storedExpandableInfoText,
                    darkMode = darkMode
                )
            }
        },
        supportingContent = {
            Text(text = "Saved network password")
        },
        trailingContent = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // isNullOrEmpty makes null and an empty array both show "No": charArrayOf() gives
                // "No", while a six-character array gives "Yes". Reading networkPassword.value
                // here recomposes the badge when the password state changes.
                Card(modifier = Modifier.padding(top = 14.dp, end = 8.dp),
                    shape = RoundedCornerShape(8.dp),
                    content = {
                        Text(
                            modifier = Modifier.padding(
                                start = 4.dp,
                                end = 4.dp,
                                top = 2.dp,
                                bottom = 2.dp
                            ),
                            text = if (networkPassword.value.isNullOrEmpty()) "No" else "Yes"
                        )

                    })

                // The action is remembered per dialog state so the same lambda is reused across
                // recompositions. Changing the password is only enabled while the VPN state is not
                // CONNECTED.
                IconProgressLink(
                    label = "Change",
                    onClick = remember(showPasswordDialog) { { showPasswordDialog.value = true } },
                    enabled = connectionStatus.value != VpnState.CONNECTED
                )
            }
        }
    )
    // Emitted as a second sibling after the ListItem rather than inside it, with 32.dp horizontal
    // padding to indent the help text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The embedded "\n" forces a line break after "can be", whatever the available width.
        CollapsableInfoText(
            modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
            key = InfoText.VPN_PASSWORD_HELP,
            text = "Your network/RADIUS password can be \n" +
                    "stored in the Toolbox, so you won't have to enter it every time you connect.",
            store = model.storedExpandableInfoText,
            darkMode = darkMode
        )
    }
}
