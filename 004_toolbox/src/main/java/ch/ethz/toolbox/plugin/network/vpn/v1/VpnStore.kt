/*
 * Stores VPN connection settings in a JSON file through a KStore and publishes the connection
 * state as a flow. Each realm has one entry of connection parameters, found by realm or by uuid. A
 * missing entry is created on demand from the realm's certificate-auth flag and tunnel group,
 * which also decide the gateway URL. Every setter reads the whole configuration, changes one field
 * and writes the whole object back. setState also mirrors the stored state into `connected`.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.realm.RealmStore
import io.github.xxfast.kstore.KStore
import io.github.xxfast.kstore.file.FileCodec
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.io.files.Path
import org.slf4j.LoggerFactory

class VpnStore(val environment: EnvironmentStore, val realmStore: RealmStore) : AbstractStore() {

    private val log = LoggerFactory.getLogger(javaClass)

    val configuration: KStore<VpnConfiguration>

    val updating: MutableState<Boolean>
    val reconnectingCounter: MutableState<Int>

    /**
     * Only setState changes this value; callers read it through the read-only `connected` flow.
     */
    private val _connected = MutableStateFlow<Boolean>(false)
    val connected = _connected.asStateFlow()

    val readyToConnect = MutableStateFlow(false)


    init {
        val serializer = getSerializer()

        // The file name is resolved by the environment store, and the sibling ".temp" path is
        // passed to FileCodec as its temporary file.
        val path = "vpn.json".let { environment.resolveAbsolutePath(it) }
        val tempPath = Path("$path.temp")
        configuration = KStore(codec = FileCodec(path, tempPath, serializer, VpnConfiguration.serializer()))
        updating = mutableStateOf(false)
        reconnectingCounter = mutableStateOf(0)
        log.info("${javaClass} init on thread: {}", Thread.currentThread().name)
    }

    /**
     * A realm with no stored entry gets one, with an empty username and the realm's tunnel group,
     * and then the lookup runs again. createOrUpdateConnection always returns null here, so the
     * second lookup always runs.
     */
    suspend fun getConfigByRealm(realm: String): VpnConnectionParams? {
        val params = configuration.get()?.connectionParams?.find { it.realm == realm }
        return if (params == null) {

            val error = createOrUpdateConnection(realm, null, null)
            if (error != null) {
                null
            } else {
                configuration.get()?.connectionParams?.find { it.realm == realm }
            }

        } else {
            params
        }
    }

    /**
     * Returns null when nothing is stored yet or no entry has this uuid.
     */
    suspend fun getConfigByUuid(uuid: String): VpnConnectionParams? {
        return configuration.get()?.connectionParams?.find { it.uuid == uuid }
    }

    suspend fun createOrUpdateConnection(realm: String?, tungroup: String?, username: String?): Error? {

        // A null realm is looked up under an empty name, and an unknown realm counts as not using
        // certificate auth.
        val realmObject = realmStore.getRealmByName(realm?:"")
        val vpnCertAuth = realmObject?.vpnCertAuth ?: false

        val realmObject2 = if (realm == null) null else realmStore.getRealmByName(realm)
        // An explicit tungroup argument takes precedence over the realm's tunnel group.
        val resolvedTungroup = tungroup ?: realmObject2?.vpnTunnelGroup

        // With certificate auth the tunnel group is ignored. Otherwise it is appended, so group
        // "staff" gives ".../staff", and no group leaves a trailing slash.
        val url = if (vpnCertAuth) "https://cert-gateway.example" else "https://ssl-gateway.example/${resolvedTungroup ?: ""}"

        // New entries store a null realm as an empty string, so a null realm does not match them
        // and each such call adds another entry.
        val params = configuration.get()?.connectionParams?.find { it.realm == realm }
        if (params == null) {
            val connectionParams = VpnConnectionParams(
                uuid = UUID.randomUUID().toString(),
                username = username ?: "",
                realm = realm ?: "",
                tungroup = resolvedTungroup ?: "",
                url = url,
                vpnCertAuth = vpnCertAuth
            )
            addConfigParams(connectionParams)
        } else {
            val oldConfig = configuration.get()
            // idx is -1 when nothing is stored; the update is then skipped without an error.
            val idx = oldConfig?.connectionParams?.indexOfFirst { it.realm == realm } ?: -1
            if (oldConfig != null && idx != -1) {
                val oldParams = oldConfig.connectionParams[idx]
                // Null arguments keep the stored username, and the stored tunnel group when the
                // realm has none. The URL and vpnCertAuth are always recomputed from the realm.
                val connectionParams = oldParams.copy(
                    username = username ?: oldParams.username,
                    tungroup = resolvedTungroup ?: oldParams.tungroup,
                    url = url,
                    vpnCertAuth = vpnCertAuth
                )
                // The stored list is changed in place, and the same object is written back so the
                // file is updated.
                oldConfig.connectionParams[idx] = connectionParams
                configuration.set(oldConfig)
            }
        }

        return null
    }

    /**
     * Appends without checking for an existing entry with the same realm. If nothing is stored
     * yet, it creates a configuration with an empty lastConnection and state UNKNOWN.
     */
    suspend fun addConfigParams(params: VpnConnectionParams) {
        log.debug("Setting config params.")
        val oldConfig = configuration.get()
        if (oldConfig != null) {
            oldConfig.connectionParams.add(params)
            configuration.set(oldConfig)
        } else {
            configuration.set(VpnConfiguration(connectionParams = mutableListOf(params), lastConnection = "", state = VpnState.UNKNOWN))
        }
    }

    /**
     * Unlike the other setters, this one creates an empty configuration when none exists, so state
     * can be recorded before any connection is defined.
     */
    suspend fun setState(state: VpnState) {
        log.debug("Setting state: {}", state)
        val oldConfig = configuration.get()
        if (oldConfig == null) {
            configuration.set(VpnConfiguration(connectionParams = mutableListOf(), lastConnection = "", state = state))
        } else {
            configuration.set(oldConfig.copy(state = state))
        }
        _connected.value = (state == VpnState.CONNECTED)
    }

    /**
     * This setter and the two below fail with an Error until some configuration has been stored.
     */
    suspend fun setLastConnection(uuid: String): Error? {

        val oldConfig = configuration.get()
        if (oldConfig != null) {
            log.debug("Set lastConnection: {}", uuid)
            configuration.set(oldConfig.copy(lastConnection = uuid))
            return null
        }
        return Error("No existing connection found")
    }

    suspend fun setVpnToken(token: String?): Error? {

        val oldConfig = configuration.get()
        if (oldConfig != null) {
            log.debug("Setting vpn token")
            configuration.set(oldConfig.copy(vpnToken = token))
            return null
        }
        return Error("No existing connection found")
    }

    suspend fun setAutoConnect(state: Boolean): Error? {
        val oldConfig = configuration.get()
        if (oldConfig != null) {
            log.debug("Setting vpn auto_connect state: {}", state)
            configuration.set(oldConfig.copy(autoConnect = state))
            return null
        }
        return Error("No existing connection found")
    }
}
