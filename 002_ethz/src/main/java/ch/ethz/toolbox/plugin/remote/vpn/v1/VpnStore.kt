/*
 * Persists VPN connection settings in a KStore-backed vpn.json file and exposes observable VPN
 * state to the UI. Connection entries are keyed by realm. createOrUpdateConnection derives the
 * host URL and the cert-auth flag from the realm record, then either appends a new entry or
 * rewrites the matching one. Every setter reads the whole configuration, copies it with one field
 * changed and writes it back. Only addConfigParams, setState and createOrUpdateConnection can
 * create a missing configuration; the other setters return an Error or do nothing until one
 * exists.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.VpnStateUpdate
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.SecureStoreFactory
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.RealmStore

import io.github.xxfast.kstore.KStore

import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class VpnStore(
    val environment: EnvironmentStore,
    val realmStore: RealmStore,
    secureStores: SecureStoreFactory,
    private val eventBus: EventBus
) : AbstractStore() {

    private val log: Logger = LoggerFactory.getLogger(this::class.java)

    /**
     * The file path is resolved through the environment. Every read and write in this class goes
     * through get and set on this single store.
     */
    val configuration: KStore<VpnConfiguration> = secureStores.store<VpnConfiguration>(
        environment.resolveAbsolutePath2("vpn.json"),
        VpnConfiguration.serializer()
    );

    val updating: MutableState<Boolean> = mutableStateOf(false)
    val reconnectingCounter: MutableState<Int> = mutableStateOf(0)

    // Observable state for GUI login detection
    val ciscoGuiDetected = MutableStateFlow(false)
    // Observable VPN connection state
    private val _connected = kotlinx.coroutines.flow.MutableStateFlow(false)
    /**
     * This is a read-only view for observers; only setState changes the backing flow.
     */
    val connected = _connected.asStateFlow()
    val readyToConnect = kotlinx.coroutines.flow.MutableStateFlow(false)

    // Observable auto-connectable state
    val isAutoConnectable = kotlinx.coroutines.flow.MutableStateFlow(false)


    init {
        log.info("${this::class.java} init on thread: {}", Thread.currentThread().name)
    }

    /**
     * Returns the stored entry for the realm if there is one. Otherwise it creates one with no
     * tunnel group or username, so the realm's own vpnTunnelGroup and an empty username are used.
     * A null result from createOrUpdateConnection means success.
     */
    suspend fun getConfigByRealm(realm: String): VpnConnectionParams? {

        // look up realm within database
        configuration.get()?.let { vpnConfig ->
            vpnConfig.connectionParams?.let { params ->
                params.find { it.realm == realm }?.let {
                    return it
                }
            }
        }

        // create new object
        if (createOrUpdateConnection(realm, null, null) == null) {
            // The entry is read back from the store because createOrUpdateConnection reports only
            // an error, not the entry it wrote.
            return configuration.get()?.connectionParams?.find { it.realm == realm }
        } else {
            return null
        }

    }

    /**
     * Returns null both when no configuration is stored and when no entry has this uuid.
     */
    suspend fun getConfigByUuid(uuid: String): VpnConnectionParams? {
        configuration.get()?.let { vpnConfig ->
            vpnConfig.connectionParams?.let { params ->
                return params.find { it.uuid == uuid }
            }
        }
        return null
    }


    /**
     * Entries are matched by realm alone, so this updates the first entry with that realm. Null
     * arguments fall back to the realm's data or the stored values. It returns null on every path.
     */
    suspend fun createOrUpdateConnection(
        realm: String?,
        tungroup: String?,
        username: String?,
    ): Error? {

        // resolve certAuth status
        // certAuth is always realm dependant
        // non-certAuth connections are only distinguished by the tunnel group!
        val vpnCertAuth = realmStore.getRealmByName(realm ?: "")?.vpnCertAuth == true

        // resolve remote tungroup
        val realmObject: Realm? = realm?.let { realmStore.getRealmByName(it) }
        val tungroupInsert = tungroup ?: realmObject?.vpnTunnelGroup

        // Cert-auth connections share one fixed host whatever the tunnel group; otherwise the
        // tunnel group becomes the URL path.
        val url = if (vpnCertAuth) {
            "https://certvpn.campus.example"
        } else {
            "https://sslvpn.campus.example/" + (tungroupInsert ?: "")
        }

        // check if connection exists
        val existingConfigParams = configuration.get()
            ?.connectionParams
            ?.find { it.realm == realm }

        // This branch is also taken when no configuration exists yet; addConfigParams then creates
        // it.
        if (existingConfigParams == null) {
            // build up new object
            val newConn = VpnConnectionParams(
                UUID.randomUUID().toString(),
                username ?: "",
                realm ?: "",
                tungroupInsert ?: "",
                url = url,
                isCertificateAuthenticated = vpnCertAuth
            )
            // The new entry gets a random UUID, and null username, realm or tunnel group are
            // stored as empty strings.
            addConfigParams(newConn)
        } else {
            // update existing object
            configuration.get()
                ?.let { config ->
                    config.connectionParams
                        ?.let { connParams ->
                            val idx = connParams.indexOfFirst { it.realm == realm }
                            // The configuration is read again here, so the index is re-checked
                            // rather than assumed from the earlier find.
                            if (idx != -1) {
                                val old = connParams[idx]
                                val newUsername = username ?: old.username
                                // Keep the stored tungroup when none could be resolved
                                val newTungroup = tungroupInsert ?: old.tungroup
                                // The uuid and realm are kept. The URL and cert-auth flag are
                                // always recomputed from the current realm data.
                                connParams[idx] = old.copy(
                                    username = newUsername,
                                    tungroup = newTungroup,
                                    url = url,
                                    isCertificateAuthenticated = vpnCertAuth
                                )
                                // The list was modified in place, so writing the same config
                                // object back persists the change.
                                configuration.set(config)
                            }
                        }
                }

        }
        return null
    }

    /**
     * Appends without checking for an existing entry with the same realm or uuid.
     */
    suspend fun addConfigParams(params: VpnConnectionParams) {
        log.debug("Setting config params.")
        configuration.get()?.let { config ->
            config.connectionParams.add(params)
            configuration.set(config)
        } ?: kotlin.run {
            // With no stored configuration, it starts one with this entry, an empty token and
            // UNKNOWN state.
            configuration.set(
                VpnConfiguration(
                    connectionParams = mutableListOf(params),
                    "",
                    VpnState.UNKNOWN,
                )
            )
        }
    }

    /**
     * Persists the state first and then updates the connected flow. VpnStateUpdate is emitted only
     * when the state moves into or out of CONNECTED, so two non-CONNECTED states in a row emit
     * nothing.
     */
    suspend fun setState(state: VpnState) {
        log.debug("Setting state: {}", state)
        configuration.get()?.let { config ->
            configuration.set(
                config.copy(
                    state = state,
                )
            )
        } ?: kotlin.run {
            configuration.set(
                VpnConfiguration(
                    mutableListOf(),
                    "",
                    state,
                )
            )
        }
        val wasConnected = _connected.value
        _connected.value = (state == VpnState.CONNECTED)
        if (wasConnected != _connected.value) {
            eventBus.emit(VpnStateUpdate)
        }
        return
    }

    /**
     * Fails only when no configuration is stored. The uuid is not checked against existing
     * entries.
     */
    suspend fun setLastConnection(uuid: String): Error? {
        return configuration
            .get()
            ?.run {
                log.debug("Set lastConnection: {}", uuid)
                configuration.set(
                    this.copy(
                        lastConnectionUuid = uuid
                    )
                )
                return null
            }
            ?: return Error("No existing connection found")

    }

    /**
     * Passing null clears the stored token.
     */
    suspend fun setVpnToken(token: String?): Error? {
        return configuration
            .get()
            ?.run {
                if (token == null) {
                    log.debug("Removing vpn token")
                } else {
                    log.debug("Setting vpn token")
                }
                configuration.set(
                    this.copy(
                        vpnToken = token
                    )
                )
                return null
            }
            ?: return Error("No existing configuration found")

    }

    suspend fun setAutoConnect(state: Boolean): Error? {
        return configuration
            .get()
            ?.run {
                log.debug("Setting vpn auto_connect state: {}", state)
                configuration.set(
                    this.copy(
                        autoConnectOutsideEthNetwork = state
                    )
                )
                return null
            }
            ?: return Error("No existing connection found")
    }

    /**
     * This is kept in memory only and is not written to the configuration.
     */
    fun setAutoConnectable(state: Boolean) {
        isAutoConnectable.value = state
    }

    /** Cached utun interface name. */
    suspend fun getCachedUtunInterface(): String? {
        return configuration.get()?.cachedUtunInterface
    }

    /**
     * Does nothing when no configuration is stored, unlike the setters that return an Error.
     */
    suspend fun setCachedUtunInterface(iface: String?) {
        configuration.get()?.let { config ->
            configuration.set(
                config.copy(
                    cachedUtunInterface = iface
                )
            )
        }
    }

    /**
     * As with setAutoConnect, the flag is persisted only when a configuration already exists.
     */
    suspend fun setAutoDisconnect(state: Boolean): Error? {
        return configuration
            .get()
            ?.run {
                log.debug("Setting vpn auto_disconnect state: {}", state)
                configuration.set(
                    this.copy(
                        autoDisconnectOnEthzNetwork = state
                    )
                )
                return null
            }
            ?: return Error("No existing connection found")
    }
}
