/*
 * Contract injected into the WireGuard screen model and status task, covering realm configs,
 * connecting, disconnecting and observable tunnel state.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.realm.Realm
import kotlinx.coroutines.flow.StateFlow

interface WireguardClient {
    suspend fun getConfig(realm: Realm): WireguardConfig?

    suspend fun connect(realm: Realm, statusText: MutableState<String>): Boolean
    suspend fun disconnect(statusText: MutableState<String>): Boolean

    suspend fun refreshTunnels()

    val activeTunnels: StateFlow<Set<String>>
    val lastConnectedRealm: StateFlow<String?>
}
