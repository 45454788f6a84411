/*
 * Shows the VPN auto-connect switch, keeps it in step with the stored VPN configuration and writes
 * each toggle back to the store. The configuration flow only serves as a trigger: whenever its
 * auto-connect flag changes, a launched effect reads the stored configuration again and copies the
 * flag into local switch state. Toggling the switch updates the store first, then sets the switch
 * state and a "Saved" note, all in one coroutine from the composition scope. A help button and a
 * collapsible help text share one info-text key and the model's expandable-info store.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.CollapsableInfoText
import ch.ethz.toolbox.ui.component.EthSwitch
import ch.ethz.toolbox.ui.component.InfoText
import ch.ethz.toolbox.ui.component.InfoTextShowButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The auto-connect row with its switch, its save result text and its help text.
@Composable
private fun AutoConnectSwitcher(model: VpnScreenModel, darkMode: Boolean) {
    var saveResult: String by remember { mutableStateOf(value = "") }
    // Local copy of the flag that drives the switch; it starts unchecked until the stored
    // configuration has been read.
    var autoConnectState: Boolean by remember { mutableStateOf(value = false) }
    var resultVisible: Boolean by remember { mutableStateOf(value = true) }
    // Tied to this composable's lifetime, so a save that is still running is cancelled when the
    // row leaves the composition.
    val scope: CoroutineScope = rememberCoroutineScope()

    // Null until the first emission; only its auto-connect flag is used, and only as the effect
    // key below.
    val vpnConfiguration: VpnConfiguration? by model.vpnStore.configuration.updates
        .collectAsState(initial = null)
    // Reads the store directly rather than using the collected value; a missing configuration
    // leaves the switch off.
    val vpnConfigurationRead: suspend CoroutineScope.() -> Unit =
        remember<suspend CoroutineScope.() -> Unit>(
            model,
        ) {
            {
                // Load stored VPN configuration
                val _vpnConfiguration: VpnConfiguration? = model.vpnStore.configuration.get()

                // Set mutable states
                autoConnectState = _vpnConfiguration?.autoConnectOutsideEthNetwork ?: false
            }
        }
    // Keyed on the flag, so the read runs once on entry and again each time the stored flag
    // changes; for example, a null key turning into true restarts the effect, which reads the
    // configuration and turns the switch on.
    LaunchedEffect(
        vpnConfiguration?.autoConnectOutsideEthNetwork,
        block = vpnConfigurationRead,
    )

    ListItem(
        headlineContent = {
            Row {
                Text(text = "Auto-connect")

                // Show button for more information
                InfoTextShowButton(
                    InfoText.VPN_AUTO_CONNECT_HELP,
                    model.storedExpandableInfoText,
                    darkMode = darkMode,
                )

                // Show save result
                if (resultVisible) {
                    Text(
                        text = saveResult,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        },
        supportingContent = {},
        trailingContent = {
            Row(
                modifier =
                    Modifier.height(50.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The switch
                EthSwitch(
                    checked = autoConnectState,
                    onCheckedChange = { value ->
                        scope.launch {
                            // Store the new setting
                            model.vpnStore.configuration.update { configuration ->
                                configuration?.copy(autoConnectOutsideEthNetwork = value)
                            }
                            // Set only after the store update returns, so the switch moves once
                            // the write call has finished.
                            autoConnectState = value
                            // Stays shown after later toggles, since nothing here clears it.
                            saveResult = "Saved"
                            resultVisible = true
                        }
                    },
                )
            }
        },
    )

    // Collapsable help text below the switch
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp)) {
        // Information about the switch
        CollapsableInfoText(
            InfoText.VPN_AUTO_CONNECT_HELP,
            text =
                "If you switch this option on the Toolbox \n" +
                    "will try to connect to VPN if you are not in \n" +
                    "the ETH network.",
            model.storedExpandableInfoText,
            darkMode = darkMode,
            modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
        )
    }
}
