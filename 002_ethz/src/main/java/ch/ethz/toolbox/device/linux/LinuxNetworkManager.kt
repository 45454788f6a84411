/*
 * Configures Linux networking for a chosen realm by running NetworkManager's nmcli and the ip tool
 * through a command executor. It builds 802.1X wired and wifi connections that authenticate either
 * with a client certificate stored on disk or with a username and password. switchToRealm is the
 * main path: it checks for interfaces, fetches the root CA, stores the client certificate, deletes
 * every toolbox connection and then creates new ones for each selected profile; postSwitchToTasks
 * then brings the best ones up. Connections are recognised later only by their
 * ETH_Toolbox_<realm>_<suffix> names, which ties discovery, removal and realm detection to
 * connectionName. Only the trust store import goes through the privileged helper; every nmcli call
 * runs unprivileged.
 */
package ch.ethz.toolbox.device.linux

import androidx.compose.runtime.mutableStateOf
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.Interface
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.io.files.Path
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Linux implementation backed by external commands. certificateTools supplies the issuer and
 * subject fields read in certsInstalled, while tools supplies host identifiers and PEM loading.
 * fileDownloader fetches the root CA used by connection profiles, and downloader fetches the pair
 * imported into the system trust store.
 */
class LinuxNetworkManager(
    private val certificateStorage: CertificateStore,
    private val certificateManager: AllCertificateManager,
    private val certificateTools: CertificateTools,
    private val commandExecutor: CommandExecutor,
    private val user: AuthenticationStore,
    private val fileDownloader: FileDownloader,
    private val networkTools: NetworkTools,
    private val tools: CertificateTools,
    private val downloader: FileDownloader,
    private val privilegedHelperClient: LinuxPrivilegedHelperClient,
) : NetworkManager {

    private val log: Logger = LoggerFactory.getLogger(javaClass)


    /**
     * Activates an existing connection by name with nmcli connection up and reports success only
     * when nmcli exits with code 0; on failure the output is logged, not returned.
     */
    private fun connectToNmcliProfile(profileName: String): Boolean{
        // bring up connection
        val cmd = listOf(
            "nmcli",
            "connection",
            "up",
            profileName,
        )
        val (connectCode, connectOut) = commandExecutor.runUnprivilegedCmd(cmd)
        if (connectCode != 0) {
            log.error("could not connect to network profile $profileName: $connectOut")
            return false
        }
        return true
    }
    
    /**
     * The profile name is passed on as an nmcli connection name, not as an SSID.
     */
    override fun connectToWifi(profileName: String): Boolean {
        return connectToNmcliProfile(profileName)
    }

    override fun switchWifiOnOff(on: Boolean): Boolean {
        return false
    }

    override fun switchLanOnOff(interfaces: List<String>, on: Boolean): Boolean{
        return false
    }

    override suspend fun installCertificate(realm: Realm, windowsCertStore: WindowsCertStore): Error? {
        return null
    }



    override suspend fun clearCertificatesFromStore(windowsCertStore: WindowsCertStore): Error? {

        return null
    }

    /**
     * Prefix shared by every connection this class creates, e.g. realm "staff" gives
     * "ETH_Toolbox_staff". Callers append "_wired" or "_<ssid>", which is the shape the pattern in
     * findInstalledEthzToolboxProfiles relies on.
     */
    private fun connectionName(realm: String): String {
        return "ETH_Toolbox_$realm"
    }

    /**
     * Downloads the root CA on every call to a fixed file in the parent of AbstractStore.home and
     * returns its path, or null. When the download fails, a non-empty file left by an earlier run
     * is returned instead, so profiles can still be built offline; with no usable file the caller
     * must abort.
     */
    private fun ensureCaCertificate(): Path? {
        // download the root ca cert next to the toolbox home directory
        val path = Path(AbstractStore.home.parent.toAbsolutePath().toString() + "/ETHZRootCA2020.pem")
        // The progress state only satisfies the downloader's signature and is not read afterwards.
        val progress = mutableStateOf("")
        val downloadErr =
            fileDownloader.download("https://toolbox.ethz.ch/mirror/radius/ETHZRootCA2020.pem", path.toString(), progress)
        if (downloadErr != null) {
            // allow reusing an already cached root CA file when the refresh fails
            val cached = File(path.toString())
            if (cached.exists() && cached.length() > 0) {
                log.warn("could not refresh pki root certificate, reusing cached copy at {}: {}", path, downloadErr)
                return path
            }
            log.error("could not download pki root certificate: $downloadErr")
            return null
        }
        log.debug("pki root certificate saved to {}", path)
        return path
    }

    /**
     * Moves the certificate export onto the IO dispatcher because it touches the file system, and
     * hands this manager to storeCertificateToDiskOnIo.
     */
    override suspend fun storeCertificateToDisk(
        realm: Realm,
        forCiscoVpn: Boolean
    ): Pair<Error?, CertificateOnDisk> {
        return withContext(Dispatchers.IO){
        storeCertificateToDiskOnIo(forCiscoVpn, realm,this@LinuxNetworkManager)
        }
    }

    /**
     * Creates the wired EAP-TLS connection in three steps: add a bare ethernet connection bound to
     * any interface, modify it with identity, CA, server name suffix, client certificate and key,
     * then write the key passphrase through storeSecretInNmProfile. The identity is "host/" plus
     * the identifier read from the certificate. If a later step fails, the connection from the add
     * step stays; its name still matches the toolbox pattern, so the next removeAllProfiles
     * deletes it.
     */
    private fun installLanProfileCert(
        profile: NetworkProfile,
        storeCert: CertificateOnDisk
    ): Error? {
        // find host identity from the certificate
        val hostIdentifier: String
        try {
            hostIdentifier = tools.getHostIdentifierFromCertPath(storeCert.certPath)
        } catch (e: Exception) {
            log.error("failed to get host identity from cert", e)
            return Error("failed to get host identity from cert: ${e.message}")
        }

        // The CA is fetched again even when switchToRealm already did so, because 802-1x.ca-cert
        // needs a file path and this installer fails on its own without one.
        val caPath = ensureCaCertificate() ?: return Error("cannot create network connection without root ca file")
        val caPathStr = caPath.toString()

        // add nmcli connection using cli
        val profileName = connectionName(profile.realm)+"_wired"

        // create
        val command = listOf(
            "/usr/bin/nmcli",
            "connection",
            "add",
            "con-name",
            profileName,
            "ifname",
            "*",
            "type",
            "ethernet",
        )
        val (execCode, execOut) = commandExecutor.runUnprivilegedCmd(command)
        if (execCode != 0) {
            log.error("installLanProfileCert: failed to execute: $execCode, $execOut")
            return Error("Failed to install the new network profile")
        }

        // modify
        val command2 = listOf(
            "/usr/bin/nmcli",
            "con",
            "mod",
            profileName,
            "802-1x.identity",
            "host/$hostIdentifier",
            "802-1x.eap",
            "tls",
            "802-1x.ca-cert",
            caPathStr,
            "802-1x.domain-suffix-match",
            "radius-service.ethz.ch",
            "802-1x.client-cert",
            storeCert.certPath.toString(),
            "802-1x.private-key",
            storeCert.keyPath.toString(),
        )
        val (execCode2, execOut2) = commandExecutor.runUnprivilegedCmd(command2)
        if (execCode2 != 0) {
            log.error("installLanProfileCert: failed to execute: $execCode2, $execOut2")
            return Error("Failed to configure the new network profile")
        }
        // A null passphrase becomes an empty array, which storeSecretInNmProfile treats as nothing
        // to store, so an unencrypted key leaves private-key-password unset.
        storeSecretInNmProfile(profileName, "private-key-password", (storeCert.keyPassphrase ?: "").toCharArray())?.let { return it }

        // all done!
        return null
    }

    private suspend fun installLanProfileUsernamePassword(profile: NetworkProfile, password: CharArray): Error? {
        // loading authentication        
        val authentication = user.authUser.get()?.user ?: return Error("no username found")
        val username = authentication.username ?: return Error("no username found")
        // get ca cert
        val caPath = ensureCaCertificate() ?: return Error("cannot create network connection without root ca file")
        val caPathStr = caPath.toString()

        // create
        val profileName = "${connectionName(profile.realm)}_wired"
        val command = listOf(
            "/usr/bin/nmcli",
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
            "802-1x.eap",
            "ttls",
            "802-1x.ca-cert",
            caPathStr,
            "802-1x.domain-suffix-match",
            "radius-service.ethz.ch",
            "802-1x.phase2-auth",
            "mschapv2",
        )

        val (execCode, execOut) = commandExecutor.runUnprivilegedCmd(command)
        if (execCode != 0) {
            log.error("installLanProfileUsernamePassword: failed to execute: $execCode, $execOut")
            return Error("Failed to install the new network profile")
        }
        storeSecretInNmProfile(profileName, "password", password)?.let { return it }


        return null
    }

    /**
     * Value for connection.autoconnect-priority. NetworkManager prefers higher values when several
     * connections can autoconnect, so "eth-6" (90) wins over "eth-5" (80), "eth" (70) and
     * "eduroam" (60), and any other SSID gets 10.
     */
    private fun priorityBySsid(ssid: String): Long {
        return when (ssid) {
            "eduroam" -> 60
            "eth" -> 70
            "eth-5" -> 80
            "eth-6" -> 90
            else -> 10
        }
    }

   /**
    * Wifi counterpart of installLanProfileCert. For each SSID it adds a connection named
    * ETH_Toolbox_<realm>_<ssid>, then sets WPA-EAP with TLS and the SSID's autoconnect priority,
    * then stores the key passphrase. The host identifier and CA path are computed once and shared
    * by all SSIDs. The first failing SSID ends the loop, so later SSIDs are not created, while
    * those already done remain.
    */
   private fun installWifiProfileCert(profile: NetworkProfile, diskCert: CertificateOnDisk): Error? {
         // compute the host identity from the installed certificate
         val hostIdentifier: String
         try {
             hostIdentifier = tools.getHostIdentifierFromCertPath(diskCert.certPath)
         } catch (e: Exception) {
             log.error("failed to get host identity from cert", e)
             return Error("failed to get host identity from cert: ${e.message}")
         }

         // make sure PKI root certificate is available
         val caPath = ensureCaCertificate() ?: return Error("cannot create network connection without root ca file")
         val caPathStr = caPath.toString()


        // create
        for (ssid in profile.ssids) {
            val profileName = "${connectionName(profile.realm)}_${ssid.ssid}"
            val command = listOf(
                "/usr/bin/nmcli",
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

            // modify
            val command2 = listOf(
                "/usr/bin/nmcli",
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
                caPathStr,
                "802-1x.domain-suffix-match",
                "radius-service.ethz.ch",
                "802-1x.client-cert",
                diskCert.certPath.toString(),
                "802-1x.private-key",
                diskCert.keyPath.toString(),

                // increase priority of eth, eth-5, eth-6
                "connection.autoconnect-priority",
                "${priorityBySsid(ssid.ssid)}",

                )
            val (execCode2, execOut2) = commandExecutor.runUnprivilegedCmd(command2)
            if (execCode2 != 0) {
                log.error("installWifiProfileCert: failed to execute: $execCode2, $execOut2")
                return Error("Failed to install the new network profile")
            }
            storeSecretInNmProfile(profileName, "private-key-password", (diskCert.keyPassphrase ?: "").toCharArray())?.let { return it }
        }
        return null
    }

    /**
     * Creates one EAP-TTLS/MSCHAPv2 wifi connection per SSID, each in a single nmcli add, then
     * stores the shared password into each. As in the wired variant the identity is
     * username@<realm>.ethz.ch. The first failure returns at once and leaves earlier SSIDs
     * installed.
     */
    private suspend fun installWifiProfileUsernamePassword(
        profile: NetworkProfile,
        password: CharArray
    ): Error? {
        // loading authentication        
        val authentication = user.authUser.get()?.user ?: return Error("no username found")
        val username = authentication.username ?: return Error("no username found")
        // get ca cert
        val caPath = ensureCaCertificate() ?: return Error("cannot create network connection without root ca file")
        val caPathStr = caPath.toString()

        // create
        for (ssid in profile.ssids) {
            val profileName = "${connectionName(profile.realm)}_${ssid.ssid}"
            val command = listOf(
                "/usr/bin/nmcli",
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
                "802-1x.eap",
                "ttls",
                "802-1x.ca-cert",
                caPathStr,
                "802-1x.domain-suffix-match",
                "radius-service.ethz.ch",
                "802-1x.phase2-auth",
                "mschapv2",
                // increase priority of eth, eth-5, eth-6
                "connection.autoconnect-priority",
                "${priorityBySsid(ssid.ssid)}",
            )

            val (execCode, execOut) = commandExecutor.runUnprivilegedCmd(command)
            if (execCode != 0) {
                log.error("installWifiProfileUsernamePassword: failed to execute: $execCode, $execOut")
                return Error("Failed to install the new network profile")
            }
            storeSecretInNmProfile(profileName, "password", password)?.let { return it }
        }

        return null
    }

    /**
     * Writes a secret into the profile. nmcli's editor reads its commands from standard input, so
     * the secret never stands in a process's arguments. An empty secret leaves the setting unset.
     */
    private fun storeSecretInNmProfile(profileName: String, settingKey: String, secret: CharArray): Error? {
        if (secret.isEmpty()) return null
        return try {
            // Combined stdout and stderr are discarded so the editor cannot block on a full output
            // pipe; the exit code is the only result read back.
            val process = ProcessBuilder("/usr/bin/nmcli", "connection", "edit", "id", profileName)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            // The writer is closed by use before waitFor, which ends nmcli's input. The script
            // sets 802-1x.<settingKey>, e.g. 802-1x.password, saves the connection and quits;
            // waiting before closing would leave the editor waiting for more input.
            java.io.OutputStreamWriter(process.outputStream).use {
                it.write("set 802-1x.$settingKey ${secret.concatToString()}\nsave\nquit\n")
            }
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
     * Deletes every connection whose name matches the toolbox pattern and keeps going past
     * failures, joining the failed names with commas. Null means every deletion succeeded or none
     * were found.
     */
    private suspend fun removeAllProfiles(): Error? {
        // delete all nmcli profiles installed by the toolbox
        val errorList = mutableListOf<String>()
        val profiles = findInstalledEthzToolboxProfiles()
        // delete each profile
        for (profile in profiles) {
            val errDel = removeProfile(profile)
            if (errDel != null) {
                errorList.add("Failed to delete $profile")
            }
        }
        return if (errorList.isNotEmpty()) Error(errorList.joinToString(", ")) else null
    }

    /**
     * Runs nmcli conn del with the name; a non-zero exit code logs the output and also returns it
     * inside the Error.
     */
    private fun removeProfile(profile: String): Error? {
        // nmcli conn del
        val cmd = listOf(
            "nmcli",
            "conn",
            "del",
            profile,
        )
        val (delCode, delOut) = commandExecutor.runUnprivilegedCmd(cmd)
        if (delCode != 0) {
            log.error("Failed to delete nmcli profile $profile: $delCode: $delOut")
            return Error("Failed to delete nmcli profile $profile: $delOut")
        }
        return null
    }

    /**
     * Applies a realm. It needs at least one LAN or WLAN interface, fetches the root CA, tries to
     * add it to the system trust store, exports the client certificate, deletes all existing
     * toolbox connections and then creates connections per selected profile, split by
     * authentication method and connection type. Trust store trouble is only logged, a failed
     * certificate export returns before anything is deleted, and every later failure is collected
     * and returned together, joined with "; ".
     */
    override suspend fun switchToRealm(realm: Realm, userNetworkPassword: CharArray?): Error? {
        // check if network interfaces are present
        val returnErrors = mutableListOf<String>()
        // Each of these properties runs ip link and ip addr again, so every access costs several
        // commands.
        if (!lanInterfacesPresent && !wlanInterfacesPresent) {
            return Error("No network interfaces found on your device")
        }

        // get network profiles that are active
        val enabledProfiles =  realm.networkProfiles.filter {
            it.selected.value
        }
        
        var storeCert : CertificateOnDisk? = null
        // ensure ETHZ root certificate is available
        val caCert = ensureCaCertificate()
        log.info("ca cert is located in $caCert")
        // install the ETHZ root certificate into the system store
        val errRootCa = ensureEthzRootCertificate()
        if (errRootCa != null) {
            log.warn("Could not install ETHZ root certificate into system store: ${errRootCa.message}")
        }

        // Exporting before removeAllProfiles keeps the old connections in place when no
        // certificate can be written.
        val (storeErr, storeCertResult) = storeCertificateToDisk(realm)
        if (storeErr != null) {
            return storeErr
        }
        storeCert =  storeCertResult


        // clean up
        val errClean = removeAllProfiles()
        if (errClean != null) {
            returnErrors.add(errClean.message+"")
        }
        // Wired connections are created only when a LAN interface is present, and wireless ones
        // below only when a WLAN interface is present; the other type is skipped without an error.
        if (lanInterfacesPresent) {
            if (enabledProfiles.any{it.authenticationMethod === AuthenticationMethod.CERTIFICATE} && (storeCert!=null)) {
                for (profile in enabledProfiles.filter{it.authenticationMethod == AuthenticationMethod.CERTIFICATE && it.networkConnection == NetworkConnection.WIRED}) {
                    val resultLan = installLanProfileCert(profile, storeCert)
                    // if there is an error give the text as result
                    if (resultLan != null) {
                        // Error.toString() puts the class name before the message, so entries read
                        // like "java.lang.Error: Failed to install the new network profile".
                        returnErrors.add(resultLan.toString())
                    }
                }
            }
            // username/password profiles
            if (enabledProfiles.any{it.authenticationMethod === AuthenticationMethod.USERNAME_PASSWORD } && (userNetworkPassword!=null)) {
                for (profile in enabledProfiles.filter{it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD &&
                        it.networkConnection == NetworkConnection.WIRED}) {
                    val resultLan = installLanProfileUsernamePassword(profile, userNetworkPassword)
                    // if there is an error give the text as result
                    if (resultLan != null) {
                        returnErrors.add(resultLan.toString())
                    }
                }
            }
        }
        if (wlanInterfacesPresent) {
            if (enabledProfiles.any{it.authenticationMethod === AuthenticationMethod.CERTIFICATE } && (storeCert!=null)) {
                for (profile in enabledProfiles.filter{it.authenticationMethod == AuthenticationMethod.CERTIFICATE && it.networkConnection == NetworkConnection.WIFI}) {
                    val resultWlan = installWifiProfileCert(profile, storeCert)
                    // if there is an error give the text as result
                    if (resultWlan != null) {
                        returnErrors.add(resultWlan.toString())
                    }
                }
            }

            if (enabledProfiles.any{it.authenticationMethod === AuthenticationMethod.USERNAME_PASSWORD } && (userNetworkPassword!=null)) {
                for (profile in enabledProfiles.filter{it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD &&
                        it.networkConnection == NetworkConnection.WIFI}) {
                    val resultWlan = installWifiProfileUsernamePassword(profile, userNetworkPassword)
                    // if there is an error give the text as result
                    if (resultWlan != null) {
                        returnErrors.add(resultWlan.toString())
                    }
                }
            }
        }


        return if (returnErrors.isNotEmpty()) Error(returnErrors.joinToString("; ")) else null
    }

    /**
     * Brings up connections after a switch. For selected wifi profiles it activates the single
     * best reachable toolbox wifi connection, and for selected wired profiles every ethernet
     * connection nmcli lists with a device. Connection failures are only logged, so they do not
     * appear in the returned set, which is null when empty.
     */
    override suspend fun postSwitchToTasks(realm: Realm): Set<FailedPostTasks>? {
        val failedPostTasks = LinkedHashSet<FailedPostTasks>()
        // wireless
        val profilesActive = realm.networkProfiles.filter {
            it.selected.value
        }

        if (profilesActive.any { it.networkConnection == NetworkConnection.WIFI }) {
            val profileName = findInstalledWifiProfile()
            if (profileName != null) {
                val success = connectToNmcliProfile(profileName)
                if (!success) {
                    log.warn("Failed to connect to wifi profile ${profileName}")
                }
            }
        }

        if (profilesActive.any { it.networkConnection == NetworkConnection.WIRED }) {
            // The map holds every ethernet connection bound to a device, not only toolbox ones.
            val lanProfilesWithActiveDevice = getFindInstalledLanProfiles()
            if (lanProfilesWithActiveDevice != null) {
                for ((device, profile) in lanProfilesWithActiveDevice) {
                    val success = connectToNmcliProfile(profile)
                    if (!success) {
                        log.warn("Failed to connect to ethernet profile $profile on device $device")
                    }
                }
            }
        }

        return if(failedPostTasks.isEmpty()) null else failedPostTasks
    }

    /**
     * Builds the interface list from ip link, then runs ip addr once per interface for its
     * addresses. An interface whose ip addr call fails is still listed with no addresses, while a
     * failing ip link yields an empty list.
     */
    override fun getInterfaces(): List<Interface> {
        val interfaces = mutableListOf<Interface>()

        // load ip interfaces
        val (netCode, netOut) = commandExecutor.runUnprivilegedCmd(listOf("ip", "link"))
        if (netCode != 0) {
            log.error("could not read network interfaces: $netCode: $netOut")
            return emptyList()
        }
        // Matches two-line records such as "2: enp3s0: <...> mtu 1500 ... state UP mode DEFAULT
        // ..." followed by "    link/ether <mac> brd <broadcast>", giving name enp3s0, state UP
        // and the MAC. Records whose link line has no "brd" part do not match and are left out.
        val interfacesPattern =
            """^\d+: (?<name>\S+):.*state (?<state>\S+) .*\n\s+link/(?<type>\S+) (?<mac>\S+) brd """.toRegex(
                RegexOption.MULTILINE
            )
        val interfacesMatched: Sequence<MatchResult> = interfacesPattern.findAll(netOut)
        for (networkInterface in interfacesMatched) {
            // find name
            val interfaceName = networkInterface.groups["name"]?.value ?: continue

            // get addresses
            val addresses = mutableListOf<InetAddress>()
            val (addrCode, addrOut) = commandExecutor.runUnprivilegedCmd(listOf("ip", "addr", "show", "dev", interfaceName))
            if (addrCode != 0) {
                log.error("could not read addresses of $networkInterface: $addrCode: $addrOut")
            } else {
                val addressPattern = """^\s+(inet\d*) (?<ip>\S+)/\d+ .*""".toRegex(RegexOption.MULTILINE)
                val addressMatch = addressPattern.findAll(addrOut)
                for (networkAddress in addressMatch) {
                    try {
                        // A literal address is parsed without a name lookup; anything that cannot
                        // be parsed is logged and skipped.
                        val byName = InetAddress.getByName(networkAddress.groups["ip"]?.value)
                        addresses.add(byName)
                    } catch (e: Exception) {
                        log.error("could not parse IP address ${networkAddress.groups["ip"]}", e)
                        continue
                    }
                }
            }

            // add info from ip output
            val mac = networkInterface.groups["mac"]?.value
            interfaces.add(Interface(
                name = interfaceName,
                hardwareAddress = mac?.let { macStringToByteArray(mac) },
                hostAddress = addresses.toList(),
                up = networkInterface.groups["state"]?.value == "UP",
            ))
        }
        return interfaces
    }

    override val lanInterfacesPresent: Boolean
        get() {
            return listLanInterfaces().isNotEmpty()
        }

    override val wlanInterfacesPresent: Boolean
        get() {
            return listWlanInterfaces().isNotEmpty()
        }

    /**
     * Reads the terse ACTIVE:SSID table and returns the SSID of the line starting with "yes:",
     * e.g. "yes:eduroam" gives "eduroam". A failing nmcli, no active line or an empty SSID
     * ("yes:") all give null.
     */
    override val activeWifiSsid: String?
        get() {
            // ask nmcli for the currently active wifi network; empty when not on wifi
            val (code, out) = commandExecutor.runUnprivilegedCmd(
                listOf("/usr/bin/nmcli", "-t", "-f", "ACTIVE,SSID", "dev", "wifi")
            )
            if (code != 0) {
                return null
            }
            return out.lines()
                .firstOrNull { it.startsWith("yes:") }
                ?.removePrefix("yes:")
                ?.trim()
                ?.ifEmpty { null }
        }

    /**
     * Classifies by name prefix only, e.g. enp3s0 or eno1 counts as LAN; names with other prefixes
     * are in neither list. Each call reruns getInterfaces.
     */
    private fun listLanInterfaces(): List<Interface> {
        return getInterfaces().filter {
            (it.name.startsWith("eth") or it.name.startsWith("enp") or it.name.startsWith("enx") or it.name.startsWith("eno"))
        }
    }


    /**
     * wlp2s0 or wlan0 counts as WLAN here; an interface matching neither filter makes no interface
     * present.
     */
    private fun listWlanInterfaces(): List<Interface> {
        return getInterfaces().filter {
            (it.name.startsWith("wlan") or it.name.startsWith("wlp") or it.name.startsWith("wlx"))
        }
    }
    
    /**
     * Returns the NAME column of all nmcli connections, one per line in terse mode. Splitting on
     * newlines keeps an empty last entry when the output ends with one, and a failing nmcli yields
     * an empty list.
     */
    override suspend fun profilesInstalled(): List<String> {
        // check if eth profiles are installed(use nmcli)
        val cmd = listOf(
            "nmcli",
            "-f",
            "NAME",
            "--terse",
            "con",
            "show",
        )
        val (showCode, showOut) = commandExecutor.runUnprivilegedCmd(cmd)
        if (showCode != 0) {
            log.error("could not read nmcli connections")
            return emptyList()
        }
        return showOut.split("\n")
    }
 
    /**
     * Keeps names that contain ETH_Toolbox_ followed by two parts split at an underscore, such as
     * ETH_Toolbox_staff_wired or ETH_Toolbox_staff_eth-5. Because find searches anywhere in the
     * name and both groups may be empty, a name like ETH_Toolbox_x_ also matches.
     */
    override suspend fun findInstalledEthzToolboxProfiles(): List<String> {
        // giving the pattern of the profiles
        val installedProfiles = profilesInstalled()
        val tbPattern = "ETH_Toolbox_(.*)_(.*)".toRegex()
        val result = mutableListOf<String>()
        for (profile in installedProfiles) {
            val searchResult = tbPattern.find(profile)
            if (searchResult != null) {
                result.add(profile)
            }
        }
        return result
    }

    /**
     * Selects every connection whose name starts with eduroam, whatever tool created it; toolbox
     * names start with ETH_Toolbox_ and are never included.
     */
    override suspend fun findInstalledCatEduraomProfiles(): List<String> {
        // find eduroam profiles created by CAT
        return profilesInstalled().filter { it.startsWith("eduroam") }
    }

    /**
     * Deletes each eduroam-prefixed connection and stops at the first failed deletion, returning
     * that error; earlier deletions stay done.
     */
    override suspend fun removeCatEduroamProfile(name: String?): Error? {
        // remove eduroam profiles created by CAT
        val profiles = findInstalledCatEduraomProfiles()
        for (profile in profiles) {
            val errDel = removeProfile(profile)
            if (errDel != null) {
                return errDel
            }
        }
        return null
    }

    /**
     * Picks the toolbox wifi connection to bring up: the first of eth-6, eth-5, eth and eduroam
     * for which exactly one installed connection matches and the SSID appears in the nmcli scan
     * list. singleOrNull gives null for none or for several matches, so duplicate connections make
     * that SSID be skipped. Null is also returned when the scan fails.
     */
    private suspend fun findInstalledWifiProfile(): String? {
        // check if wifi profiles are installed by finding preference order
        // eth-6, eth-5, eth, eduroam
        val allProfiles = findInstalledEthzToolboxProfiles()
        val ssidCmd = listOf(
            "nmcli",
            "-f",
            "SSID",
            "device",
            "wifi",
            "list",
        )
        val (ssidCode, ssidOut) = commandExecutor.runUnprivilegedCmd(ssidCmd)
        if (ssidCode != 0) {
            log.error("could not read SSID connections: $ssidCode: $ssidOut")
            return null
        }
        // The listing's first line is the SSID column header; trimming removes column padding so
        // plain equality against an SSID works.
        val reachableSsids = ssidOut.split("\n").map { it.trim() }.distinct()

        /* higher priority: eth-6 */
        val eth6 = allProfiles.singleOrNull {it.contains("eth-6")}
        if (eth6 != null && reachableSsids.contains("eth-6")) {
            return eth6
        }
        /* prio 1: eth-5 */
        val eth5 = allProfiles.singleOrNull {it.contains("eth-5")}
        if (eth5 != null && reachableSsids.contains("eth-5")) {
            return eth5
        }
        /* prio 2: eth */
        val eth = allProfiles.singleOrNull {it.endsWith("_eth")}
        if (eth != null && reachableSsids.contains("eth")) {
            return eth
        }
        /* prio 3: eduroam */
        val eduroam = allProfiles.singleOrNull {it.contains("eduroam")}
        if (eduroam != null && reachableSsids.contains("eduroam")) {
            return eduroam
        }
        return null
    }

    /**
     * Maps device to connection name for every ethernet-type connection that nmcli lists with a
     * non-empty DEVICE, which is how an active connection appears here. In terse mode a line reads
     * like "Wired:802-3-ethernet:enp3s0"; the greedy groups split it at its last two colons into
     * name, type and device. A second connection on the same device replaces the first in the map,
     * and null means nmcli failed.
     */
    private fun getFindInstalledLanProfiles(): MutableMap<String, String>? {
        // check for each lan profile if it is used
        val lanProfilesWithActiveDevice = mutableMapOf<String, String>()
        val profileWithActiveDeviceCmd = listOf(
            "nmcli",
            "-f",
            "NAME,TYPE,DEVICE",
            "--terse",
            "con",
            "show",
        )
        val (showCode, showOut) = commandExecutor.runUnprivilegedCmd(profileWithActiveDeviceCmd)
        if (showCode!= 0) {
            log.error("could not read nmcli connections with device: $showCode: $showOut")
            return null
        }
        // check if the profiles(type is ethernet) is active by device
        val profilePattern = "^(.*):(.*):(.*)$".toRegex(RegexOption.MULTILINE)
        val profileResult = profilePattern.findAll(showOut)
        for (match in profileResult) {
            val iface = match.groups[3]?.value
            if (match.groups[1]?.value != null && iface != null && iface != "") {
                if (match.groups[2]?.value != null && match.groups[2]?.value!!.contains("ethernet")) {
                    val profileName = match.groups[1]?.value ?: continue
                    lanProfilesWithActiveDevice[iface] = profileName
                }
            }
        }
        return lanProfilesWithActiveDevice 

    }


    /**
     * Returns the first non-empty realm that networkTools derives from a toolbox connection name,
     * in nmcli's listing order, or null when none yields one.
     */
    override suspend fun realmInstalled(): String? {
        val installedProfiles = findInstalledEthzToolboxProfiles()
        for (profile in installedProfiles) {
            val realm = networkTools.getRealmByProfile(profile)
            if (realm != null && realm != "") {
                return realm
            }
        }
        return null
    }

    /**
     * Reads the client-cert value from nmcli conn show, where a line looks like
     * "802-1x.client-cert:   /path/cert.pem"; null means nmcli failed or there is no such line.
     */
    private fun getCertPathFromNmcliProfile(profileName: String): String? {
        // check if realm profile is installed
        // nmcli conn show <profile> | grep client-cert
        val showCommand = listOf(
            "nmcli",
            "conn",
            "show",
            profileName,
        )
        val (showCode, showOut) = commandExecutor.runUnprivilegedCmd(showCommand)
        if (showCode != 0) {
            log.error("could not show nmcli profile $profileName: $showCode: $showOut")
            return null
        }
        // find client-cert
        val certPattern = """^802-1x\.client-cert:\s+(?<cert>.*)$""".toRegex(RegexOption.MULTILINE)
        val result = certPattern.find(showOut) ?: return null
        return result.groups["cert"]?.value 
    }

    /**
     * Describes the client certificate in use: it takes the path from the first toolbox connection
     * that has one, reads that PEM file and returns its issuer and subject fields as a single
     * SystemStoreCert. An empty list means no connection has a certificate or the file cannot be
     * read.
     */
    override suspend fun certsInstalled(): List<SystemStoreCert> {
        // get the cert path of the installed certificate
        var profileFile = ""
        for (profile in findInstalledEthzToolboxProfiles()) {
            val certPath = getCertPathFromNmcliProfile(profile)
            // nmcli prints "--" for unset settings, such as the client-cert of a username/password
            // connection, so those connections are passed over.
            if (certPath != null && certPath != "--") {
                // exit loop if cert path is found
                profileFile = certPath
                break
            }
        }
        if (profileFile == "") {
            return emptyList()
        }

        log.info("found certificate from profile, trying to read: $profileFile")

        // try to read certificate
        val cert = try {
            tools.loadPemCertificate(profileFile)
        } catch (e: Exception) {
            log.warn("a profile seems to be installed but could not read certificate file: ${e.message}")
            return emptyList()
        }
        val certs: List<SystemStoreCert> = listOf(
            SystemStoreCert(
                certificateTools.getIssuingCnFromCert(cert),
                certificateTools.getIssuingOFromCert(cert),
                null,
                certificateTools.getCnFromCert(cert),
                certificateTools.getOuFromCert(cert),
                certificateTools.getSerialFormattedFromCert(cert),
            )
        )

        return certs
    }

    /**
     * Adds the root and issuing CA to the system trust store unless the root file already sits in
     * the Debian or RHEL anchor directory. Both files are downloaded to temporary files by this
     * unprivileged process and passed as name and PEM text pairs to the privileged helper. Every
     * return path after a download deletes the temporary files. Only the root file is checked for
     * presence, so its presence alone counts as installed.
     */
    override suspend fun ensureEthzRootCertificate(): Error? {
        // fetch the ETHZ root and issuing CA from the mirror and import them into the
        // system trust store via the privileged helper.
        val rootUrl = "https://toolbox.ethz.ch/mirror/radius/ETHZRootCA2020.pem"
        // The base name is the last URL segment without its extension, e.g. "ETHZRootCA2020.pem"
        // becomes "ETHZRootCA2020"; it is passed to the helper and used in the presence check.
        val rootBaseName = rootUrl.split('/').last().substringBeforeLast('.')
        val intermediateUrl = "https://toolbox.ethz.ch/mirror/radius/ETHZIssuingCA2020.pem"
        val intermediateBaseName = intermediateUrl.split('/').last().substringBeforeLast('.')

        val debianPath = "/usr/local/share/ca-certificates/$rootBaseName.crt"
        val rhelPath = "/etc/pki/ca-trust/source/anchors/$rootBaseName.pem"
        if (File(debianPath).exists() || File(rhelPath).exists()) {
            log.debug("CA file already present, not installing again: $rootBaseName")
            return null
        }

        // download both certificates to a user-writable temp location; the copy into the trust
        // store happens under root via the privileged helper
        fun download(url: String): Pair<File, Error?> {
            // The temp file is returned even on error so the caller can delete it; createTempFile
            // places it in the default temp directory with a .crt suffix.
            val tmpCertFile: File = Files.createTempFile(null, ".crt").toFile()
            val dlErr = downloader.download(url, tmpCertFile.path, mutableStateOf(""))
            return if (dlErr != null) Pair(tmpCertFile, dlErr) else Pair(tmpCertFile, null)
        }

        val (rootCert, rootDlErr) = download(rootUrl)
        if (rootDlErr != null) {
            rootCert.delete()
            return Error("Failed to download certificate: ${rootDlErr.message}")
        }
        log.debug("downloaded root certificate to ${rootCert.path}")

        val (intermediateCert, intermediateDlErr) = download(intermediateUrl)
        if (intermediateDlErr != null) {
            // Both files are removed here; the finally block below is not reached on this path.
            rootCert.delete()
            intermediateCert.delete()
            return Error("Failed to download certificate: ${intermediateDlErr.message}")
        }
        log.debug("downloaded intermediate certificate to ${intermediateCert.path}")

        // readText needs the files to exist, so the finally block deletes them only after the
        // helper call has read them; any exception from reading or importing becomes an Error.
        try {
            privilegedHelperClient.importRootCertificates(
                listOf(
                    rootBaseName to rootCert.readText(),
                    intermediateBaseName to intermediateCert.readText(),
                )
            )
        } catch (e: Exception) {
            log.error("could not install ETHZ root certificate: ${e.message}")
            return Error("could not install ETHZ root certificate: ${e.message}")
        } finally {
            rootCert.delete()
            intermediateCert.delete()
        }
        return null
    }
}
