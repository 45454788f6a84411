/*
 * Defines the VPN client contract: suspending connect, disconnect and Cisco Secure Client install
 * calls that each report success as a Boolean.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState

interface VpnClient {


    /**
     * Temporary password and OTP default to null, so callers can omit them.
     */
    suspend fun connect(
        connectionParams: VpnConnectionParams,
        status: MutableState<String>,
        temporaryPassword: CharArray? = null,
        temporaryOtp: String? = null
    ): Boolean

    suspend fun disconnect(): Boolean
    val state: VpnState

    suspend fun installCiscoSecureClient(status: MutableState<String>): Boolean
}
