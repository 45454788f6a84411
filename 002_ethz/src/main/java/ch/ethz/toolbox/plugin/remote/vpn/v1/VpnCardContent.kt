/*
 * Wraps the VPN status row in a Material 3 card with 8 dp top padding and 8 dp rounded corners. It
 * passes its model, dark-mode flag and connection state straight on to VpnCardStatusContent.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class VpnCardContent(
    private val model: VpnScreenModel,
    private val darkMode: Boolean,
    private val connectionStatus: MutableState<VpnState>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Card(
            modifier = Modifier
                .padding(top = 8.dp),
            shape = RoundedCornerShape(8.dp),
        ) {
            // The card's content lambda supplies the ColumnScope that VpnCardStatusContent takes
            // as its argument.
            VpnCardStatusContent(model, darkMode, connectionStatus).invoke(this)
        }
    }
}
