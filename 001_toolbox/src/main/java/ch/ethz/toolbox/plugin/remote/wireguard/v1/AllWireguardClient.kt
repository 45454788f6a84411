package ch.ethz.toolbox.plugin.remote.wireguard.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.backend.http.WireguardBackendService
import ch.ethz.toolbox.backend.http.WireguardConfigRequest
import ch.ethz.toolbox.realm.Realm
import inet.ipaddr.IPAddress
import inet.ipaddr.IPAddressString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.slf4j.LoggerFactory

class AllWireguardClient(
    val wireguardBackendService: WireguardBackendService,
    val wireguardHelper: WireguardHelper,
    val wireguardStore: WireguardStore,
) : WireguardClient {

    private val log = LoggerFactory.getLogger(AllWireguardClient::class.java)

    private val _activeTunnels = MutableStateFlow<Set<String>>(emptySet())
    override val activeTunnels = _activeTunnels.asStateFlow()

    private val _lastConnectedRealm = MutableStateFlow<String?>(null)
    override val lastConnectedRealm = _lastConnectedRealm.asStateFlow()

    // Resolve the interface name to target, derived from the helper-enumerated tunnels.
    private fun getPrimaryIface(): String? = _activeTunnels.value.firstOrNull()

    override suspend fun refreshTunnels() {
        val tunnels = wireguardHelper.listWireguardTunnels()
        // Only online tunnels are kept, and toSet drops duplicate interface names while keeping
        // the helper's order, so getPrimaryIface returns the first online tunnel listed.
        _activeTunnels.value = tunnels.filter { it.isOnline }.map { it.iface }.toSet()

        // Only fetch from store if we haven't set it yet (during this run)
        if (_lastConnectedRealm.value != null) return
        // Reached only while no realm is known, so a store that has no last realm is read again on
        // every refresh.
        val configs = wireguardStore.configuration.get()
        _lastConnectedRealm.value = configs?.lastConnectedRealm
    }

    private suspend fun getKeyPair(): WireguardKeypair? {
        val response = wireguardBackendService.getKeypair()
        val privateKey = response?.privateKey
        val publicKey = response?.publicKey
        return if (privateKey == null || publicKey == null) null else WireguardKeypair(privateKey, publicKey)
    }

    /**
     *  Retrieve the configuration from the backend
     *  - First attempts to retrieve from the local store by realm
     *  - If not found locally, retrieves a new keypair and calls the backend Wireguard service
     *  - Stores the configuration locally before returning it
     */
    override suspend fun getConfig(realm: Realm): WireguardConfig? {
        // A cached config is returned without asking the backend again, so no new keypair is
        // fetched for a realm that already has one.
        val cachedConfig = wireguardStore.getConfigurationByRealm(realm.realm)
        if (cachedConfig != null) return cachedConfig

        // Retrieve keypair
        val keyPair = getKeyPair() ?: return null
        val publicKey = keyPair.publicKey ?: return null

        // Call backend service
        val requestDto = WireguardConfigRequest(
            realmName = realm.realm,
            clientPublicKey = publicKey,
        )
        val configFromBackend = wireguardBackendService.getConfigByRealm(requestDto)

        // Entries that do not parse to an address are dropped by mapNotNull, and an empty result
        // fails like a parse error. The return inside run leaves getConfig, not just this
        // expression.
        val serverIpAddresses = try {
            configFromBackend?.serverIps?.let { parseIpStringListToIpAddressList(it) }
                ?.takeIf { it.isNotEmpty() }
                ?: run {
                    log.error("no server ip addresses read")
                    return null
                }
        } catch (e: Exception) {
            log.error("invalid server ip addresses: ${configFromBackend?.serverIps}", e)
            return null
        }
        val clientIpAddress = try {
            // configFromBackend cannot be null here, because a non-empty server list was read from
            // it above.
            IPAddressString(configFromBackend!!.clientIp).toAddress()
        } catch (e: Exception) {
            log.error("invalid client ip address: ${configFromBackend!!.clientIp}", e)
            return null
        }

        val newConfig = WireguardConfig(
            realm = realm,
            clientKeypair = keyPair,
            serverIps = serverIpAddresses.map { it.toString() },
            serverPort = configFromBackend.serverPort,
            serverKey = configFromBackend.serverKey,
            clientIp = clientIpAddress.toString(),
        )
        // Saved under realm.realm so the next getConfig for this realm takes the cached path.
        wireguardStore.addConfiguration(realm.realm, newConfig)
        return newConfig
    }

    /**
     * Initiates a Wireguard connection for the given [realm]
     * - Retrieves the configuration for the realm (cached or from the backend)
     * - Uses that configuration to start Wireguard
     * */
    override suspend fun connect(realm: Realm, statusText: MutableState<String>): Boolean {
        statusText.value = "Updating configuration"
        val config = try {
            getConfig(realm)
        } catch (e: Exception) {
            log.error("Failed to retrieve Wireguard config for realm ${realm.realm}: ${e.message}")
            statusText.value = "Failed to get Wireguard configuration"
            return false
        }
        if (config == null) {
            log.error("Wireguard config is null")
            statusText.value = "Failed to get Wireguard configuration"
            return false
        }

        // Only the first server IP becomes the endpoint. Freshly fetched configs always have at
        // least one, because of the isNotEmpty check in getConfig.
        val wgConfig = buildWireGuardIni(
            serverHost = config.serverIps.first(),
            serverPort = config.serverPort,
            serverPublicKey = config.serverKey,
            clientPrivateKey = config.clientKeypair.privateKey,
            // Route all IPv4 traffic through Wireguard.
            allowedIps = listOf("0.0.0.0/0")
        )

        // addresses is the list of virtual (VPN) client addresses assigned to the client
        // dns is the list of DNS servers that will be used by the client when the tunnel is active
        statusText.value = "Starting Wireguard"
        val status = try {
            // Waits up to 10000 ms for a handshake. A timeout still returns a status, which may
            // not be online.
            wireguardHelper.startWireguard(
                WireguardHelper.StartRequest(
                    conf = wgConfig,
                    addresses = listOf(config.clientIp),
                    dns = WireguardHelper.DnsConfig(
                        networkService = "Wi-Fi",
                        servers = listOf(
                            "2001:67c:10ec::c", "2001:67c:10ec::d",
                            "129.132.98.12", "129.132.250.2",
                        )
                    ),
                    handshakeTimeoutMs = 10000,
                )
            )
        } catch (e: Exception) {
            log.error("Failed to start Wireguard", e)
            statusText.value = "Failed to start Wireguard: ${e.message}"
            return false
        }
        log.info("WIREGUARD: $status")

        statusText.value = if (status.isOnline) "${status.iface} is online"
            else "${status.iface} started, waiting for first handshake…"

        // Set in memory before refreshTunnels below, whose early return then skips the store read,
        // so an older stored realm cannot overwrite this one. This runs even when no handshake has
        // happened yet.
        _lastConnectedRealm.value = realm.realm
        wireguardStore.saveLastConnectedRealm(realm.realm)
        // Re-sync the reactive tunnel list. Failure here is non-fatal.
        try {
            refreshTunnels()
        } catch (e: Exception) {
            log.warn("post-connect refreshTunnels failed: ${e.message}")
        }
        // False means either no tunnel or a started tunnel still without a handshake, and the
        // tunnel is not stopped in that case.
        return status.isOnline
    }

    /**
     * Disconnects the active Wireguard tunnel.
     *
     * 1. Re-list to resolve the interface.
     * 2. Stop the effective interface.
     * 3. Query status and update the local cache.
     *
     * Even when the stop fails, we still call status to populate the UI.
     */
    override suspend fun disconnect(statusText: MutableState<String>): Boolean {
        statusText.value = "Stopping Wireguard"

        // Re-list to get the current effective interface (overrides any stale
        // value from a previous refreshTunnels() call). If this fails we fall
        // back to whatever's in _activeTunnels — better than aborting.
        try {
            refreshTunnels()
        } catch (e: Exception) {
            log.warn("disconnect: refreshTunnels failed (continuing with cache): ${e.message}")
        }

        // Only this one interface is stopped. Other online tunnels stay up.
        val iface = getPrimaryIface()
        if (iface == null) {
            // Interface already gone — success state for our purposes.
            log.warn("disconnect: no active tunnel; skipping stop/status")
            statusText.value = "No active Wireguard tunnel"
            return true
        }

        // Stop the resolved interface. Failure here is non-fatal — we still
        // try status() afterwards so the UI can reflect reality.
        try {
            wireguardHelper.stopWireguard(WireguardHelper.StopRequest(iface = iface))
        } catch (e: Exception) {
            log.warn("stopWireguard failed (continuing with status query): ${e.message}")
        }

        // After attempting a stop, check whether the tunnel is still online.
        val status = try {
            wireguardHelper.statusWireguard(WireguardHelper.StatusRequest(iface = iface))
        } catch (e: Exception) {
            // Status failure: report stopped but flag uncertainty.
            log.warn("statusWireguard failed: ${e.message}")
            statusText.value = "Stopped (status unavailable)"
            // Clears every cached tunnel, not only the one that was stopped.
            _activeTunnels.value = emptySet()
            return true
        }

        log.info("WIREGUARD: $status")

        statusText.value = status.run {
            "${this.iface} is ${if (isOnline) "online" else "offline"} (${this.wgShow})"
        }

        // Update the active tunnel cache
        if (!status.isOnline) {
            // A tunnel still online stays in the cache, and the method then returns false.
            _activeTunnels.value = emptySet()
        }

        return !status.isOnline
    }

    /**
     *  Parses a list of IP string addresses to a list of IPAddress objects
     */
    fun parseIpStringListToIpAddressList(ipAddressList: List<String>): List<IPAddress> =
        ipAddressList.mapNotNull { IPAddressString(it).address }

    /**
     * Build the WireGuard INI *text* (not base64) from explicit fields.
     *
     * Note: This function does not build (or store) a client private key.
     */
    internal fun buildWireGuardIni(
        serverHost: String,
        serverPort: Int,
        serverPublicKey: String,
        clientPrivateKey: String,
        allowedIps: List<String>? = null,
        persistentKeepalive: Int? = 25,
    ): String {
        // Checked before anything is built, so an out-of-range port throws instead of producing
        // text.
        require(serverPort in 1..65535) { "serverPort must be 1..65535" }

        val endpoint = formatEndpoint(serverHost.trim(), serverPort)

        // Only null gets the IPv4 plus IPv6 default. An empty list is kept and gives an empty
        // AllowedIPs line.
        val effectiveAllowedIps = allowedIps ?: listOf("0.0.0.0/0", "::/0")

        return buildString {
            appendLine("[Interface]")
            appendLine("PrivateKey = ${clientPrivateKey.trim()}")
            appendLine()
            appendLine("[Peer]")
            appendLine("PublicKey = ${serverPublicKey.trim()}")
            appendLine("Endpoint = $endpoint")
            appendLine("AllowedIPs = ${effectiveAllowedIps.joinToString(", ") { it.trim() }}")
            if (persistentKeepalive != null) {
                // Zero passes the check and is written as "PersistentKeepalive = 0". Pass null to
                // omit the line.
                require(persistentKeepalive in 0..65535) { "persistentKeepalive must be 0..65535" }
                appendLine("PersistentKeepalive = $persistentKeepalive")
            }
        }
    }

    private fun formatEndpoint(host: String, port: Int): String {
        // Support IPv6 by using [addr]:port
        if (host.startsWith("[") && host.endsWith("]")) return "$host:$port"
        val looksLikeIpv6 = host.contains(':') && !host.contains('.')
        return if (looksLikeIpv6) {
            "[$host]:$port"
        } else {
            "$host:$port"
        }
    }
}
