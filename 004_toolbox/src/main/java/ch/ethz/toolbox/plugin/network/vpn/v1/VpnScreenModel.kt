/*
 * Connects the VPN screen to injected stores and services. It looks up and saves connection
 * configs in the VPN store, and confirms identity by fingerprint or by a privileged command. It
 * checks the password against the RADIUS service before storing it, and signals state refreshes
 * through the event bus. Failures are handed back as returned Error values rather than thrown.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.backend.http.RadiusService
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.BioAuthenticator
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.VpnStateUpdate
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnScreenModel(
    val userStore: AuthenticationStore,
    val eventBus: EventBus,
    val vpnClient: VpnClient,
    val vpnStore: VpnStore,
    val vpnCredentials: VpnCredentials,
    val realmStore: RealmStore,
    private val bioAuthenticator: BioAuthenticator,
    val commandExecutor: CommandExecutor,
    val radiusService: RadiusService,
    val windowSettings: WindowSettings,
    val storedExpandableInfoText: StoredExpandableInfoText,
    val networkManager: NetworkManager,
): ScreenModel {

    val textFieldWidth = 280.dp

    suspend fun getVpnConfigByRealm(realm: String): VpnConnectionParams? {
        // An empty realm yields null without querying the store.
        if (realm == "") {
            return null
        }
        return vpnStore.getConfigByRealm(realm)
    }

    suspend fun getVpnConfigByUuid(uuid: String?): VpnConnectionParams? {
        uuid ?: return null
        return vpnStore.getConfigByUuid(uuid)
    }

    suspend fun createOrUpdateConfig(realm: String, tungroup: String): Error? {
        // The username comes from the authenticated user; without one, an Error is returned before
        // the realm is even checked.
        val username = userStore.authUser.get()?.user?.username ?: return Error("Could not determine username")

        if (realm == "") {
            return Error("Please choose a realm first")
        } else {
            return vpnStore.createOrUpdateConnection(realm, tungroup, username)
        }
    }

    suspend fun checkFingerprint(): Boolean {
        // Authentication may block, so it runs on the IO dispatcher instead of the caller's
        // thread.
        return withContext(Dispatchers.IO) {
            bioAuthenticator.checkFingerprint()
        }
    }

    suspend fun checkSystemPassword(): Boolean {
        return withContext(Dispatchers.IO) {
            // Check via a privileged command that asks for the password
            val (code, _, _) = commandExecutor.runPrivilegedCmd(
                command = "ls /",
                prompt = "Please authenticate via password, since fingerprint is not available",
            )

            // Exit code 0 means the user authenticated; any other code counts as failure.
            code.toInt() == 0
        }
    }

    suspend fun savePassword(password: CharArray): Error? {
        val result = radiusService.checkPassword(password)

        // Only a password that the RADIUS service accepts gets stored.
        return if (result.passwordCorrect) {
            vpnCredentials.savePassword(password)
        } else {
            Error("Wrong RADIUS password")
        }
    }

    fun clearPassword(): Error? {
        return vpnCredentials.clearPassword()
    }

    suspend fun emitVpnUpdate() {
        // The updating flag is set first, so it is already true when the event reaches listeners.
        vpnStore.updating.value = true
        eventBus.emit(VpnStateUpdate)
    }

    suspend fun setAutoConnect(state: Boolean): Error? {
        return vpnStore.setAutoConnect(state)
    }
}
