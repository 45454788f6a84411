/*
 * Renders a card with the VPN connection state: a small spinner while the model's VPN store is
 * updating, otherwise a check or cross icon, followed by the state as text. It reads
 * model.vpnStore.updating and connectionStatus inside composition, so the card redraws whenever
 * either value changes. The darkMode flag only chooses between the dark and light primary colors
 * for the spinner and icon tint.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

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

/**
 * Holds the model, the theme flag and the shared connection state, and exposes them through
 * invoke, so an instance is called like a composable function.
 */
class VpnScreenCardContent(
    private val model: VpnScreenModel,
    private val darkMode: Boolean,
    private val connectionStatus: MutableState<VpnState>
) {
    @Composable
    operator fun invoke(){
        Card(
            modifier = Modifier
                .padding(
                    top = 8.dp
                ),
            shape = RoundedCornerShape(
                size = 8.dp
            )
        ) {
            Row(
                modifier = Modifier.padding(
                    start = 6.dp,
                    top = 5.dp,
                    end = 10.dp,
                    bottom = 5.dp
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The updating flag takes priority: while it is true the spinner replaces the
                // icon, whatever the current connection state is.
                if (model.vpnStore.updating.value) {
                    // The spinner is 6 dp smaller than the icon, which takes the chip icon size
                    // directly.
                    CircularProgressIndicator(
                        modifier = Modifier.size(size = AssistChipDefaults.IconSize - 6.dp),
                        color = (if (darkMode) primaryDark else primaryLight),
                        strokeWidth = 1.dp
                    )
                } else {
                    // Only VpnState.CONNECTED shows the check mark; every other state shows the
                    // cross.
                    Icon(
                        imageVector = if (connectionStatus.value == VpnState.CONNECTED) Icons.Default.Check else Icons.Default.Close,
                        contentDescription = "Connection Status",
                        modifier = Modifier.size(size = AssistChipDefaults.IconSize),
                        tint = (if (darkMode) primaryDark else primaryLight)
                    )
                }
                Spacer(modifier = Modifier.width(4.dp))
                // The label comes from VpnState's toString, so renaming the states or overriding
                // toString changes the text shown.
                Text(
                    text = connectionStatus.value.toString(),
                    modifier = Modifier.offset(y = -(2.dp))
                )
            }
        }
    }
}
