/*
 * Builds a Compose screen with a tunnel status card, a realm picker and Connect and Disconnect
 * buttons, and runs the chosen action in the given coroutine scope. All shared state comes in as
 * Compose state holders. The companion's connect and disconnect write the busy flag and the status
 * message, and the same composable reads them back. A non-empty message is erased again four
 * seconds after it appears.
 */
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; every value the screen reads or writes belongs to the caller, so
 * instances built on the same holders share one status and one busy flag.
 */
internal class WireguardScreenContent4(
    private val realmList: MutableState<List<Realm>>,
    private val statusText: MutableState<String>,
    private val updating: MutableState<Boolean>,
    private val darkMode: Boolean,
    private val connectionStatus: VpnState,
    private val realmSelected: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val model: WireguardScreenModel,
    private val activeTunnels: State<Set<String>>
) {
  @Composable
  operator fun invoke() {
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
  
        // The picker is locked while the state is CONNECTED, so the realm cannot change under a
        // live tunnel; choosing an entry writes straight into realmSelected.
        Dropdown(realmSelected.value, "", sources.map({Option(it.realm, it, false)}), "Realm",
            {realmSelected.apply{ value=it }}, enableDropdown=connectionStatus != VpnState.CONNECTED)
      }
      Row(Modifier.padding(top = 16.dp), horizontalArrangement=Arrangement.Center,
          verticalAlignment=Alignment.Top) {
        // The realm is read when the coroutine runs, so the latest selection is used. Connect is
        // enabled only while no tunnel is active, and Disconnect only while at least one is.
        IconProgressLink(label = "Connect", onClick = {coroutineScope.launch{val realm =
            realmSelected.value
            WireguardScreenContent4.connect(realm, updating, model, statusText)
        }}, enabled=!activeTunnels.value.isNotEmpty())
        Spacer(Modifier.width(6.dp))
        IconProgressLink(label = "Disconnect", onClick = {coroutineScope.launch{
            WireguardScreenContent4.disconnect(updating, model, statusText)
        }}, enabled=activeTunnels.value.isNotEmpty())
      }
      // An empty message hides both the row and the clearing timer.
      if (statusText.value != "") {
        Row(Modifier.fillMaxWidth(), horizontalArrangement=Arrangement.Center,
            verticalAlignment=Alignment.Top) {
          StatusText(statusText.value,)
        }
        // Clears the status message again after a short while.
        LaunchedEffect(statusText.value) {
            // The effect is keyed on the message, so a new message restarts the 4000 ms wait, and
            // an emptied message leaves composition and cancels it.
            delay(4000)
            clearStatusText(statusText)
        }
      }
    }
  }
  
  private companion object {
    private suspend fun connect(
      realm: String,
      updating: MutableState<Boolean>,
      model: WireguardScreenModel,
      statusText: MutableState<String>,
    ) {
      // A second tap while a request runs does nothing. The flag is reset once the model returns,
      // before the message is set.
      if (updating.value) {
        return
      }
      updating.value = true
      statusText.value = ""
      // Suspends until the model returns a Retry.Result. Only the Error branch adds its message to
      // the shown text; Exhausted and NoRetry give the bare text.
      val attempt = model.askForWireguardConfig(realm,)
      updating.value = false
      statusText.value = when (attempt) {
          is Retry.Result.Success -> {
              attempt.result
          }
          is Retry.Result.Failure.Error -> {
            "Apply of configuration failed> ${attempt.message}"
          }
          is Retry.Result.Failure.Exhausted -> {
            "Apply of configuration failed"
          }
          is Retry.Result.Failure.NoRetry -> {
            "Apply of configuration failed"
          }
      }
    }
    
    private suspend fun disconnect(
      updating: MutableState<Boolean>,
      model: WireguardScreenModel,
      statusText: MutableState<String>,
    ) {
      // Uses the same guard, reset and result mapping as connect, including the same failure
      // wording, but calls disconnectTunnel.
      if (updating.value) {
        return
      }
      updating.value = true
      statusText.value = ""
      val attempt = model.disconnectTunnel()
      updating.value = false
      statusText.value = when (attempt) {
          is Retry.Result.Success -> {
              attempt.result
          }
          is Retry.Result.Failure.Error -> {
            "Apply of configuration failed> ${attempt.message}"
          }
          is Retry.Result.Failure.Exhausted -> {
            "Apply of configuration failed"
          }
          is Retry.Result.Failure.NoRetry -> {
            "Apply of configuration failed"
          }
      }
    }
    
    /**
     * Runs when the delay ends; the empty string hides the status row on the next recomposition.
     */
    private fun clearStatusText(statusText: MutableState<String>) {
      statusText.value = ""
    }
  }
}
