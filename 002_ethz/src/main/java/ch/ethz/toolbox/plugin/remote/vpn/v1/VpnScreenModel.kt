/*
 * Backs the VPN screen by wrapping the VPN store, credentials, client, RADIUS and authentication
 * services in calls that the UI and helpers such as saveAndConnect use. Several methods return an
 * Error, and callers take null as success. Lookups return null on empty or null input, saving a
 * config needs a logged-in username and a realm, and a password is stored only after RADIUS
 * accepts it.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.ScreenModel

import ch.ethz.toolbox.backend.http.RadiusService
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.BioAuthenticator
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.VpnStateUpdate
import ch.ethz.toolbox.realm.RealmStore
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.component.StoredExpandableInfoText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnScreenModel (
    val userStore: AuthenticationStore,
    val eventBus: EventBus,
    val vpnClient: VpnClient,
    val vpnStore: VpnStore,
    val vpnCredentials: VpnCredentials,
    val realmStore: RealmStore,
    private val bioAuthenticator: BioAuthenticator,
    val radiusService: RadiusService,
    val windowSettings: WindowSettings,
    val storedExpandableInfoText: StoredExpandableInfoText,
    val networkManager: NetworkManager,
    ) : ScreenModel {

      /**
       * Shared width for the screen's text fields.
       */
      val textFieldWidth: Dp = 280.dp


    /**
     * An empty realm returns null without querying the store.
     */
    suspend fun getVpnConfigByRealm(realm: String): VpnConnectionParams? {
        if (realm == "") {
            return null
        }
        return vpnStore.getConfigByRealm(realm)
    }

    suspend fun getVpnConfigByUuid(uuid: String?): VpnConnectionParams? {
        if (uuid == null) {
            return null
        }
        return vpnStore.getConfigByUuid(uuid)
    }

    /**
     * The username is checked before the realm, so with no logged-in user and an empty realm the
     * caller gets "Could not determine username".
     */
    suspend fun createOrUpdateConfig(realm: String, tungroup: String): Error? {
        val username = userStore.authUser.get()?.user?.username

        if (username == null) {
            return Error("Could not determine username")
        }

        if (realm == "") {
            return Error("Please choose a realm first")
        }

        return vpnStore.createOrUpdateConnection(realm, tungroup, username)
    }

    /**
     * Runs the fingerprint check on the IO dispatcher rather than the caller's dispatcher, and
     * passes a null result through unchanged.
     */
    suspend fun checkFingerprint(): Boolean? {
        return withContext(Dispatchers.IO) {
            bioAuthenticator.checkFingerprint()
        }
    }

    /**
     * The password reaches vpnCredentials only when the RADIUS check reports it correct. Otherwise
     * nothing is saved and a fixed error is returned.
     */
    suspend fun savePassword(password: CharArray): Error? {
        val radiusResponse = radiusService.checkPassword(password)

        return if (radiusResponse.passwordCorrect) {
            vpnCredentials.savePassword(password)
        } else {
            Error("Wrong RADIUS password")
        }
    }

    fun clearPassword(): Error? {
        return vpnCredentials.clearPassword()
    }

    suspend fun emitVpnUpdate() {
        // Marks the store as updating before the event goes out, so the flag is already set when
        // subscribers handle VpnStateUpdate.
        vpnStore.updating.value = true
        eventBus.emit(VpnStateUpdate)
    }

    suspend fun setAutoConnect(state: Boolean): Error? {
        return vpnStore.setAutoConnect(state)
    }

    suspend fun setAutoDisconnect(state: Boolean): Error? {
        return vpnStore.setAutoDisconnect(state)
    }

    fun isCiscoGuiRunning(): Boolean {
        return  vpnClient.isCiscoGuiRunning()
    }

    suspend fun stopCiscoGui(): Boolean {
        return vpnClient.stopCiscoGui()
    }

    suspend fun disableCiscoGuiAutostart(): Boolean {
        return vpnClient.disableCiscoGuiAutostart()
    }

}
