package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.plugin.remote.vpn.v1.VpnState
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.component.Dropdown
import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Option
import ch.ethz.toolbox.ui.component.StatusText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Body of the Wireguard screen: status card, realm dropdown, connect and disconnect links and the
 * status row.
 */
@Composable
internal fun wireguardContent(
    realmList: MutableState<List<Realm>>,
    statusText: MutableState<String>,
    updating: MutableState<Boolean>,
    darkMode: Boolean,
    connectionStatus: VpnState,
    realmSelected: MutableState<String>,
    coroutineScope: CoroutineScope,
    model: WireguardScreenModel,
    activeTunnels: State<Set<String>>
) {
    Column(Modifier.fillMaxWidth().padding(start = 16.dp, top = 20.dp, end = 16.dp,
        bottom = 16.dp), verticalArrangement=Arrangement.Top, horizontalAlignment=Alignment.Start)
    {
      ListItem(headlineContent = { Text("Wireguard") }, supportingContent =
          { Text("Status") }, trailingContent = {
          WireguardCard(updating, darkMode, connectionStatus,)
      })
      val sources = realmList.value
      Row(Modifier.fillMaxWidth().padding(top = 6.dp, bottom = 0.dp), horizontalArrangement=Arrangement.Center,
          verticalAlignment=Alignment.Top) {
  
        Dropdown(realmSelected.value, "", sources.map({Option(it.realm, it, false)}), "Realm",
            {realmSelected.apply{ value=it }}, enableDropdown=connectionStatus != VpnState.CONNECTED)
      }
      Row(Modifier.padding(top = 16.dp), horizontalArrangement=Arrangement.Center,
          verticalAlignment=Alignment.Top) {
        IconProgressLink(label = "Connect", onClick = {coroutineScope.launch{
            WireguardConnect(realmSelected, updating, model, statusText)()
        }}, enabled=!activeTunnels.value.isNotEmpty())
        Spacer(Modifier.width(6.dp))
        IconProgressLink(label = "Disconnect", onClick = {coroutineScope.launch{
            WireguardDisconnect(updating, model, statusText)()
        }}, enabled=activeTunnels.value.isNotEmpty())
      }
      if (statusText.value != "") {
        Row(Modifier.fillMaxWidth(), horizontalArrangement=Arrangement.Center,
            verticalAlignment=Alignment.Top) {
          StatusText(statusText.value,)
        }
        // Clears the status message again after a short while.
        LaunchedEffect(statusText.value) {
            // Keyed on the message text, so a new message restarts the 5000 ms timer. Clearing the
            // text removes this branch, which also cancels any pending effect.
            WireguardStatusClearer(statusText)()
        }
      }
    }
}
