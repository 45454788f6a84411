/*
 * Draws one row showing the VPN connection status: a small spinner while the model's vpnStore is
 * updating, otherwise a check or cross icon, followed by the status text. The spinner and icon
 * both use PrimaryDark or PrimaryLight depending on darkMode. Reading connectionStatus.value
 * during composition makes the row recompose when that state changes.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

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
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ui.theme.PrimaryDark
import ch.ethz.toolbox.ui.theme.PrimaryLight

class VpnCardStatusContent(
    private val model: VpnScreenModel,
    private val darkMode: Boolean,
    private val connectionStatus: MutableState<VpnState>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(card: ColumnScope) {
        Row(
            Modifier
                .padding(start = 6.dp, top = 5.dp, end = 10.dp, bottom = 5.dp),
            verticalAlignment = CenterVertically,
        ) {
            // While updating is true the spinner takes the icon's place, so no status icon shows
            // during an update.
            when (model.vpnStore.updating.value) {
                true -> {
                    // The spinner is 6 dp smaller than the AssistChip icon size used by the icon
                    // below, with a 1 dp stroke.
                    CircularProgressIndicator(
                        modifier = Modifier.size(AssistChipDefaults.IconSize - 6.dp),
                        strokeWidth = 1.dp,
                        color = if (darkMode) PrimaryDark else PrimaryLight
                    )
                }
                false -> {
                    Icon(
                        imageVector =
                        if (connectionStatus.value == VpnState.CONNECTED) Icons.Default.Check else Icons.Default.Close,
                        tint = if (darkMode) PrimaryDark else PrimaryLight,
                        contentDescription = "Connection Status",
                        modifier = Modifier.size(AssistChipDefaults.IconSize)
                    )
                }
            }
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = connectionStatus.value.toString(),
                modifier = Modifier
                    .offset(y = (-2).dp)
            )
        }
    }
}
