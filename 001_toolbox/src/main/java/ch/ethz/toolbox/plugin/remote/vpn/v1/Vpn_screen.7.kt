/*
 * Shows a settings row with a switch for the VPN auto-disconnect flag, stores each change in
 * model.vpnStore.configuration and briefly shows a save confirmation. AutoDisconnectSwitcher keeps
 * three remembered states (switch value, message text, message visibility) and passes them to
 * autoDisconnectSwitcherAction, which writes the configuration and then runs the feedback
 * sequence. The switch value is also reloaded from the store whenever the observed configuration
 * flow reports a different flag. The small accessors at the top only read or write these states.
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ui.component.CollapsableInfoText
import ch.ethz.toolbox.ui.component.EthSwitch
import ch.ethz.toolbox.ui.component.InfoText
import ch.ethz.toolbox.ui.component.InfoTextShowButton

import java.time.LocalDateTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Thin accessors over the remembered states; reading .value during composition makes Compose
 * recompose when the value changes.
 */
private fun isAutoDisconnectEnabled(autoDisconnectState: MutableState<Boolean>): Boolean {
    return autoDisconnectState.value
}
private fun setAutoDisconnectEnabled(autoDisconnectState: MutableState<Boolean>, enabled: Boolean) {
    autoDisconnectState.value = enabled
}
private fun isResultVisible(resultVisible: MutableState<Boolean>): Boolean {
    return resultVisible.value
}
private fun getSaveResult(saveResult: MutableState<String>): String {
    return saveResult.value
}
private suspend fun autoDisconnectSwitcherAction(
    model: VpnScreenModel,
    newAutoDisconnectEnabled: Boolean,
    coroutineScope: CoroutineScope,
    saveResult: MutableState<String>,
    resultVisible: MutableState<Boolean>,
    autoDisconnectState: MutableState<Boolean>,
) {
    // A missing stored configuration leaves username, password and otpUri null; otherwise they are
    // carried over with every other stored field so toggling this flag keeps them.
    val existing = model.vpnStore.configuration.get()
    // The fixed id is used only when nothing is stored yet; otherwise copy keeps the stored id and
    // changes only the flag and the timestamp.
    val newConfig = existing?.copy(
        autoDisconnectOnEthzNetwork = newAutoDisconnectEnabled,
        lastUpdatedTimestamp = LocalDateTime.now()
    ) ?: VpnConfiguration(
        id = "my-vpn-config",
        username = existing?.username,
        password = existing?.password,
        otpUri = existing?.otpUri,
        autoDisconnectOnEthzNetwork = newAutoDisconnectEnabled,
        lastUpdatedTimestamp = LocalDateTime.now()
    )
    model.vpnStore.configuration.set(newConfig)
    // Launched rather than run inline, so this function returns right after the write. The message
    // stays for 2000 ms, is then hidden, and its text is cleared 500 ms later, 2.5 s in all. The
    // switch state is set here, after set has returned, so the switch shows the new value only
    // once the write went through.
    coroutineScope.launch {
        saveResult.value = "Settings saved!"
        resultVisible.value = true
        autoDisconnectState.value = newAutoDisconnectEnabled
        delay(2000)
        resultVisible.value = false
        delay(500)
        saveResult.value = ""
    }
}
@Composable
private fun AutoDisconnectSwitcher(
    model: VpnScreenModel,
    darkMode: Boolean,
) {
    val saveResult = remember { mutableStateOf("") }
    // Defaults to true, the same fallback used below when nothing is stored.
    val autoDisconnectState = remember { mutableStateOf(true) }
    // Starts true while the message is still empty, so an empty Text is composed until the first
    // save finishes its sequence.
    val resultVisible = remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()

    // Null until the flow's first emission; only its flag is used, as the key of the effect below.
    val configuration = model.vpnStore.configuration.updates.collectAsState(initial = null).value

    // Re-reads the stored setting whenever the observed flag changes
    LaunchedEffect(configuration?.autoDisconnectOnEthzNetwork) {
        // The value comes from a fresh get() rather than from the collected configuration; with
        // nothing stored, the switch falls back to true.
        val config = model.vpnStore.configuration.get()
        setAutoDisconnectEnabled(
            autoDisconnectState,
            config?.autoDisconnectOnEthzNetwork ?: true
        )
    }

    ListItem(
        headlineContent = {
            Row {
                Text("Auto-disconnect on ETH network")
                InfoTextShowButton(
                    InfoText.VPN_AUTO_DISCONNECT_HELP,
                    model.storedExpandableInfoText,
                    darkMode
                )

                if (isResultVisible(resultVisible)) {
                    Text(
                        text = getSaveResult(saveResult),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        },
        supportingContent = {},
        trailingContent = {
            Row(
                modifier = Modifier.height(50.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                EthSwitch(
                    checked = isAutoDisconnectEnabled(autoDisconnectState),
                    onCheckedChange = remember(coroutineScope, model) {
                        { newAutoDisconnectEnabled ->
                            coroutineScope.launch {
                                // Runs in the composition's scope, which is also passed on, so the
                                // feedback coroutine is cancelled along with it when this
                                // composable leaves the composition.
                                autoDisconnectSwitcherAction(
                                    model,
                                    newAutoDisconnectEnabled,
                                    coroutineScope,
                                    saveResult,
                                    resultVisible,
                                    autoDisconnectState
                                )
                            }
                        }
                    }
                )
            }
        }
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp)
    ) {
        // Gets the same InfoText key and model.storedExpandableInfoText as the button in the
        // headline row.
        CollapsableInfoText(
            InfoText.VPN_AUTO_DISCONNECT_HELP,
            "If enabled, the Toolbox will automatically disconnect VPN\n" +
                    "when you connect to the ETH Wi-Fi network (eduroam, eth, eth-5).",
            model.storedExpandableInfoText,
            darkMode,
            Modifier.padding(top = 12.dp, bottom = 24.dp)
        )
    }
}
