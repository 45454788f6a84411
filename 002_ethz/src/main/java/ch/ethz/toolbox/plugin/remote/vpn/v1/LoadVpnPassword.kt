/*
 * Copies the password from vpnCredentials into the given UI state holder.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

internal fun VpnScreenModel.loadVpnPassword(
    networkPassword: MutableState<CharArray?>,
) {
    networkPassword.value = this.vpnCredentials.password
}
