/*
 * Shows a status list item on a Voyager screen and keeps two remembered zone FW counters, which a
 * coroutine effect fills from the model and the trailing content reads.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen

class TrustnixScreen : Screen {

    // Keeps the zone FW progress counters and updates them from the model
    // while the state is pending or enabled.
    @Composable
    fun TrustnixStatus(trustnixState: TrustnixState, model: TrustnixScreenModel, envBadge: String?) {
        // Both counters start at 0 and keep their values across recompositions.
        val zoneFwDone = remember { mutableStateOf(0) }
        val zoneFwTotal = remember { mutableStateOf(0) }
        if (trustnixState in listOf(TrustnixState.ZONE_FW_PENDING, TrustnixState.ENABLED)) {
            // Keyed on Unit, the effect starts once when the condition becomes true and is
            // cancelled if the state leaves both values.
            LaunchedEffect(Unit) { statusEffect(model, zoneFwDone, zoneFwTotal) }
        }
        ListItem(
            headlineContent = { TrustnixStatusHeadline(envBadge) },
            supportingContent = TrustnixStatusSupporting,
            trailingContent = { TrustnixStatusTrailing(trustnixState, model, zoneFwTotal, zoneFwDone) },
        )
    }

}
