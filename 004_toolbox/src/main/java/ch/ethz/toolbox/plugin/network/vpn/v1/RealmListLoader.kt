/*
 * Asks the realm store for the VPN realms, given whether network certificates are installed, and
 * publishes that list to realmList.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.realm.Realm

class RealmListLoader(
    private val model: VpnScreenModel,
    private val realmList: MutableState<List<Realm>>,
) {
    suspend operator fun invoke() {
        val certsInstalled = model.networkManager.certsInstalled()
        realmList.value = model.realmStore.getRealmsForVpn(certsInstalled )
    }
}
