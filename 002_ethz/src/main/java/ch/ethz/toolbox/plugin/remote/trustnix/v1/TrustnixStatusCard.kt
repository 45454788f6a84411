/*
 * Wraps the status row in a Card with 8 dp top padding and 8 dp rounded corners, passing the
 * state, screen model and both zone-firewall counters to TrustnixStatusCardContent unchanged.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun TrustnixStatusCard(
    trustnixState: TrustnixState,
    model: TrustnixScreenModel,
    zoneFwTotal: MutableState<Int>,
    zoneFwDone: MutableState<Int>
) {
    Card(Modifier.padding(top = 8.dp), shape = RoundedCornerShape(8.dp)) {
        TrustnixStatusCardContent(trustnixState, model, zoneFwTotal, zoneFwDone)
    }
}
