/*
 * Sets up and removes NetworkManager connections for a realm by running nmcli, ip and secret-tool
 * through a CommandExecutor or ProcessBuilder, and reads their text output back with regular
 * expressions. switchToRealm gets the root CA file, installs the CA chain into the system trust
 * store, writes the client certificate to disk, deletes every toolbox profile, and then adds a
 * wired fallback profile plus 802.1X wired and Wi-Fi profiles for each selected network profile.
 * postSwitchToTasks and reconcileWiredConnectivity then bring those profiles up, using a guest-net
 * check to choose between the fallback and the 802.1X profile. Secrets are written after their
 * profile exists, either into the profile through nmcli's editor or into the keyring under the
 * profile's UUID. Every lookup relies on the shared "ETH_Toolbox_<realm>_<suffix>" naming scheme.
 */
package ch.ethz.toolbox.device.linux

import androidx.compose.runtime.mutableStateOf

import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.ETHZ_DNS_SERVERS
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.Interface
import ch.ethz.toolbox.device.LINUX_LAN_8021X_AUTOCONNECT_PRIORITY
import ch.ethz.toolbox.device.LINUX_LAN_UNAUTHENTICATED_AUTOCONNECT_PRIORITY
import ch.ethz.toolbox.device.LINUX_LAN_UNAUTHENTICATED_DHCP_TIMEOUT_SECONDS
import ch.ethz.toolbox.device.LINUX_LAN_UNAUTHENTICATED_PROFILE_NAME
import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.NetworkTools
import ch.ethz.toolbox.device.macStringToByteArray
import ch.ethz.toolbox.device.win.SystemStoreCert
import ch.ethz.toolbox.device.win.WindowsCertStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateTools
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.NetworkConnection
import ch.ethz.toolbox.realm.NetworkProfile
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.screen.home.FailedPostTasks

import java.io.File
import java.net.InetAddress
import java.nio.file.Files
import java.security.cert.X509Certificate
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.io.files.Path

import org.slf4j.LoggerFactory

/**
 * The three internal constructor values and the internal logger are visible to the rest of the
 * module, and storeCertificateToDisk hands this instance to
 * LinuxNetworkManagerStoreCertificateToDisk. Here, tools parses certificates, fileDownloader fills
 * the CA cache, and downloader fetches the trust-store certificates.
 */
class LinuxNetworkManager(
    internal val certificateStorage: CertificateStore,
    internal val certificateManager: AllCertificateManager,
    internal val certificateTools: CertificateTools,
    private val commandExecutor: CommandExecutor,
    private val user: AuthenticationStore,
    private val fileDownloader: FileDownloader,
    private val networkTools: NetworkTools,
    private val tools: CertificateTools,
    private val downloader: FileDownloader,
    private val privilegedHelperClient: LinuxPrivilegedHelperClient
): NetworkManager {
    internal val log = LoggerFactory.getLogger(this::class.java)
    /**
     * Runs "nmcli connection up" and reports only whether the exit code was 0; the command output
     * is logged on failure. connectToWifi, postSwitchToTasks and reconcileWiredConnectivity all
     * use it to activate a profile.
     */
    private fun connectToNmcliProfile(profileName: String): Boolean {
        val cmd = listOf("nmcli", "connection", "up", profileName)
        val (connectCode, connectOut) = commandExecutor.runUnprivilegedCmd(cmd)
        if (connectCode != 0) {
            log.error("could not connect to network profile $profileName: $connectOut")
            return false
        }
        return true
    }

    /**
     * Terse output lists one active connection name per line, and each line is trimmed and
     * compared exactly, so a profile whose name only starts with profileName does not count. If
     * nmcli fails, the profile is reported as inactive.
     */
    private fun isProfileActive(profileName: String): Boolean {
        val (code, out) = commandExecutor.runUnprivilegedCmd(
            listOf("nmcli", "-t", "-f", "NAME", "connection", "show", "--active")
        )
        if (code != 0) return false
        return out.lines().map { it.trim() }.contains(profileName)
    }

    /**
     * Returns the values of a multi-value nmcli field (e.g. `IP4.ADDRESS`,
     * `IP4.DNS`) for the given profile. nmcli terse output prefixes each
     * occurrence with an index (e.g. `IP4.ADDRESS[1]:...`).
     */
    private fun getNmcliMultiValueField(profileName: String, field: String): List<String> {
        val (code, out) = commandExecutor.runUnprivilegedCmd(
            listOf("nmcli", "-t", "-f", field, "connection", "show", profileName)
        )
        // If nmcli fails, the result is an empty list, so isConnectedToEthzGuestNet then sees no
        // addresses and no DNS servers and returns false.
        if (code != 0) return emptyList()
        val pattern = Regex("^" + Regex.escape(field) + "\\[\\d+]:(?<value>.+)$", RegexOption.MULTILINE)
        return pattern.findAll(out).mapNotNull { it.groups["value"]?.value?.trim() }.toList()
    }

    /**
     * Heuristic: does the NetworkManager connection `profileName`
     * currently land on the ETH guest/deadend network?
     *
     * True if one of its IPv4 addresses lies in `10.4.0.0/16` AND one of
     * its DNS servers is an ETHZ DNS server.
     */
    private fun isConnectedToEthzGuestNet(profileName: String): Boolean {
        val guestNet = inet.ipaddr.IPAddressString("10.4.0.0/16")
        // nmcli reports addresses in CIDR form, so the "/prefix" part is cut off and only the host
        // address is tested against the subnet.
        val assignedIps = getNmcliMultiValueField(profileName, "IP4.ADDRESS")
            .map { it.substringBefore("/") }
            .filter { it.isNotBlank() }
        val dnsServers = getNmcliMultiValueField(profileName, "IP4.DNS")
        // If one entry fails to parse, it just counts as outside the subnet and does not abort the
        // check.
        val inGuestNet = assignedIps.any { ip ->
            try {
                guestNet.contains(inet.ipaddr.IPAddressString(ip))
            } catch (e: Exception) {
                false
            }
        }
        // DNS servers must equal an entry of ETHZ_DNS_SERVERS exactly as strings.
        val usesEthzDns = dnsServers.any { it in ETHZ_DNS_SERVERS }
        return inGuestNet && usesEthzDns
    }


    /**
     * Connect to the 802.1X wired profile if the unauthenticated profile landed in the ETH guest/deadend network
     */
    override suspend fun reconcileWiredConnectivity(): Error? {
        // With no toolbox profile that resolves to a realm there is nothing to reconcile, and null
        // here means "no error".
        val realm = realmInstalled() ?: return null
        val unauthenticatedProfileName = LINUX_LAN_UNAUTHENTICATED_PROFILE_NAME
        // This is the same name that installLanProfileCert and installLanProfileUsernamePassword
        // give the 802.1X wired profile.
        val secureProfileName = connectionName(realm) + "_wired"

        // If the fallback profile is not active, for example because the 802.1X profile is already
        // up, the method returns without acting.
        if (!isProfileActive(unauthenticatedProfileName)) return null

        if (!isConnectedToEthzGuestNet(unauthenticatedProfileName)) return null

        log.info(
            "reconcileWiredConnectivity: unauthenticated profile $unauthenticatedProfileName is active but landed in the ETH guest/deadend net, switching to 802.1X profile $secureProfileName"
        )
        // An Error is returned only when the 802.1X profile cannot be activated; the fallback
        // profile is never deactivated explicitly.
        return if (!connectToNmcliProfile(secureProfileName)) {
            Error("Failed to connect to ethernet profile $secureProfileName")
        } else {
            null
        }
    }

    /**
     * profileName must be a full nmcli connection name, such as one returned by
     * findInstalledWifiProfile.
     */
    override fun connectToWifi(profileName: String): Boolean {
        return connectToNmcliProfile(profileName)
    }

    /**
     * On Linux the two switch methods never touch an interface and always report false, and the
     * two Windows certificate store methods below return null without acting.
     */
    override fun switchWifiOnOff(on: Boolean): Boolean {
        return false
    }

    override fun switchLanOnOff(interfaces: List<String>, on: Boolean): Boolean {
        return false
    }

    override suspend fun installCertificate(realm: Realm, windowsCertStore: WindowsCertStore): Error? {
        return null
    }

    override suspend fun clearCertificatesFromStore(windowsCertStore: WindowsCertStore): Error? {
        return null
    }

    /**
     * For realm "abc" this gives "ETH_Toolbox_abc", and with the "_wired" suffix
     * "ETH_Toolbox_abc_wired", which matches the pattern that findInstalledEthzToolboxProfiles
     * searches for.
     */
    private fun connectionName(realm: String): String {
        return "ETH_Toolbox_${realm}"
    }

    /**
     * Download the ethz root pki certificate into the parent of the toolbox home directory
     */
    private fun ensureCaCertificate(): Path? {
        // The file sits next to the toolbox home directory, so the same cached copy outlives any
        // individual download attempt.
        val path = Path(
            AbstractStore.home.parent.toAbsolutePath().toString() + "/ETHZRootCA2020.pem"
        )
        // The download call needs a progress state object; this one is never read afterwards.
        val progress = mutableStateOf("")
        val res = fileDownloader.download("https://toolbox.ethz.ch/mirror/radius/ETHZRootCA2020.pem", path.toString(), progress)
        // A non-null result is a download error. The cached file is reused only if it exists and
        // is non-empty, and preCacheRadiusCaCert is there to create that copy ahead of time.
        if (res != null) {
            // download failed, fall back to a previously cached copy if present
            val cached = File(path.toString())
            if (cached.exists() && cached.length() > 0) {
                log.warn("could not refresh pki root certificate, reusing cached copy at $path: $res")
                return path
            }
            log.error("could not download pki root certificate: $res")
            return null
        }
        log.debug("pki root certificate saved to {}", path)
        return path
    }

    /**
     * The work runs on the IO dispatcher. A new LinuxNetworkManagerStoreCertificateToDisk is built
     * for each call and invoked as a function, returning either an error or the on-disk
     * certificate description.
     */
    override suspend fun storeCertificateToDisk(realm: Realm, forCiscoVpn: Boolean): Pair<Error?, CertificateOnDisk?> {
        return withContext(Dispatchers.IO) {
            LinuxNetworkManagerStoreCertificateToDisk(forCiscoVpn, realm, this@LinuxNetworkManager)()
        }
    }




    /** Fallback wired profile without 802.1X authentication. */
    private fun installLanProfileUnauthenticated(): Error? {
        // install the fallback unauthenticated profile
        val profileName = LINUX_LAN_UNAUTHENTICATED_PROFILE_NAME
        // The first step only creates an ethernet profile; "ifname *" leaves it unbound to any
        // particular interface. Its settings are applied by the second command.
        var command = listOf(
            "nmcli",
            "connection",
            "add",
            "con-name",
            profileName,
            "ifname",
            "*",
            "type",
            "ethernet",
        )
        var (execCode, execOut) = commandExecutor.runUnprivilegedCmd(command)
        if (execCode != 0) {
            log.error("installLanProfileUnauthenticated: failed to execute: $execCode, $execOut")
            return Error("Failed to install the fallback network profile")
        }
        // Sets the autoconnect priority and the IPv4 and IPv6 DHCP timeouts from shared constants.
        // If this step fails, the profile created above is not removed here.
        command = listOf(
            "nmcli",
            "con",
            "mod",
            profileName,
            "connection.autoconnect-priority",
            LINUX_LAN_UNAUTHENTICATED_AUTOCONNECT_PRIORITY.toString(),
            "ipv4.dhcp-timeout",
            LINUX_LAN_UNAUTHENTICATED_DHCP_TIMEOUT_SECONDS.toString(),
            "ipv6.dhcp-timeout",
            LINUX_LAN_UNAUTHENTICATED_DHCP_TIMEOUT_SECONDS.toString(),
        )
        val (execCode2, execOut2) = commandExecutor.runUnprivilegedCmd(command)
        if (execCode2 != 0) {
            log.error("installLanProfileUnauthenticated: failed to execute: $execCode2, $execOut2")
            return Error("Failed to configure the fallback network profile")
        }
        return null
    }

    /**
     * Three steps, in order: add a bare ethernet profile, apply the EAP-TLS settings, then store
     * the private key passphrase. The first failing step returns its Error.
     */
    private fun installLanProfileCert(profile: NetworkProfile, diskCert: CertificateOnDisk, passwordStore: LinuxPasswordStore, rootCaFile: Path): Error? {
        // get the device name from the certificate
        val hostIdentifier = try {
            // The host identifier comes from the certificate file. If it cannot be read, the
            // method returns before any nmcli call, so no profile is created.
            tools.getHostIdentifierFromCertPath(diskCert.certPath)
        } catch (e: Exception) {
            log.error("failed to get host identity from cert", e)
            return Error("failed to get host identity from cert: ${e.message}")
        }
        val profileName = connectionName(profile.realm) + "_wired"
        // NM_CONFIG_FILE writes the passphrase into the profile itself, through nmcli's editor
        // once the profile is configured. Otherwise flag 1 marks the secret as agent-owned, and
        // the passphrase goes to the keyring then.
        val privateKeyPasswordArgs = if (passwordStore == LinuxPasswordStore.NM_CONFIG_FILE) {
            emptyList()
        } else {
            listOf("802-1x.private-key-password-flags", "1")
        }
        var command = listOf(
            "nmcli",
            "connection",
            "add",
            "con-name",
            profileName,
            "ifname",
            "*",
            "type",
            "ethernet",
        )
        var (execCode, execOut) = commandExecutor.runUnprivilegedCmd(command)
        if (execCode != 0) {
            log.error("installLanProfileCert: failed to execute: $execCode, $execOut")
            return Error("Failed to install the new network profile")
        }
        // The identity is "host/<identifier>". domain-suffix-match restricts which RADIUS server
        // certificate names are accepted, and the client certificate and key paths come from the
        // certificate that storeCertificateToDisk wrote.
        command = listOf(
            "nmcli",
            "con",
            "mod",
            profileName,
            "802-1x.identity",
            "host/$hostIdentifier",
            "802-1x.eap",
            "tls",
            "802-1x.ca-cert",
            rootCaFile.toString(),
            "802-1x.domain-suffix-match",
            "radius-service.ethz.ch",
            "802-1x.client-cert",
            diskCert.certPath.toString(),
            "802-1x.private-key",
            diskCert.keyPath.toString(),
        ) + privateKeyPasswordArgs + listOf(
            "connection.autoconnect-priority",
            LINUX_LAN_8021X_AUTOCONNECT_PRIORITY.toString(),
        )
        val (execCode2, execOut2) = commandExecutor.runUnprivilegedCmd(command)
        if (execCode2 != 0) {
            log.error("installLanProfileCert: failed to execute: $execCode2, $execOut2")
            return Error("Failed to configure the new network profile")
        }
        // Runs only after the con mod above, so the profile and its UUID exist when
        // storeSecretInNmKeyring or storeSecretInNmProfile looks them up.
        if (passwordStore == LinuxPasswordStore.SYSTEM_KEYRING) {
            // A missing passphrase becomes an empty array. The keyring path still stores that
            // empty value, while storeSecretInNmProfile skips an empty secret.
            val errKeyring = storeSecretInNmKeyring(
                profileName,
                "private-key-password",
                (diskCert.keyPassphrase ?: "").toCharArray()
            )
            if (errKeyring != null) {
                log.error("installLanProfileCert: failed to store private key passphrase in keyring: ${errKeyring.message}")
                return errKeyring
            }
        } else storeSecretInNmProfile(profileName, "private-key-password", (diskCert.keyPassphrase ?: "").toCharArray())?.let { return it }
        return null
    }

    /**
     * The method returns an Error before any nmcli call when no logged-in username is available.
     */
    private suspend fun installLanProfileUsernamePassword(profile: NetworkProfile, password: CharArray, passwordStore: LinuxPasswordStore, rootCaFile: Path): Error? {
        // the identity is built from the logged-in user's username
        val username = user.authUser.get()?.user?.username ?: return Error("no username found")
        val profileName = connectionName(profile.realm) + "_wired"
        // As in the certificate variant, flag 1 is added for every store except NM_CONFIG_FILE,
        // and the secret is written after the profile exists.
        val passwordArgs = if (passwordStore == LinuxPasswordStore.NM_CONFIG_FILE) {
            emptyList()
        } else {
            listOf("802-1x.password-flags", "1")
        }
        // The identity becomes "<username>@<realm>.ethz.ch", and TTLS with MSCHAPv2 inside carries
        // the password. Unlike the certificate variant, every setting goes into the single add; only
        // a password kept in the profile follows through nmcli's editor.
        val command = listOf(
            "nmcli",
            "connection",
            "add",
            "con-name",
            profileName,
            "ifname",
            "*",
            "type",
            "ethernet",
            "802-1x.identity",
            "$username@${profile.realm}.ethz.ch",
        ) + passwordArgs + listOf(
            "802-1x.eap",
            "ttls",
            "802-1x.ca-cert",
            rootCaFile.toString(),
            "802-1x.domain-suffix-match",
            "radius-service.ethz.ch",
            "802-1x.phase2-auth",
            "mschapv2",
            "connection.autoconnect-priority",
            LINUX_LAN_8021X_AUTOCONNECT_PRIORITY.toString(),
        )
        // A single add creates the profile with all settings. If it fails, nothing else was
        // written.
        val (execCode, execOut) = commandExecutor.runUnprivilegedCmd(command)
        if (execCode != 0) {
            log.error("installLanProfileUsernamePassword: failed to execute: $execCode, $execOut")
            return Error("Failed to install the new network profile")
        }
        // Keyring storage goes through storePasswordInNmKeyring under the "password" setting key;
        // any other store writes the password into the profile itself.
        if (passwordStore == LinuxPasswordStore.SYSTEM_KEYRING) {
            val errKeyring = storePasswordInNmKeyring(profileName, password)
            if (errKeyring != null) {
                log.error("installLanProfileUsernamePassword: failed to store password in keyring: ${errKeyring.message}")
                return errKeyring
            }
        } else storeSecretInNmProfile(profileName, "password", password)?.let { return it }
        return null
    }

    /**
     * A higher autoconnect priority makes NetworkManager prefer that profile, so eth-5 (80) beats
     * eth (70), which beats eduroam (60). Matching is exact and case-sensitive: "ETH" or any other
     * SSID gets 10.
     */
    private fun priorityBySsid(ssid: String): Long {
        val priorityMap = mapOf(
            "eduroam" to 60L,
            "eth" to 70L,
            "eth-5" to 80L
        )
        return priorityMap.getOrDefault(ssid, 10L)
    }

    /**
     * Creates one profile per SSID, named by realm and SSID, e.g. "ETH_Toolbox_abc_eth-5". The
     * first failure returns at once, and profiles already created for earlier SSIDs stay
     * installed.
     */
    private fun installWifiProfileCert(profile: NetworkProfile, diskCert: CertificateOnDisk, passwordStore: LinuxPasswordStore, rootCaFile: Path): Error? {
        // get the device name from the certificate
        val hostIdentifier = try {
            tools.getHostIdentifierFromCertPath(diskCert.certPath)
        } catch (e: Exception) {
            log.error("failed to get host identity from cert", e)
            return Error("failed to get host identity from cert: ${e.message}")
        }
        // The flag list is built once and reused for every SSID of the profile.
        val privateKeyPasswordArgs = if (passwordStore == LinuxPasswordStore.NM_CONFIG_FILE) {
            emptyList()
        } else {
            listOf("802-1x.private-key-password-flags", "1")
        }
        for (ssid in profile.ssids) {
            val profileName = connectionName(profile.realm) + "_" + ssid.ssid
            val command = listOf(
                "nmcli",
                "connection",
                "add",
                "con-name",
                profileName,
                "ifname",
                "*",
                "type",
                "wifi",
                "ssid",
                ssid.ssid,
            )
            val (execCode, execOut) = commandExecutor.runUnprivilegedCmd(command)
            if (execCode != 0) {
                log.error("installWifiProfileCert: failed to execute: $execCode, $execOut")
                return Error("Failed to install the new network profile")
            }
            // The Wi-Fi security mode wpa-eap is set here, together with the EAP-TLS settings; the
            // priority depends on the SSID.
            val command2 = listOf(
                "nmcli",
                "con",
                "mod",
                profileName,
                "wifi-sec.key-mgmt",
                "wpa-eap",
                "802-1x.identity",
                "host/$hostIdentifier",
                "802-1x.eap",
                "tls",
                "802-1x.ca-cert",
                rootCaFile.toString(),
                "802-1x.domain-suffix-match",
                "radius-service.ethz.ch",
                "802-1x.client-cert",
                diskCert.certPath.toString(),
                "802-1x.private-key",
                diskCert.keyPath.toString(),
            ) + privateKeyPasswordArgs + listOf(
                "connection.autoconnect-priority",
                priorityBySsid(ssid.ssid).toString(),
            )
            val (execCode2, execOut2) = commandExecutor.runUnprivilegedCmd(command2)
            if (execCode2 != 0) {
                log.error("installWifiProfileCert: failed to execute: $execCode2, $execOut2")
                return Error("Failed to install the new network profile")
            }
            // The passphrase is stored separately for each SSID profile, because the keyring entry
            // is keyed by that profile's UUID.
            if (passwordStore == LinuxPasswordStore.SYSTEM_KEYRING) {
                val errKeyring = storeSecretInNmKeyring(
                    profileName,
                    "private-key-password",
                    (diskCert.keyPassphrase ?: "").toCharArray()
                )
                if (errKeyring != null) {
                    log.error("installWifiProfileCert: failed to store private key passphrase in keyring: ${errKeyring.message}")
                    return errKeyring
                }
            } else storeSecretInNmProfile(profileName, "private-key-password", (diskCert.keyPassphrase ?: "").toCharArray())?.let { return it }
        }
        return null
    }

    /**
     * Same flow as the wired username/password variant, but run once per SSID, with wpa-eap and
     * all 802.1X settings included in the single add.
     */
    private suspend fun installWifiProfileUsernamePassword(profile: NetworkProfile, password: CharArray, passwordStore: LinuxPasswordStore, rootCaFile: Path): Error? {
        // the identity is built from the logged-in user's username
        val username = user.authUser.get()?.user?.username ?: return Error("no username found")
        val passwordArgs = if (passwordStore == LinuxPasswordStore.NM_CONFIG_FILE) {
            emptyList()
        } else {
            listOf("802-1x.password-flags", "1")
        }
        // Each SSID gets its own profile. An error from the add or from storing the password stops
        // the loop, and earlier profiles stay installed.
        for (ssid in profile.ssids) {
            val profileName = connectionName(profile.realm) + "_" + ssid.ssid
            val command = listOf(
                "nmcli",
                "connection",
                "add",
                "con-name",
                profileName,
                "ifname",
                "*",
                "type",
                "wifi",
                "ssid",
                ssid.ssid,
                "wifi-sec.key-mgmt",
                "wpa-eap",
                "802-1x.identity",
                "$username@${profile.realm}.ethz.ch",
            ) + passwordArgs + listOf(
                "802-1x.eap",
                "ttls",
                "802-1x.ca-cert",
                rootCaFile.toString(),
                "802-1x.domain-suffix-match",
                "radius-service.ethz.ch",
                "802-1x.phase2-auth",
                "mschapv2",
                "connection.autoconnect-priority",
                priorityBySsid(ssid.ssid).toString(),
            )
            val (execCode, execOut) = commandExecutor.runUnprivilegedCmd(command)
            if (execCode != 0) {
                log.error("installWifiProfileUsernamePassword: failed to execute: $execCode, $execOut")
                return Error("Failed to install the new network profile")
            }
            if (passwordStore == LinuxPasswordStore.SYSTEM_KEYRING) {
                val errKeyring = storePasswordInNmKeyring(profileName, password)
                if (errKeyring != null) {
                    log.error("installWifiProfileUsernamePassword: failed to store password in keyring: ${errKeyring.message}")
                    return errKeyring
                }
            } else storeSecretInNmProfile(profileName, "password", password)?.let { return it }
        }
        return null
    }

    /**
     * Stores the password under the "password" setting key, as opposed to "private-key-password"
     * used for certificate passphrases.
     */
    private fun storePasswordInNmKeyring(profileName: String, password: CharArray): Error? {
        return storeSecretInNmKeyring(profileName, "password", password)
    }

    /**
     * Writes a secret into the profile itself (NM_CONFIG_FILE). nmcli's editor reads its commands
     * from standard input, so the secret never stands in a process's arguments. An empty secret
     * leaves the setting unset, as an empty value would.
     */
    private fun storeSecretInNmProfile(profileName: String, settingKey: String, secret: CharArray): Error? {
        // Returns null without starting nmcli when the secret is empty.
        if (secret.isEmpty()) return null
        return try {
            // stderr is merged into stdout and both are discarded, so a failure is known only from
            // the exit code.
            val process = ProcessBuilder("nmcli", "connection", "edit", "id", profileName)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            // The editor receives set, save and quit on stdin. Closing the writer through use
            // sends end of input once the commands are written.
            java.io.OutputStreamWriter(process.outputStream).use {
                it.write("set 802-1x.$settingKey ${secret.concatToString()}\nsave\nquit\n")
            }
            // waitFor blocks the calling thread until nmcli exits.
            val exitCode = process.waitFor()
            if (exitCode != 0) {
                log.error("storeSecretInNmProfile: nmcli failed for $profileName/$settingKey with code $exitCode")
                Error("Failed to store $settingKey in the network profile")
            } else null
        } catch (e: Exception) {
            log.error("storeSecretInNmProfile: exception for $profileName/$settingKey", e)
            Error("Failed to store $settingKey in the network profile: ${e.message}")
        }
    }

    /**
     * secret-tool needs the connection UUID, so the profile must already exist. "-g" prints only
     * the value, and blank output counts as a failure.
     */
    private fun storeSecretInNmKeyring(profileName: String, settingKey: String, secret: CharArray): Error? {
        val (uuidCode, uuidOut) = commandExecutor.runUnprivilegedCmd(
            listOf("nmcli", "-g", "connection.uuid", "connection", "show", profileName)
        )
        if (uuidCode != 0 || uuidOut.isBlank()) {
            log.error("storeSecretInNmKeyring: failed to get UUID for $profileName: $uuidCode, $uuidOut")
            return Error("Failed to get connection UUID for keyring storage")
        }
        val uuid = uuidOut.trim()
        // The attributes connection-uuid, setting-name and setting-key identify the secret.
        // secret-tool store reads the secret itself from stdin, so it never appears among the
        // arguments.
        val cmd = listOf(
            "secret-tool", "store",
            "--label=NetworkManager $settingKey for $profileName",
            "connection-uuid", uuid,
            "setting-name", "802-1x",
            "setting-key", settingKey
        )
        // The secret is written, flushed and the stream closed, which ends secret-tool's input.
        // Any exception, including one from starting the process, becomes an Error.
        return try {
            val process = ProcessBuilder(cmd).start()
            java.io.OutputStreamWriter(process.outputStream).use {
                it.write(secret.concatToString())
                it.flush()
            }
            // Only the exit code is checked; secret-tool's output is never read.
            var exitCode = process.waitFor()
            if (exitCode != 0) {
                log.error("storeSecretInNmKeyring: secret-tool failed for $profileName/$settingKey with code $exitCode")
                Error("Failed to store $settingKey in system keyring")
            } else null
        } catch (e: Exception) {
            log.error("storeSecretInNmKeyring: exception for $profileName/$settingKey", e)
            Error("Failed to store $settingKey in system keyring: ${e.message}")
        }
    }

    /**
     * Deletes every toolbox-named profile and keeps going after a failure; the names of profiles
     * that could not be deleted are joined with ", " into one Error.
     */
    private suspend fun removeAllProfiles(): Error? {
        val errorList = mutableListOf<String>()
        for (profile in findInstalledEthzToolboxProfiles()) {
            val errDel = removeProfile(profile)
            if (errDel != null) {
                errorList.add("Failed to delete $profile")
            }
        }
        return if (errorList.isNotEmpty()) {
            Error(errorList.joinToString(", "))
        } else {
            null
        }
    }

    /**
     * Deletes by connection name with "nmcli conn del", and the Error carries nmcli's output.
     */
    private fun removeProfile(profile: String): Error? {
        val cmd = listOf("nmcli", "conn", "del", profile)
        val (delCode, delOut) = commandExecutor.runUnprivilegedCmd(cmd)
        if (delCode != 0) {
            log.error("Failed to delete nmcli profile $profile: $delCode: $delOut")
            return Error("Failed to delete nmcli profile $profile: $delOut")
        }
        return null
    }

    /**
     * Pre-download the ETHZ RADIUS Root CA so that a cached copy is
     * available if a later download in [switchToRealm] fails.
     */
    override suspend fun preCacheRadiusCaCert() {
        // Runs on the IO dispatcher. The returned path is ignored; the only effect is the cached
        // CA file that ensureCaCertificate can fall back on.
        withContext(Dispatchers.IO) {
            ensureCaCertificate()
        }
    }

    /**
     * CancellationException is rethrown so coroutine cancellation propagates instead of turning
     * into an Error. Any other exception becomes an Error, and the finally block logs the end on
     * every path.
     */
    override suspend fun switchToRealm(realm: Realm, userNetworkPassword: CharArray?, linuxPasswordStore: LinuxPasswordStore): Error? {
        log.info("switchToRealm: start for realm ${realm.realm}, passwordStore=$linuxPasswordStore")
        try {
            return switchToRealmInternal(realm, userNetworkPassword, linuxPasswordStore)
        } catch (e: CancellationException) {
            log.warn("switchToRealm: cancelled while switching to realm ${realm.realm}")
            throw e
        } catch (e: Exception) {
            log.error("switchToRealm: uncaught exception while switching to realm ${realm.realm}", e)
            return Error("Failed to switch to realm ${realm.realm}: ${e.message}")
        } finally {
            log.info("switchToRealm: end for realm ${realm.realm}")
        }
    }

    /**
     * Steps before removeAllProfiles return their error at once, so the existing profiles stay in
     * place. Errors from the removal and install steps are collected and reported together at the
     * end.
     */
    private suspend fun switchToRealmInternal(realm: Realm, userNetworkPassword: CharArray?, linuxPasswordStore: LinuxPasswordStore): Error? {
        val returnErrors = mutableListOf<String>()
        // Each of these properties runs "ip link" and "ip addr" for each interface again, and the
        // interfaces are listed once more further down.
        if (!lanInterfacesPresent && !wlanInterfacesPresent) {
            return Error("No network interfaces found on your device")
        }

        // Only profiles whose selected state is true are installed; an empty selection is an
        // error.
        val enabledProfiles = realm.networkProfiles.filter{ it.selected.value }
        log.info("switchToRealm: enabledProfiles=${enabledProfiles.map { "${it.networkConnection}/${it.authenticationMethod}/${it.ssids}" }}")
        if (enabledProfiles.isEmpty()) {
            return Error("No network profiles selected for realm ${realm.realm}")
        }

        var storeCert: CertificateOnDisk? = null
        // Without a CA file no 802.1X profile can be configured, so this is fatal, whereas a
        // failure to install into the trust store is only logged.
        var caCert: Path? = ensureCaCertificate()
        if (caCert == null) {
            return Error("cannot create network connection without root ca file")
        }
        log.info("ca cert is located in $caCert")
        // Ensure the ETHZ Root CA and Issuing CA are installed in the system certificate store
        // before writing NM profiles.
        val errRootCa = ensureEthzRootCertificate()
        if (errRootCa != null) {
            log.warn("Could not install ETHZ root certificate into system store: ${errRootCa.message}")
        }
        // A failure here returns before any profile is deleted.
        val (storeErr, storeCertResult) = storeCertificateToDisk(realm)
        if (storeErr != null) {
            log.error("switchToRealm: storeCertificateToDisk failed: ${storeErr.message}")
            return storeErr
        }
        storeCert = storeCertResult
        log.info("switchToRealm: storeCert=$storeCert")
        // remove all old profiles
        val errClean = removeAllProfiles()
        if (errClean != null) {
            returnErrors.add(errClean.message.toString())
        }
        log.info("switchToRealm: removeAllProfiles done, errClean=$errClean")
        // create new profiles
        // lan
        val lanIfs = listLanInterfaces()
        val wlanIfs = listWlanInterfaces()
        log.info("switchToRealm: lanInterfaces=${lanIfs.map { it.name }}, wlanInterfaces=${wlanIfs.map { it.name }}")
        // The wired fallback profile is added only when a wired profile is selected and a LAN
        // interface exists.
        if (lanIfs.isNotEmpty()) {
            // fallback profile without 802.1X
            if (enabledProfiles.any { it.networkConnection == NetworkConnection.WIRED }) {
                this.installLanProfileUnauthenticated()?.let {
                    returnErrors.add(it.toString())
                }
            }
            // The outer check looks at any certificate profile, wired or Wi-Fi, and the inner
            // filter narrows it to wired ones. Username/password profiles are skipped without any
            // error when userNetworkPassword is null.
            if (enabledProfiles.any {it.authenticationMethod == AuthenticationMethod.CERTIFICATE} && storeCert != null) {
                for (profile in enabledProfiles.filter{ it.authenticationMethod == AuthenticationMethod.CERTIFICATE && it.networkConnection == NetworkConnection.WIRED}) {
                    installLanProfileCert(profile, storeCert, linuxPasswordStore, caCert)?.let {
                        returnErrors.add(it.toString())
                    }
                }
            }
            if (enabledProfiles.any {it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD} && userNetworkPassword != null) {
                for (profile in enabledProfiles.filter{ it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD  && it.networkConnection == NetworkConnection.WIRED}) {
                    installLanProfileUsernamePassword(profile, userNetworkPassword, linuxPasswordStore, caCert)?.let {
                        returnErrors.add(it.toString())
                    }
                }
            }
        }
        // The Wi-Fi branch mirrors the wired one, filtered to WIFI connections and run only when a
        // WLAN interface exists.
        if (wlanIfs.isNotEmpty()) {
            if (enabledProfiles.any {it.authenticationMethod == AuthenticationMethod.CERTIFICATE} && storeCert != null) {
                for (profile in enabledProfiles.filter{ it.authenticationMethod == AuthenticationMethod.CERTIFICATE && it.networkConnection == NetworkConnection.WIFI}) {
                    installWifiProfileCert(profile, storeCert, linuxPasswordStore, caCert)?.let {
                        returnErrors.add(it.toString())
                    }
                }
            }
            if (enabledProfiles.any {it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD} && userNetworkPassword != null) {
                for (profile in enabledProfiles.filter{ it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD  && it.networkConnection == NetworkConnection.WIFI}) {
                    installWifiProfileUsernamePassword(profile, userNetworkPassword, linuxPasswordStore, caCert)?.let {
                        returnErrors.add(it.toString())
                    }
                }
            }
        }
        // activate the connections will be done in another integration step
        log.info("switchToRealm: install phase done, returnErrors=$returnErrors")
        // Collected messages are joined with "; ", e.g. two install failures become one Error
        // listing both.
        return if (returnErrors.isNotEmpty()) {
            Error(returnErrors.joinToString("; "))
        } else {
            null
        }
    }

    /**
     * Activates the installed profiles: at most one Wi-Fi profile, chosen by SSID tier and
     * reachability, then the wired fallback or the 802.1X profile. Activation failures are only
     * logged.
     */
    override suspend fun postSwitchToTasks(realm: Realm): Set<FailedPostTasks>? {
        val failedPostTasks = mutableSetOf<FailedPostTasks>()
        val profilesActive = realm.networkProfiles.filter{ it.selected.value }
        if (profilesActive.any { it.networkConnection == NetworkConnection.WIFI }) {
            // Returns null when no tiered toolbox Wi-Fi profile has its SSID in range, and then no
            // Wi-Fi activation is attempted.
            val profileName = findInstalledWifiProfile()
            if (profileName != null) {
                if (! connectToNmcliProfile(profileName)) {
                    log.warn("Failed to connect to wifi profile $profileName")
                }
            }
        }
        if (profilesActive.any { it.networkConnection == NetworkConnection.WIRED }) {
            val unauthenticatedProfileName = LINUX_LAN_UNAUTHENTICATED_PROFILE_NAME
            val secureProfileName = connectionName(realm.realm) + "_wired"
            // Try the unauthenticated profile first. If it cannot be activated
            // or lands in the ETH guest/deadend net, fall back to the 802.1X
            // profile.
            val unauthenticatedConnected = connectToNmcliProfile(unauthenticatedProfileName)
            // Because of the short-circuit, the guest-net check runs only if the fallback profile
            // actually came up.
            val landedInGuestNet =
                unauthenticatedConnected && isConnectedToEthzGuestNet(unauthenticatedProfileName)
            if (!unauthenticatedConnected || landedInGuestNet) {
                if (landedInGuestNet) {
                    log.info(
                        "postSwitchToTasks: unauthenticated profile $unauthenticatedProfileName landed in the ETH guest/deadend net, switching to 802.1X profile $secureProfileName"
                    )
                } else {
                    log.info("postSwitchToTasks: unauthenticated profile $unauthenticatedProfileName not usable, trying 802.1X profile $secureProfileName")
                }
                // The 802.1X profile is tried whether the fallback failed to activate or landed on
                // the guest net; its failure is only logged.
                if (!connectToNmcliProfile(secureProfileName)) {
                    log.warn("Failed to connect to ethernet profile $secureProfileName")
                }
            }
        }
        return if (failedPostTasks.isEmpty()) {
            null
        } else {
            failedPostTasks
        }
    }

    /**
     * Recomputed on every access. Each "ip link" entry must have a state field on its header line
     * and a "link/<type> <mac> brd" line right after it, so entries without a broadcast address,
     * such as "link/none", are not listed.
     */
    override val interfaces: List<Interface> get() {
        val interfaces: ArrayList<Interface> = ArrayList()
        val (netCode, netOut) = commandExecutor.runUnprivilegedCmd(listOf("ip", "link"))
        if (netCode != 0) {
            log.error("could not read network interfaces: $netCode: $netOut")
            return emptyList()
        }
        val interfacesPattern =
            Regex("^\\d+: (?<name>\\S+):.*state (?<state>\\S+) .*\\n\\s+link/(?<type>\\S+) (?<mac>\\S+) brd ", option = RegexOption.MULTILINE)
        val interfacesMatches = interfacesPattern.findAll(netOut)
        for (networkInterface in interfacesMatches) {
            val interfaceName = networkInterface.groups["name"]?.value
            if (interfaceName != null) {
                // get ip addresses
                val addresses = java.util.ArrayList<InetAddress>()
                // If reading addresses fails, the interface is still listed, with no addresses.
                val (addrCode, addrOut) = commandExecutor.runUnprivilegedCmd(listOf("ip", "addr", "show", "dev", interfaceName))
                if (addrCode != 0) {
                    log.error("could not read addresses of $networkInterface: $addrCode: $addrOut")
                } else {
                    // Matches both "inet" and "inet6" lines and drops the prefix length. Each
                    // match is parsed by InetAddress.getByName, which turns a literal address into
                    // an InetAddress without a name lookup.
                    val addressPattern =
                        Regex("^\\s+(inet\\d*) (?<ip>\\S+)/\\d+ .*", option = RegexOption.MULTILINE)
                    val addressMatches = addressPattern.findAll(addrOut)
                    for (networkAddress in addressMatches) {
                        try {
                            val ip = InetAddress.getByName(networkAddress.groups["ip"]?.value)
                            addresses.add(ip)
                        } catch (e: Exception) {
                            log.error("could not parse IP address ${networkAddress.groups["ip"]}", e)
                        }
                    }
                }
                val mac = networkInterface.groups["mac"]?.value
                interfaces.add(
                    Interface(
                        interfaceName,
                        mac?.macStringToByteArray(),
                        addresses.toList(),
                        networkInterface.groups["state"]?.value == "UP"
                    )
                )
            }
        }
        return interfaces
    }

    /**
     * Both flags classify interfaces by name prefix through listLanInterfaces and
     * listWlanInterfaces, so each read runs the full interface scan.
     */
    override val lanInterfacesPresent: Boolean get() {
        return listLanInterfaces().isNotEmpty()
    }

    override val wlanInterfacesPresent: Boolean get() {
        return listWlanInterfaces().isNotEmpty()
    }

    /**
     * SSID of the currently connected wireless network, or null if not on Wi-Fi.
     * Reads `nmcli -t -f ACTIVE,SSID dev wifi` and returns the SSID from the
     * `yes:<ssid>` line. Returns null if no active line is found or nmcli fails.
     */
    override val activeWifiSsid: String? get() {
        // Picks the first terse line starting with "yes:". For example, "yes:eth-5" gives "eth-5",
        // while an empty SSID after the prefix gives null.
        val (code, out) = commandExecutor.runUnprivilegedCmd(
            listOf("nmcli", "-t", "-f", "ACTIVE,SSID", "dev", "wifi")
        )
        if (code != 0) return null
        val activeLine = out.lines().firstOrNull { it.startsWith("yes:") } ?: return null
        return activeLine.removePrefix("yes:").trim().ifEmpty { null }
    }

    /**
     * Only names starting with eth, enp, enx or eno count as LAN; an interface named differently,
     * e.g. "ens3", is not counted.
     */
    private fun listLanInterfaces(): List<Interface> {
        return interfaces.filter {
            it.name.startsWith("eth") || it.name.startsWith("enp") || it.name.startsWith("enx") || it.name.startsWith("eno")
        }
    }

    /**
     * WLAN detection likewise relies only on the wlan, wlp and wlx name prefixes.
     */
    private fun listWlanInterfaces(): List<Interface> {
        return interfaces.filter {
            it.name.startsWith("wlan") || it.name.startsWith("wlp") || it.name.startsWith("wlx")
        }
    }

    /**
     * Returns one name per output line without trimming. Output ending in a newline adds an empty
     * last entry, which the name filters below never match.
     */
    override suspend fun profilesInstalled(): List<String> {
        val (showCode, showOut) = commandExecutor.runUnprivilegedCmd(listOf("nmcli", "-f", "NAME", "--terse", "con", "show"))
        if (showCode != 0) {
            log.error("could not read nmcli connections")
            return emptyList()
        }
        return showOut.split("\n")
    }

    override suspend fun findInstalledEthzToolboxProfiles(): List<String> {
        val installedProfiles = profilesInstalled()
        // find is not anchored, and the name needs at least one more underscore after
        // "ETH_Toolbox_". "ETH_Toolbox_abc_wired" matches, but "ETH_Toolbox_abc" does not.
        val tbPattern = Regex("ETH_Toolbox_(.*)_(.*)")
        val result = arrayListOf<String>()
        for (profile in installedProfiles) {
            val searchResult = tbPattern.find(profile)
            if (searchResult != null) {
               result.add(profile)
            }
        }
        return result
    }

    /**
     * Selects profiles whose names start with "eduroam"; toolbox profiles start with
     * "ETH_Toolbox_" and are never selected here.
     */
    override suspend fun findInstalledCatEduraomProfiles(): List<String> {
        val installedProfiles = profilesInstalled()
        return installedProfiles.filter { it.startsWith("eduroam") }
    }

    /**
     * Deletes the matching profiles one by one and returns the first deletion error, leaving any
     * remaining profiles in place.
     */
    override suspend fun removeCatEduroamProfile(name: String?): Error? {
        val installedProfiles = findInstalledCatEduraomProfiles()
        for (profile in installedProfiles) {
            val errDel = removeProfile(profile)
            if (errDel != null) {
                return errDel
            }
        }
        return null
    }

    private suspend fun findInstalledWifiProfile(): String? {
        val allProfiles = findInstalledEthzToolboxProfiles()
        val (ssidCode, ssidOut) = commandExecutor.runUnprivilegedCmd(listOf("nmcli", "-f", "SSID", "device", "wifi", "list"))
        if (ssidCode != 0) {
            log.error("could not read SSID connections: $ssidCode: $ssidOut")
            return null
        }
        // The list includes the column header and padded names. Trimming makes the exact SSID
        // comparisons below work, and distinct folds repeated access points into one entry.
        val reachableSsids = ssidOut.split("\n").map {it.trim()}.distinct()
        // Tiers are checked in the order eth-5, eth, eduroam, matching priorityBySsid, and each
        // tier also needs its SSID in range. singleOrNull gives null when more than one profile
        // name matches the tier, and that tier is then skipped.
        val eth5 = allProfiles.singleOrNull { it.endsWith("_eth-5") }
        if (eth5 != null && reachableSsids.contains("eth-5")) {
            return eth5
        }
        val eth = allProfiles.singleOrNull { it.endsWith("_eth") }
        if (eth != null && reachableSsids.contains("eth")) {
            return eth
        }
        val eduroam = allProfiles.singleOrNull { it.contains("eduroam") }
        if (eduroam != null && reachableSsids.contains("eduroam")) {
            return eduroam
        }
        return null
    }

    /**
     * Returns the first toolbox profile, in nmcli's listing order, that networkTools maps to a
     * non-empty realm.
     */
    override suspend fun realmInstalled(): String? {
        val profiles = findInstalledEthzToolboxProfiles()
        profiles.forEach { profile ->
            val realm = networkTools.getRealmByProfile(profile)
            if (realm != null && realm != "") {
                return realm
            }
        }
        return null
    }

    private fun getCertPathFromNmcliProfile(profileName: String): String? {
        // gets the certificate path from the nmcli profile by calling nmcli conn show $PROFILE
        val (showCode, showOut) = commandExecutor.runUnprivilegedCmd(listOf("nmcli", "conn", "show", profileName))
        if (showCode != 0) {
            log.error("could not show nmcli profile $profileName: $showCode: $showOut")
            return null
        }
        // Reads the value after "802-1x.client-cert:" on its own line of "nmcli conn show"; for a
        // profile without 802.1X the value is nmcli's "--" placeholder, which certsInstalled
        // filters out.
        val certPattern = Regex("^802-1x\\.client-cert:\\s+(?<cert>.*)$", RegexOption.MULTILINE)
        val result = certPattern.find(showOut) ?: return null
        return result.groups["cert"]?.value
    }

    /**
     * Only the first profile with a real client certificate path is used. At most one
     * SystemStoreCert is returned, with its third field always null.
     */
    override suspend fun certsInstalled(): List<SystemStoreCert> {
        // check if any of the eth_toolbox profiles have a certificate installed
        val profiles = findInstalledEthzToolboxProfiles()
        var profileFile: String = ""
        for (profile in profiles) {
            val certPath = getCertPathFromNmcliProfile(profile)
            if (certPath != null && certPath != "--") {
                // found a certificate path, do we need to verify, that this cert is still
                // present?
                profileFile = certPath
                break
            }
        }
        if (profileFile == "") {
            return emptyList()
        }
        log.info("found certificate from profile, trying to read: $profileFile")
        // if we have a profile with certificate, then we have a valid client cert
        val cert: X509Certificate
        try {
            // If the file the profile points to is missing or unreadable, the result is empty
            // rather than an error.
            cert = tools.loadPemCertificate(profileFile)
        } catch (e: Exception) {
            log.warn("a profile seems to be installed but could not read certificate file: ${e.message}")
            return emptyList()
        }
        return listOf(
            SystemStoreCert(
                certificateTools.getIssuingCnFromCert(cert),
                certificateTools.getIssuingOFromCert(cert),
                null,
                certificateTools.getCnFromCert(cert),
                certificateTools.getOuFromCert(cert),
                certificateTools.getSerialFormattedFromCert(cert)
            )
        )
    }

    /**
     * Downloads the ETHZ Root CA and Issuing CA certificates and installs them
     * into the system trust store via the privileged helper, unless the root CA
     * is already present in the trust anchors directory.
     */
    override suspend fun ensureEthzRootCertificate(): Error? {
        val rootUrl = "https://toolbox.ethz.ch/mirror/radius/ETHZRootCA2020.pem"
        val intermediateUrl = "https://toolbox.ethz.ch/mirror/radius/ETHZIssuingCA2020.pem"
        val rootCn = rootUrl.split('/').last().substringBeforeLast('.') // "ETHZRootCA2020"
        val issuingCn = intermediateUrl.split('/').last().substringBeforeLast('.') // "ETHZIssuingCA2020"

        // Check if the root cert is already installed (by checking for its file in the trust anchors dir)
        val rootTarget = java.io.File("/usr/local/share/ca-certificates/$rootCn.crt")
        // Only the root certificate's file is checked, in two trust-anchor directory layouts. If
        // either exists, the intermediate is not checked or installed either.
        val rootTargetCentOs = java.io.File("/etc/pki/ca-trust/source/anchors/$rootCn.pem")
        if (rootTarget.exists() || rootTargetCentOs.exists()) {
            log.debug("CA file already present, not installing again: $rootCn")
            return null
        }

        // otherwise download root
        val rootCertFile = Files.createTempFile(null, ".crt").toFile()
        var dlErr = downloader.download(rootUrl, rootCertFile.path, mutableStateOf(""))
        if (dlErr != null) {
            rootCertFile.delete()
            return Error("Failed to download certificate: ${dlErr.message}")
        }
        log.debug("downloaded root certificate to ${rootCertFile.path}")
        // download intermediate
        val intermediateCertFile = Files.createTempFile(null, ".crt").toFile()
        dlErr = downloader.download(intermediateUrl, intermediateCertFile.path, mutableStateOf(""))
        if (dlErr != null) {
            // Deletes both temp files here, because the finally below is not reached on this
            // path.
            rootCertFile.delete()
            intermediateCertFile.delete()
            return Error("Failed to download certificate: ${dlErr.message}")
        }
        log.debug("downloaded intermediate certificate to ${intermediateCertFile.path}")

        // Install via privileged helper
        try {
            // Each certificate is passed as a pair of its name and PEM text. Reading the files
            // happens inside the try, so a read failure is also returned as an Error.
            privilegedHelperClient.importRootCertificates(
                listOf(
                    rootCn to rootCertFile.readText(),
                    issuingCn to intermediateCertFile.readText()
                )
            )
        } catch (e: Exception) {
            log.error("could not install ETHZ root certificate: ${e.message}")
            return Error("could not install ETHZ root certificate: ${e.message}")
        } finally {
            // Deletes both temporary files whether or not the helper call succeeded.
            rootCertFile.delete()
            intermediateCertFile.delete()
        }

        return null
    }
}
