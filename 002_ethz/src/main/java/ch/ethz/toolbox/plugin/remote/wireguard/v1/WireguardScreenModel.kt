/*
 * Resolves a realm name through the realm store and hands connect and disconnect to the WireGuard
 * client, which reports progress by writing to a status state. The Retry-facing wrappers create a
 * fresh status state for each call. They then turn the client's boolean outcome and the final
 * status text into a Retry result.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText

class WireguardScreenModel(
    val userStore: AuthenticationStore,
    val eventBus: EventBus,
    val realmStore: RealmStore,
    val windowSettings: WindowSettings,
    val storedExpandableInfoText: StoredExpandableInfoText,
    val networkManager: NetworkManager,
    val wireguardClient: WireguardClient
) : ScreenModel {

    val textFieldWidth: Dp = 280.dp

    suspend fun connect(realmName: String, statusText: MutableState<String>): Boolean {
        // An unknown realm name returns false before the client is called, so statusText is not
        // written.
        val realm = realmStore.getRealmByName(realmName) ?: return false
        return wireguardClient.connect(realm, statusText)
    }

    suspend fun disconnect(statusText: MutableState<String>): Boolean {
        return wireguardClient.disconnect(statusText)
    }

    /**
     * Connects [realmName] for the screen: the client's last status text is the result, or the
     * failure's message.
     */
    suspend fun askForWireguardConfig(realmName: String): Retry.Result<String> {
        val statusText = mutableStateOf("")
        // connect finishes before statusText.value is read, so the text passed on is whatever
        // connecting left. An unknown realm yields Failure.Error with the initial empty string.
        return toResult(connect(realmName, statusText), statusText.value)
    }

    /**
     * Disconnects for the screen, with the client's last status text as for connect.
     */
    suspend fun disconnectTunnel(): Retry.Result<String> {
        val statusText = mutableStateOf("")
        return toResult(disconnect(statusText), statusText.value)
    }

    /**
     * true maps to Success and false to Failure.Error, and both carry the same text.
     */
    private fun toResult(done: Boolean, statusText: String): Retry.Result<String> =
        if (done) Retry.Result.Success(statusText) else Retry.Result.Failure.Error(statusText)

}
