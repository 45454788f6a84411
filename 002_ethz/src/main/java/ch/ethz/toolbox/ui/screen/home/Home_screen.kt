/*
 * Shows a popup warning that the Cisco Secure Client app is running and offers two buttons side by
 * side. Stop Cisco Client calls onStop, while Ignore and a plain dismissal both call onDismiss.
 * The dialog keeps no state of its own, so the caller decides when to show it and what each
 * callback does.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup

@Composable
internal fun ciscoGuiStartupDialog(
    onStop: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Dismissing the popup calls the same onDismiss as Ignore, so the caller sees both as one
    // outcome.
    Popup(
        title = "Cisco Secure Client Running",
        text = "The Cisco Secure Client app is running and may conflict with VPN control. " +
            "Stop it so the Toolbox can manage the VPN?",
        onDismiss = onDismiss,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(24.dp))
            // The row fills the width and centres its content, so the two buttons stay centred as
            // a pair, 18 dp apart.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
            ) {
                IconProgressLink(
                    label = "Stop Cisco Client",
                    onClick = onStop,
                )
                Spacer(Modifier.width(18.dp))
                // Ignore calls onDismiss directly and has no separate callback.
                IconProgressLink(
                    label = "Ignore",
                    onClick = onDismiss,
                )
            }
        }
    }
}
