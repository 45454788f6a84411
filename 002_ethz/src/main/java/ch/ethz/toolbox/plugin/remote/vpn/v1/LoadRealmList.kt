/*
 * Publishes the VPN realms that match the certificate-install status; a null store result becomes
 * an empty list.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.realm.Realm

internal suspend fun VpnScreenModel.loadRealmList(realmList: MutableState<List<Realm>>) {
    val certInstalled = networkManager.certsInstalled()
    realmList.value = realmStore.getRealmsForVpn(certInstalled) ?: emptyList()
}
