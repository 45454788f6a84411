/*
 * Shows a modal popup warning that the Cisco Secure Client holds the VPN connection and offers two
 * ways out. The caller owns showDialog, which decides whether the popup stays visible, and
 * statusText. "Stop Cisco Client" launches ciscoGuiWarningDialogAction with the model and both of
 * these states. "Ignore" and closing the popup only clear showDialog.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup
import kotlinx.coroutines.launch

// Popup that tells the user the Cisco client is running, with buttons to stop
// the client or to ignore the warning.
@Composable
fun ciscoGuiWarningDialog(
    showDialog: MutableState<Boolean>,
    model: VpnScreenModel,
    statusText: MutableState<String>
) {

    // The scope is remembered across recompositions and is cancelled when this composable leaves
    // the composition, so work still running at that point stops with it.
    val coroutineScope = rememberCoroutineScope()

    // Dismissing the popup only clears the caller's flag and makes no model call.
    Popup(
        title = "Cisco Secure Client Running",
        text = "The Cisco Secure Client app is running and has acquired the VPN " +
                "connection. The Toolbox cannot control the VPN while it is active.",
        onClosePopup = {
            showDialog.value = false
        }
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Spacing is written as multiples of 6, so this gap is 4 × 6 = 24 dp.
            Spacer(Modifier.height((4 * 6).dp))

            // Buttons to resolve the warning
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {

                IconProgressLink(
                    text = "Stop Cisco Client",
                    onClick = {
                        coroutineScope.launch {
                            // The action runs in a coroutine from the remembered scope and
                            // receives the same shared states the caller passed in.
                            ciscoGuiWarningDialogAction(
                                model = model,
                                showDialog = showDialog,
                                statusText = statusText
                            )
                        }
                    }
                )

                // The gap between the two buttons is 3 × 6 = 18 dp.
                Spacer(modifier = Modifier.width((3 * 6).dp))

                // Ignore behaves the same as closing the popup, since only the visibility flag
                // changes.
                IconProgressLink(
                    text = "Ignore",
                    onClick = {
                        showDialog.value = false
                    }
                )
            }
        }
    }
}
