package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.linux.LinuxPrivilegedHelperClient
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.RealmStore

import java.io.File
import java.net.NetworkInterface
import java.net.SocketException

import kotlin.text.Regex
import kotlin.text.RegexOption

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.slf4j.LoggerFactory

/**
 * Linux implementation of VpnClient.
 *
 * Implements the "Cache & Check" strategy:
 * - connect()       → snapshots NetworkInterfaces before/after; caches the new tunnel interface
 * - disconnect()    → clears cached interface, disconnects
 * - getState()      → if interface cached: checks whether it is up with a usable address
 *                  → if no cached interface: no CLI needed; assumes DISCONNECTED
 * - initialize()    → one-shot startup: validates the cached interface and adopts a
 *                 VPN that was already active if the app was restarted
 *
 * Binary path: /opt/cisco/secureclient/bin/vpn
 */
class LinuxVpnClient(
    private val privilegedHelperClient: LinuxPrivilegedHelperClient,
    private val allVpnClient: AllVpnClient,
    private val realmStore: RealmStore,
    private val networkManager: NetworkManager,
    private val vpnStore: VpnStore,
) : VpnClient {

    private val log = LoggerFactory.getLogger(this.javaClass)

    // Binary path where Cisco Secure Client is installed on Linux
    private val ciscoBinaryPath = "/opt/cisco/secureclient/bin/vpn"

    /**
     * In-memory cache of the active Cisco VPN tunnel interface name (e.g. "tun0").
     * Set during [connect] and [initialize], cleared during [disconnect].
     * The name is also stored in [VpnStore] so it can be validated on the next start.
     */
    @Volatile
    private var activeInterface: String? = null

    // ---- Internal helpers ----

    /** Returns all `NetworkInterface` names currently registered with the OS. */
    private fun allInterfaceNames(): Set<String> = try {
        NetworkInterface.getNetworkInterfaces()
            ?.toList()
            ?.map { it.name }
            ?.toSet()
            ?: emptySet()
    } catch (e: SocketException) {
        // Failure yields an empty set, the same as having no interfaces.
        emptySet()
    }

    /**
     * Returns `true` when the named interface is up and has at least one
     * non-loopback, non-link-local address.
     *
     * This is the core of the "Cache & Check" strategy: instead of spawning the
     * Cisco CLI on every poll, we query the kernel directly.
     */
    private fun ifaceHasAddress(name: String): Boolean = try {
        val iface = NetworkInterface.getByName(name) ?: return false
        // Link-local addresses (169.254.x.x, fe80::) do not count. An interface holding only those
        // is treated as having no address.
        iface.isUp && iface.inetAddresses.toList().any { addr ->
            !addr.isLoopbackAddress && !addr.isLinkLocalAddress
        }
    } catch (e: SocketException) {
        false
    }

    private fun profileFile(tungroup: String): File =
        File("/opt/cisco/secureclient/vpn/profile/${tungroup}.xml")

    private suspend fun ensureVpnProfile(connectionParams: VpnConnectionParams): Error? {
        val tungroup = connectionParams.tungroup

        val dstFile = profileFile(tungroup)
        val profileFileNeedsUpdate = allVpnClient.profileFileNeedsUpdate(dstFile, connectionParams)
        // A missing file is always installed. An existing one is rewritten only when
        // profileFileNeedsUpdate says so.
        if (dstFile.exists() && !profileFileNeedsUpdate) {
            log.debug("VPN profile already exists: {} Not overwriting", dstFile)
            return null
        }

        // Without XML for the tunnel group nothing is installed and the error is returned.
        val sourceXml = allVpnClient.getXmlConfig(tungroup)
            ?: return Error("got no xmlconfig from getXmlConfig")

        try {
            // The profile is written by the privileged helper. dstFile is used here only for the
            // existence check and error messages.
            privilegedHelperClient.installVpnProfile(tungroup, sourceXml)
        } catch (e: Exception) {
            log.error("Error while installing VPN profile via privileged helper", e)
            return Error("failed to install vpn profile to $dstFile: ${e.message}")
        }

        return null
    }

    private fun isCiscoSecureClientInstalled(): Boolean = File(ciscoBinaryPath).exists()

    override suspend fun installCiscoSecureClient(status: MutableState<String>): Boolean = withContext(
        Dispatchers.IO
    ) {
        // A null download ends the install with false before the helper is called.
        val installer = allVpnClient.downloadCiscoSecureClient(status) ?: run {
            status.value = "Failed to download Cisco Secure Client"
            return@withContext false
        }

        status.value = "Installing"

        // Installing via privileged helper
        try {
            privilegedHelperClient.installCiscoSecureClient(installerPath = installer)
        } catch (e: Exception) {
            status.value = "Failed to install Cisco Secure Client"
            log.error("Failed to install Cisco Secure Client: ${e.message}")
            return@withContext false
        }
        status.value = "Successfully installed"
        return@withContext true

    }

    // ---- VpnClient implementation ----

    override suspend fun connect(
        connectionParams: VpnConnectionParams,
        status: MutableState<String>,
        temporaryPassword: CharArray?,
        secondPassword: CharArray?,
    ): Boolean {
        // Installation runs only when the binary is missing. An installed client is never
        // reinstalled here.
        if (!isCiscoSecureClientInstalled()) {
            val installCisco = installCiscoSecureClient(status)
            if (!installCisco) {
                status.value = "Failed to install Cisco Secure Client."
                log.error("Failed to install Cisco Secure Client")
                return false
            }
        }

        // Profile and certificate are prepared only for certificate authentication. Otherwise
        // certOnDisk stays null.
        val certOnDisk: CertificateOnDisk? = if (connectionParams.isCertificateAuthenticated) {
            // 1. Make sure the .xml VPN profile for this tunnel group is installed and up to date
            val errVpnProfile = ensureVpnProfile(connectionParams)
            if (errVpnProfile != null) {
                status.value = "Could not get a VPN configuration"
                log.error("Failed to connect to VPN: $errVpnProfile")
                return false
            }
            val realm: Realm? = realmStore.getRealmByName(connectionParams.realm)
            if (realm == null) {
                log.error("Failed to get Realm")
                return false
            }

            // 2. Write the realm's certificate to disk for the VPN client
            val (certErr, newCertOnDisk) = networkManager.storeCertificateToDisk(realm, true)
            if (certErr != null) {
                log.error("could not save certificate to disk: $certErr", certErr)
                return false
            }
            log.info("got the certificate for vpn on disk: ${newCertOnDisk?.certPath}")
            newCertOnDisk
        } else {
            null
        }

        // The snapshot is taken after the profile and certificate steps and right before
        // connecting, so only interfaces created by the connect call count as new.
        val ifacesBefore = allInterfaceNames()
        log.debug("connect: interface snapshot before connect: {}", ifacesBefore)

        val connected = allVpnClient.connect(
            connectionParams = connectionParams,
            status = status,
            ciscoBinaryPath = ciscoBinaryPath,
            temporaryPassword = temporaryPassword,
            secondPassword = secondPassword,
            certOnDisk = certOnDisk
        )

        if (connected) {
            val ifacesAfter = allInterfaceNames()
            // Set difference keeps only names that did not exist before connecting, e.g. before
            // {lo, eth0}, after {lo, eth0, cscotun0} gives {cscotun0}. A tunnel name that already
            // existed before the call is not found here.
            val newIfaces = ifacesAfter - ifacesBefore
            // If an interface appeared between the before/after snapshots, use it.
            activeInterface = newIfaces.firstOrNull()
            activeInterface?.let { iface ->
                log.info("Cisco VPN connected; new interface: {} → caching: {}", newIfaces, iface)
                vpnStore.setCachedUtunInterface(iface)
            } ?: log.warn(
                "Cisco VPN connected but no new interface found (before={}, after={})",
                ifacesBefore, ifacesAfter
            )
        } else {
            log.info(
                "Cisco VPN connect failed or was rejected (realm={}, url={})",
                connectionParams.realm, connectionParams.url
            )
        }

        // True is returned even when no interface was cached, in which case getState reports
        // DISCONNECTED until initialize finds the tunnel.
        return connected
    }

    override suspend fun disconnect(): Boolean {
        log.info("Cisco VPN disconnect; clearing cached interface: {}", activeInterface)
        val result = allVpnClient.disconnect(ciscoBinaryPath)
        // The cache is cleared in memory and in the store whatever allVpnClient.disconnect
        // returns.
        activeInterface = null
        vpnStore.setCachedUtunInterface(null)
        return result
    }

    /**
     * Returns the current VPN connection state without spawning any subprocess.
     *
     * Logic:
     * 1. If the binary is missing → [VpnState.UNKNOWN].
     * 2. If a tunnel interface is cached and has a live IP → [VpnState.CONNECTED].
     * 3. If a tunnel interface is cached but has no IP → [VpnState.DISCONNECTED].
     * 4. If no interface is cached → [VpnState.DISCONNECTED].
     */
    override fun getState(): VpnState {
        // The binary check comes first, so a missing client gives UNKNOWN even when an interface
        // is cached.
        if (!File(ciscoBinaryPath).exists()) {
            log.info("cisco secure client is not installed")
            return VpnState.UNKNOWN
        }

        val iface = activeInterface
        if (iface != null) {
            // A cached interface without an address yields DISCONNECTED but stays cached, so it
            // reads CONNECTED again once it regains an address.
            val state = if (ifaceHasAddress(iface)) VpnState.CONNECTED else VpnState.DISCONNECTED
            log.debug("getState via interface cache ({}): {}", iface, state)
            return state
        }

        // Without a cached interface the VPN is treated as disconnected.
        log.debug("getState: no cached interface, returning DISCONNECTED without CLI")
        return VpnState.DISCONNECTED
    }

    /**
     * One-shot startup initializer.
     *
     * Two complementary checks are performed:
     *
     * 1. Cached-interface check: validates the interface name persisted by the previous
     *    session.  Fast — only a [NetworkInterface.getByName] call.
     *
     * 2. CLI-assisted cold-start scan: if nothing valid is cached *and* the Cisco
     *    binary is installed, asks the client once whether a tunnel is up.
     *    If it is, scans [NetworkInterface.getNetworkInterfaces]
     *    for a tunnel-like interface with a live address and pins it so that the
     *    normal "Cache & Check" path takes over for all subsequent calls.
     */
    override suspend fun initialize() {
        withContext(Dispatchers.IO) {
            // ── 1. Validate the persisted interface ───────────────────────────
            val cached = vpnStore.getCachedUtunInterface()
            if (cached != null) {
                if (ifaceHasAddress(cached)) {
                    log.info("initialize: cached interface {} still has address — VPN still connected", cached)
                    activeInterface = cached
                } else {
                    // A stale name is dropped from the store too, so the next start does not check
                    // it again.
                    log.info("initialize: cached interface {} has no address — clearing", cached)
                    activeInterface = null
                    vpnStore.setCachedUtunInterface(null)
                }
            }
            // ── 2. Cold-start: ask the CLI if not already resolved ──
            if (activeInterface == null && File(ciscoBinaryPath).exists()) {
                val state = allVpnClient.getVpnState(ciscoBinaryPath)
                log.info("initialize: one-shot state check: {}", state)
                if (state == VpnState.CONNECTED) {
                    // Scan for a tunnel-like interface name that is up with a live address.
                    // Restricting to cscotun, vpn and tun names avoids picking unrelated adapters.
                    val tunnelNamePattern = Regex("(cscotun|vpn|tun)\\d*", RegexOption.IGNORE_CASE)
                    // matches() needs the whole name to fit the pattern: "tun0", "cscotun1" and
                    // "VPN" qualify, "utun3" or "tun0a" do not. The first qualifying interface
                    // with a live address wins.
                    val iface = allInterfaceNames()
                        .filter { tunnelNamePattern.matches(it) }
                        .firstOrNull { ifaceHasAddress(it) }
                    if (iface != null) {
                        log.info("initialize: VPN already connected on {}", iface)
                        activeInterface = iface
                        vpnStore.setCachedUtunInterface(iface)
                    } else {
                        log.warn("initialize: CLI reports CONNECTED but no matching tunnel interface found")
                    }
                }
            }
        }
    }

    /**
     * These delegate to the VpnClient defaults, with no Linux-specific behaviour.
     */
    override fun isCiscoGuiRunning(): Boolean = super.isCiscoGuiRunning()

    override suspend fun stopCiscoGui(): Boolean = super.stopCiscoGui()

    override suspend fun disableCiscoGuiAutostart(): Boolean = super.disableCiscoGuiAutostart()
}
