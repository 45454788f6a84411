/*
 * Wraps the VPN connection status content in a card with 8 dp rounded corners and 8 dp top
 * padding, passing the updating flag, dark-mode flag and connection state through unchanged.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnState

@Composable
internal fun WireguardCard(
    updating: MutableState<Boolean>,
    darkMode: Boolean,
    connectionStatus: VpnState
) {
    Card(modifier = Modifier
        .padding(top = 8.dp),
        shape = RoundedCornerShape(8.dp)
    ) {
        ConnectionStatusContent(updating, darkMode, connectionStatus)
    }
}
