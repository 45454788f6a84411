package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

interface VpnClient {

    /**
     * Prepares the VPN client; does nothing by default.
     */
    suspend fun initialize() {}

    fun getState(): VpnState

    /**
     * Connect to the given [connectionParams].
     * @param secondPassword is the password that is used for the second factor authentication
     */
    suspend fun connect(
        connectionParams: VpnConnectionParams,
        status: MutableState<String>,
        temporaryPassword: CharArray? = null,
        secondPassword: CharArray? = null,
    ): Boolean

    suspend fun disconnect(): Boolean

    /**
     * These defaults return false, so callers see the GUI as not running and each action as not
     * done.
     */
    fun isCiscoGuiRunning(): Boolean {
        // not always implemented
        return false
    }

    suspend fun stopCiscoGui(): Boolean {
        // not always implemented
        return false
    }

    suspend fun disableCiscoGuiAutostart(): Boolean {
        // not always implemented
        return false
    }

    /**
     * No default here, so every client must implement installation.
     */
    suspend fun installCiscoSecureClient(
        status: MutableState<String>,
    ): Boolean
}
