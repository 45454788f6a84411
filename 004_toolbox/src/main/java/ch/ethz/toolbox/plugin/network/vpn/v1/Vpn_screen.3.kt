/*
 * Shows the VPN auto-connect setting as a list row with a switch, plus collapsible help text below
 * it. The saved-result message, the switch position and the result's visibility are held here and
 * shared as mutable state with the headline and trailing composables, which read and write them.
 * The switch position comes from the stored configuration and is read again whenever the
 * configuration flow emits a different autoConnectOutsideEthNetwork value.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.CollapsableInfoText
import ch.ethz.toolbox.ui.component.InfoText

// Members used here and declared elsewhere in this file:
// @Composable fun AutoConnectSwitcherHeadline(model: VpnScreenModel, darkMode: Boolean, resultVisible: MutableState<Boolean>, saveResult: MutableState<String>)
// @Composable fun AutoConnectSwitcherTrailing(coroutineScope: CoroutineScope, model: VpnScreenModel, autoConnectState: MutableState<Boolean>, saveResult: MutableState<String>, resultVisible: MutableState<Boolean>)

@Composable
fun AutoConnectSwitcher(
    model: VpnScreenModel,
    darkMode: Boolean
) {
    val saveResult = remember { mutableStateOf("") }
    // The switch shows off until the effect below has read the stored value.
    val autoConnectState = remember { mutableStateOf(false) }
    val resultVisible = remember { mutableStateOf(true) }
    // This scope is bound to this composition, so work the trailing switch launches in it is
    // cancelled when the row leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    // The state is null until the flow first emits, so the key below starts as null and the effect
    // still runs once on first composition.
    val update = model.vpnStore.configuration.updates.collectAsState(null)

    val autoConnectOutsideEthNetwork = update.value?.autoConnectOutsideEthNetwork

    // Reload the stored switch state whenever the stored configuration changes
    LaunchedEffect(autoConnectOutsideEthNetwork) {
        // Reads the configuration through get() rather than the collected value; a missing
        // configuration or a null field leaves the switch off.
        autoConnectState.value = model.vpnStore.configuration.get()?.autoConnectOutsideEthNetwork ?: false
    }

    ListItem(
        headlineContent = {
            AutoConnectSwitcherHeadline(model, darkMode, resultVisible, saveResult)
        },
        supportingContent = {
            Text("Connect to VPN automatically")
        },
        trailingContent = {
            AutoConnectSwitcherTrailing(
                coroutineScope,
                model,
                autoConnectState,
                saveResult,
                resultVisible
            )
        }
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The help text has hard line breaks built into it.
        CollapsableInfoText(
            infoText = InfoText.VPN_AUTO_CONNECT_HELP,
            text = "If you switch this option on the Toolbox \n" +
                    "will try to connect to VPN if you are not in \n" +
                    "the ETH network.",
            storedExpandableInfoText = model.storedExpandableInfoText,
            darkMode = darkMode,
            modifier = Modifier.padding(top = 12.dp, bottom = 24.dp)
        )
    }
}
