/*
 * Copies the stored VPN credential password into the networkPassword state as a character array.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState

class NetworkPasswordLoader(
    private val model: VpnScreenModel,
    private val networkPassword: MutableState<CharArray>
) {
    suspend operator fun invoke() {
        networkPassword.value = model.vpnCredentials.password
    }
}
