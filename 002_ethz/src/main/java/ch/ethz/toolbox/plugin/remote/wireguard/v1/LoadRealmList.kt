/*
 * Fetches VPN realms, filtered by whether certificates are installed, and publishes them to the
 * state; a null result becomes an empty list.
 */
package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.realm.Realm

internal suspend fun loadRealmList(
    model: WireguardScreenModel,
    realmList: MutableState<List<Realm>>
) {
    val certsInstalled = model.networkManager.certsInstalled()

    val realms = model.realmStore.getRealmsForVpn(certsInstalled)

    realmList.value = realms ?: emptyList()
}
