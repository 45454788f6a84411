/*
 * Sets up Windows networking for a realm: it finds the physical Ethernet and Wi-Fi adapters, reads
 * and deletes WLAN profiles with netsh, and installs certificates and 802.1X profiles.
 * switchToRealm is the main path. It checks the adapters and the selected profiles, makes sure the
 * root CA file and its store entry exist, and installs the realm's machine certificate or writes
 * the credentials file. It then replaces the toolbox Wi-Fi profiles and installs a wired profile,
 * both from filled XML templates. postSwitchToTasks runs afterwards to reconnect the wired
 * interfaces and connect one Wi-Fi profile. Shell commands go through commandExecutor, while the
 * machine certificate store, the root certificates and the wired profiles go through
 * privilegedHelperClient, and temporary key, template and credential files are deleted in finally
 * blocks.
 */
package ch.ethz.toolbox.device.win

import androidx.compose.runtime.mutableStateOf

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.CERTIFICATE_URL_ETHZ_INTERMEDIATE
import ch.ethz.toolbox.device.CERTIFICATE_URL_ETHZ_ROOT
import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.Interface
import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.NetworkTools
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.RADIUS_SERVER_DOMAIN_SUFFIX
import ch.ethz.toolbox.device.macStringToByteArray
import ch.ethz.toolbox.device.resolveAbsolutePath
import ch.ethz.toolbox.device.toHex
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateTools
import ch.ethz.toolbox.plugin.network.certificate.v1.getCertificateByRealm
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.NetworkConnection
import ch.ethz.toolbox.realm.NetworkProfile
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.realm.Ssid
import ch.ethz.toolbox.ui.screen.home.FailedPostTasks

import java.io.File
import java.io.FileOutputStream
import java.net.NetworkInterface
import java.net.SocketException
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Security
import java.security.cert.X509Certificate
import java.util.Collections
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.io.files.Path
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Drives the WLAN service through netsh and installs wired 802.1X profiles, machine certificates
 * and root certificates through the privileged helper. Every Wi-Fi profile it creates is named
 * "ETH Toolbox <realm> <ssid>", which is how later calls find and remove them.
 */
class WinOSNetworkManager(
    private val certificateStorage: CertificateStore,
    private val certificateManager: AllCertificateManager,
    private val device: OSInformationProvider,
    private val clientLocalStore: ClientLocalStore,
    private val commandExecutor: CommandExecutor,
    private val networkTools: NetworkTools,
    internal val networkProvider: AllNetworkProvider,
    private val certificateTools: CertificateTools,
    internal val userStore: AuthenticationStore,
    private val clientIdStore: ClientIdStore,
    private val fileDownloader: FileDownloader,
    private val tools: CertificateTools,
    private val downloader: FileDownloader,
    private val privilegedHelperClient: WindowsPrivilegedHelperClient
) : NetworkManager {
    internal val log: Logger = LoggerFactory.getLogger(this::class.java)

    /**
     * EAP user data (username, realm and network password) for WLANSetEAPUserData and the helper.
     * It is deleted again after each realm switch.
     */
    internal val userCredentialFilePath: Path = resolveAbsolutePath(AbstractStore.home, "usercreds.xml")

    /**
     * ignoreUnknownKeys lets listStoreCertificates decode the PowerShell JSON into
     * WindowsSystemCertificate even when the output carries properties the type does not declare.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Realm "abc" and SSID "eth" give "ETH Toolbox abc eth", the form NetworkTools parses.
     */
    private fun wifiProfileName(realm: String, ssid: Ssid): String {
        // findInstalledEthzToolboxProfiles relies on the "ETH Toolbox " prefix, and
        // postSwitchToTasks rebuilds this same name to connect, so the format must stay the same
        // in all three places.
        return "ETH Toolbox $realm ${ssid.ssid}"
    }

    /**
     * Real Ethernet and Wi-Fi adapters (IfType 6 and 71), without virtual and filter drivers.
     * A failed query gives an empty list.
     */
    private fun listAdapters(ifType: Int): List<Map<String, Any?>> {
        return try {
            // Each adapter is a property map. Its Type entry is compared with the IfType constant,
            // and the sort decides which adapter comes first in every list built from here.
            getWindowsNetworkAdapters().filter { isRealAdapter(it) && it["Type"] == ifType }
                .sortedWith(WifiAdapterNameComparator<Any>())
        } catch (e: Exception) {
            log.error("could not list network adapters: ${e.message}")
            // The exception is logged and swallowed, so callers such as switchToRealm treat a
            // failed query as "no adapters" and never see an exception.
            emptyList()
        }
    }

    /**
     * Only the Name entries are kept; an adapter whose Name is missing or not a String is dropped
     * by mapNotNull.
     */
    private fun listLanInterfaces(): List<String> = listAdapters(IF_TYPE_ETHERNET).mapNotNull { it["Name"] as? String }

    private fun listWlanInterfaces(): List<String> = listAdapters(IF_TYPE_WIFI).mapNotNull { it["Name"] as? String }

    override val interfaces: List<Interface>
        get() {
            // The adapter list has no addresses; they are taken from the java.net interface with
            // the same hardware address.
            val javaInterfaces = NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) } ?: emptyList()
            // Ethernet adapters come first, then Wi-Fi, each in the order listAdapters sorts them.
            // Every read of this property runs a fresh adapter query.
            return (listAdapters(IF_TYPE_ETHERNET) + listAdapters(IF_TYPE_WIFI)).map { adapter ->
                val mac = (adapter["MAC"] as String).macStringToByteArray()
                val javaInterface = javaInterfaces.firstOrNull {
                    try {
                        // hardwareAddress is null for interfaces without one, and those never
                        // match; a SocketException while reading it also counts as no match.
                        it.hardwareAddress?.contentEquals(mac) == true
                    } catch (e: SocketException) {
                        false
                    }
                }
                // An adapter with no matching java.net interface still appears, with an empty
                // address list.
                Interface(
                    name = adapter["Name"] as? String ?: "",
                    hardwareAddress = mac,
                    inetAddresses = javaInterface?.let { Collections.list(it.inetAddresses) } ?: emptyList(),
                    // OperStatus 1 is "up".
                    isUp = adapter["Status"] == 1
                )
            }
        }

    /**
     * Neither presence check is cached; each read queries the adapters again through listAdapters.
     */
    override val lanInterfacesPresent: Boolean
        get() = listLanInterfaces().isNotEmpty()

    override val wlanInterfacesPresent: Boolean
        get() = listWlanInterfaces().isNotEmpty()

    /**
     * Reads the "SSID : <name>" line of `netsh wlan show interfaces`; null when not on Wi-Fi.
     */
    override val activeWifiSsid: String?
        get() {
            val (code, out) = commandExecutor.runUnprivilegedCmd(listOf("netsh", "wlan", "show", "interfaces"))
            // Any non-zero exit code gives null, the same result as not being on Wi-Fi.
            if (code != 0) return null
            // "^\s*SSID" does not match the "BSSID" line.
            val ssidPattern = Regex("^\\s*SSID\\s*:\\s*(?<ssid>.*?)\\s*$", RegexOption.MULTILINE)
            // The lazy group followed by \s* drops trailing spaces, and an empty value becomes
            // null. For example, the line "    SSID   : eth" yields "eth".
            return ssidPattern.find(out)?.groups?.get("ssid")?.value?.ifEmpty { null }
        }

    override fun connectToWifi(profileName: String): Boolean {
        // Success is judged only from the exit code of netsh; its output is logged on failure but
        // not parsed.
        val (connectCode, connectOut) = commandExecutor.runUnprivilegedCmd(
            listOf("netsh", "wlan", "connect", "name=$profileName")
        )
        if (connectCode != 0) {
            log.info("could not connect to wifi profile $profileName: $connectCode: $connectOut")
            return false
        }
        return true
    }

    /**
     * Enabling or disabling an adapter needs administrator rights, so the user is asked to elevate.
     */
    override fun switchWifiOnOff(on: Boolean): Boolean {
        // All Wi-Fi adapters are switched together. With none present, switchInterfaces returns
        // false without running anything.
        return switchInterfaces(listWlanInterfaces(), on)
    }

    override fun switchLanOnOff(interfaces: List<String>, on: Boolean): Boolean {
        return switchInterfaces(interfaces, on)
    }

    private fun switchInterfaces(interfaces: List<String>, on: Boolean): Boolean {
        // An empty list counts as failure, not as nothing to do.
        if (interfaces.isEmpty()) return false
        val state = if (on) "enabled" else "disabled"
        // Builds one netsh command per adapter. For example, "Wi-Fi" with on=false gives netsh
        // interface set interface name="Wi-Fi" admin=disabled, and the quotes keep names that
        // contain spaces together.
        val commands = interfaces.map { "netsh interface set interface name=\"$it\" admin=$state" }
        // All commands go out as one batch with a message for the user, and a single exit code
        // covers the batch, so a partial failure cannot be told apart from a full one.
        val (switchCode, switchOut) = commandExecutor.runPrivilegedCmdsCondensed(
            commands, "The ETH Toolbox switches your network adapters $state"
        )
        if (switchCode != 0) {
            log.error("could not switch interfaces $interfaces to $state: $switchCode: $switchOut")
            return false
        }
        return true
    }

    override suspend fun profilesInstalled(): List<String> {
        val (showCode, showOut) = commandExecutor.runUnprivilegedCmd(listOf("netsh", "wlan", "show", "profiles"))
        if (showCode != 0) {
            log.error("could not read wlan profiles: $showCode: $showOut")
            return emptyList()
        }
        // Matches lines such as "    All User Profile     : ETH Toolbox staff eth".
        val profilePattern = Regex("^\\s*[^:\\r\\n]*Profile\\s*:\\s*(?<name>.+?)\\s*$", RegexOption.MULTILINE)
        // Any line whose label before the colon ends in "Profile" counts, and the lazy group drops
        // trailing spaces. A failed netsh call was already turned into an empty list above.
        return profilePattern.findAll(showOut).mapNotNull { it.groups["name"]?.value }.toList()
    }

    override suspend fun findInstalledEthzToolboxProfiles(): List<String> {
        // The prefix, including its trailing space, matches the names wifiProfileName builds;
        // realmInstalled and switchToRealm both depend on this filter.
        return profilesInstalled().filter { it.startsWith("ETH Toolbox ") }
    }

    override suspend fun findInstalledCatEduraomProfiles(): List<String> {
        // Only the name prefix is checked, so any profile whose name starts with "eduroam" is
        // listed, whoever installed it.
        return profilesInstalled().filter { it.startsWith("eduroam") }
    }

    override suspend fun removeCatEduroamProfile(name: String?): Error? {
        // A null name returns an Error without running netsh.
        if (name != null) {
            return removeWifiProfile(name)
        }
        return Error("no profile identifier given")
    }

    private fun removeWifiProfile(profileName: String): Error? {
        val (delCode, delOut) = commandExecutor.runUnprivilegedCmd(
            listOf("netsh", "wlan", "delete", "profile", "name=$profileName")
        )
        if (delCode != 0) {
            log.error("could not remove wifi profile $profileName: $delCode: $delOut")
            // switchToRealm collects this message into its joined error text instead of stopping.
            return Error("Failed to remove the network profile $profileName")
        }
        return null
    }

    /**
     * The first toolbox profile that maps to a non-empty realm wins.
     */
    override suspend fun realmInstalled(): String? {
        // Profiles are tried in the order netsh lists them. A profile whose realm lookup gives
        // null or "" is skipped, and with none left the result is null.
        findInstalledEthzToolboxProfiles().forEach { profile ->
            val realm = networkTools.getRealmByProfile(profile)
            if (realm != null && realm != "") {
                return realm
            }
        }
        return null
    }

    /**
     * Download the ethz root pki certificate into the parent of the toolbox home directory. A
     * previously saved copy is reused when the download fails.
     */
    private fun ensureCaCertificate(): File? {
        // The file is named after the last path segment of the root certificate URL and lies in
        // the parent of the toolbox home, not inside it.
        val file = File(AbstractStore.home.parent.toAbsolutePath().toString(), CERTIFICATE_URL_ETHZ_ROOT.substringAfterLast('/'))
        // A non-null result is treated as a failed download; the state holder passed in is created
        // here and never read.
        val res = fileDownloader.download(CERTIFICATE_URL_ETHZ_ROOT, file.path, mutableStateOf(""))
        if (res != null) {
            // The fallback is used only when an earlier copy exists and is non-empty; a
            // zero-length file is not reused.
            if (file.exists() && file.length() > 0) {
                log.warn("could not refresh pki root certificate, reusing cached copy at ${file.path}: $res")
                return file
            }
            log.error("could not download pki root certificate: $res")
            return null
        }
        return file
    }

    /**
     * SHA-1 thumbprint in upper-case hex, as Windows shows it in the certificate stores.
     */
    private fun thumbprintOf(cert: X509Certificate): String {
        // Each digest byte becomes two upper-case hex digits, so 0x0A gives "0A" and 20 bytes give
        // 40 characters. This form is used both in the Cert:\LocalMachine\Root test and in the
        // root_ca_thumbprint template value.
        return MessageDigest.getInstance("SHA-1").digest(cert.encoded).joinToString("") { "%02X".format(it) }
    }

    override suspend fun preCacheRadiusCaCert() {
        // Runs the download on the IO dispatcher so that a later switch can fall back to this
        // cached copy if its own download fails.
        withContext(Dispatchers.IO) {
            ensureCaCertificate()
        }
    }

    /**
     * Installs the ETHZ Root CA and Issuing CA into the machine's root store through the
     * privileged helper, unless the root CA is already there.
     */
    override suspend fun ensureEthzRootCertificate(): Error? = withContext(Dispatchers.IO) {
        // Without a root file (downloaded or cached) nothing can be installed, so this returns at
        // once.
        val rootCertFile = ensureCaCertificate()
            ?: return@withContext Error("Failed to download the root certificate")
        val thumbprint = try {
            thumbprintOf(tools.loadPemCertificate(rootCertFile.path))
        } catch (e: Exception) {
            log.error("could not read root certificate ${rootCertFile.path}: ${e.message}")
            return@withContext Error("could not read the root certificate: ${e.message}")
        }
        // Test-Path on the Cert: drive prints True or False. A non-zero exit code or any other
        // output falls through to installing.
        val (testCode, testOut) = commandExecutor.runUnprivilegedCmd(
            listOf("powershell.exe", "-NoProfile", "-Command", "Test-Path -Path Cert:\\LocalMachine\\Root\\$thumbprint")
        )
        if (testCode == 0 && testOut.trim() == "True") {
            log.debug("root certificate $thumbprint already present, not installing again")
            return@withContext null
        }

        // The intermediate certificate is downloaded fresh into a temp file each time, and the
        // finally block deletes it whether the import succeeds, fails or returns early.
        val intermediateCertFile = File.createTempFile("ETH_Toolbox_", ".crt")
        try {
            val dlErr = downloader.download(CERTIFICATE_URL_ETHZ_INTERMEDIATE, intermediateCertFile.path, mutableStateOf(""))
            if (dlErr != null) {
                return@withContext Error("Failed to download certificate: ${dlErr.message}")
            }
            // The helper gets absolute paths for both files; any exception it throws becomes an
            // Error in the catch below.
            privilegedHelperClient.importRootCertificates(rootCertFile.absolutePath, intermediateCertFile.absolutePath)
        } catch (e: Exception) {
            log.error("could not install ETHZ root certificate: ${e.message}")
            return@withContext Error("could not install ETHZ root certificate: ${e.message}")
        } finally {
            intermediateCertFile.delete()
        }
        // null signals success, like the Error? results of the other install methods.
        null
    }

    /**
     * Orders a certificate for the realm when none is stored or the stored one is not ready to
     * use, then returns it.
     */
    private suspend fun ensureCertificate(realm: Realm): Pair<Error?, Certificate?> {
        // getCertificateByRealm picks the realm's entry from the stored container; an empty
        // container (null) is treated like a missing certificate.
        var certificate = certificateStorage.certificateContainer.get()?.let { getCertificateByRealm(it, realm.realm) }
        if (certificate == null || !certificateTools.isCertificateReadyToUse(certificate)) {
            log.info("No usable certificate for realm ${realm.realm} found, requesting new certificate.")
            // Only the error half of the order result is used. The new certificate is read back
            // from the store, so the order must have saved it there before returning.
            val (errorOrder, _) = certificateManager.orderCertificate(realm.realm, realm.pkiOu)
            if (errorOrder != null) {
                return Pair(errorOrder, null)
            }
            certificate = certificateStorage.certificateContainer.get()?.let { getCertificateByRealm(it, realm.realm) }
        }
        // Reached when the order succeeded but the store still holds nothing for the realm.
        if (certificate == null) {
            return Pair(Error("No certificate was found.\n\nCheck the log"), null)
        }
        return Pair(null, certificate)
    }

    /**
     * Writes the private key and its certificate as a password protected PKCS12 file.
     */
    private fun writePkcs12(file: File, privateKey: PrivateKey, certificate: X509Certificate, password: String) {
        // Registering BouncyCastle lets getInstance ask for "BC" by name; addProvider returns -1
        // without adding when the provider is already installed, so repeated calls do not stack.
        Security.addProvider(BouncyCastleProvider())
        val keyStore: KeyStore = KeyStore.getInstance("PKCS12", "BC")
        // load(null) initialises an empty keystore; setKeyEntry throws on a keystore that was
        // never loaded.
        keyStore.load(null)
        // The entry and the file are protected by the same password, which is then the single
        // password given to the helper or to Import-PfxCertificate.
        keyStore.setKeyEntry("privateclient", privateKey, password.toCharArray(), arrayOf(certificate))
        FileOutputStream(file).use { keyStore.store(it, password.toCharArray()) }
    }

    /**
     * The machine store is written by the privileged helper, the user store by Import-PfxCertificate.
     */
    override suspend fun installCertificate(realm: Realm, windowsCertStore: WindowsCertStore): Error? = withContext(Dispatchers.IO) {
        val (errCert, certificate) = ensureCertificate(realm)
        if (errCert != null || certificate == null) {
            return@withContext errCert ?: Error("No certificate was found.\n\nCheck the log")
        }
        // The private key comes from the toolbox's own keystore for the realm, so a certificate
        // without a matching key pair there cannot be installed.
        val keyPair = certificateManager.getKeyPairKeystore(realm.realm)
            ?: return@withContext Error("No private key was found for this certificate on your machine.\n\nCheck the logs.")

        // random password for the pkcs12 file, which is deleted again below
        val password = UUID.randomUUID().toString().replace("-", "")
        // The realm goes into the temp file prefix: realm "staff" gives a name like
        // ETH_Toolbox_staff_ plus random digits and ".pfx".
        val pfxFile = File.createTempFile("ETH_Toolbox_${realm.realm}_", ".pfx")
        try {
            // decode() yields the Java key pair, and the stored certificate content is Base64 and
            // is turned into an X509Certificate before the two are paired.
            writePkcs12(pfxFile, keyPair.decode().private, certificateTools.getCertificateFromBase64(certificate.content), password)
            when (windowsCertStore) {
                WindowsCertStore.MACHINE -> privilegedHelperClient.importMachineCertificate(pfxFile.absolutePath, password)
                WindowsCertStore.USER -> {
                    // Import-PfxCertificate takes the password as a SecureString, so the plain
                    // password is wrapped with ConvertTo-SecureString inside the same command.
                    val (importCode, importOut) = commandExecutor.runUnprivilegedCmd(
                        listOf(
                            "powershell.exe", "-NoProfile", "-Command",
                            "Import-PfxCertificate -FilePath '${pfxFile.absolutePath}' -CertStoreLocation Cert:\\${windowsCertStore.alias}\\My " +
                                    "-Password (ConvertTo-SecureString -String '$password' -AsPlainText -Force)"
                        )
                    )
                    if (importCode != 0) {
                        log.error("could not import certificate into ${windowsCertStore.alias}: $importCode: $importOut")
                        return@withContext Error("Failed to install the certificate")
                    }
                }
            }
        } catch (e: Exception) {
            // Helper and PKCS12 failures arrive here as exceptions, while the USER branch reports
            // its own failure through the exit code above.
            log.error("could not install certificate for realm ${realm.realm}: ${e.message}")
            return@withContext Error("Failed to install the certificate: ${e.message}")
        } finally {
            // Runs on every path, including the early return inside the USER branch, so the key
            // file never outlives this call.
            pfxFile.delete()
        }
        null
    }

    /**
     * Lists the certificates of the personal ("My") folder of the given store.
     */
    private fun listStoreCertificates(windowsCertStore: WindowsCertStore): List<WindowsSystemCertificate> {
        // @(...) forces an array, so ConvertTo-Json emits a JSON list even for zero or one
        // certificate, matching the List decode below.
        val (listCode, listOut) = commandExecutor.runUnprivilegedCmd(
            listOf(
                "powershell.exe", "-NoProfile", "-Command",
                "ConvertTo-Json -InputObject @(Get-ChildItem -Path Cert:\\${windowsCertStore.alias}\\My | " +
                        "Select-Object SerialNumber,Subject,Issuer,Thumbprint)"
            )
        )
        if (listCode != 0) {
            log.error("could not list certificates of ${windowsCertStore.alias}: $listCode: $listOut")
            return emptyList()
        }
        return try {
            // A parse failure, like a failed command, becomes an empty list, so callers see "no
            // certificates".
            json.decodeFromString<List<WindowsSystemCertificate>>(listOut)
        } catch (e: Exception) {
            log.error("could not parse certificates of ${windowsCertStore.alias}: ${e.message}")
            emptyList()
        }
    }

    /**
     * Toolbox certificates carry a subject CN such as "<client-id>@<realm>.ethz.ch".
     */
    private fun isToolboxCertificate(cert: WindowsSystemCertificate): Boolean {
        // A subject that cannot be parsed, or one with no CN, means the certificate is not a
        // toolbox certificate.
        val cn = parseCertificateSubject(cert.Subject)?.CN ?: return false
        return cn.matches(Regex("\\d+@.+\\.ethz\\.ch"))
    }

    override suspend fun clearCertificatesFromStore(windowsCertStore: WindowsCertStore): Error? = withContext(Dispatchers.IO) {
        // The first certificate that cannot be removed stops the loop.
        for (cert in listStoreCertificates(windowsCertStore).filter { isToolboxCertificate(it) }) {
            when (windowsCertStore) {
                // The helper removes a machine certificate by serial number, while the user store
                // entry is removed through its thumbprint path.
                WindowsCertStore.MACHINE -> try {
                    privilegedHelperClient.removeMachineCertificate(cert.SerialNumber)
                } catch (e: Exception) {
                    log.error("could not remove certificate ${cert.Subject}: ${e.message}")
                    return@withContext Error("Failed to remove the certificate")
                }
                WindowsCertStore.USER -> {
                    val (delCode, delOut) = commandExecutor.runUnprivilegedCmd(
                        listOf(
                            "powershell.exe", "-NoProfile", "-Command",
                            "Remove-Item -Path Cert:\\${windowsCertStore.alias}\\My\\${cert.Thumbprint}"
                        )
                    )
                    if (delCode != 0) {
                        log.error("could not remove certificate ${cert.Subject}: $delCode: $delOut")
                        return@withContext Error("Failed to remove the certificate")
                    }
                }
            }
        }
        null
    }

    /**
     * The toolbox certificates of the machine store that belong to this device, looked up by
     * system uuid and by client id.
     */
    override suspend fun certsInstalled(): List<SystemStoreCert> = withContext(Dispatchers.IO) {
        // Falls back to the device's own uuid when no local client record is stored; with no
        // stored client id, only the uuid test applies.
        val systemUuid = clientLocalStore.clientLocal.get()?.systemUuid ?: device.getUuid()
        val clientId = clientIdStore.clientId.get()?.clientId
        listStoreCertificates(WindowsCertStore.MACHINE).filter { cert ->
            val cn = parseCertificateSubject(cert.Subject)?.CN ?: return@filter false
            cn.contains(systemUuid) || (clientId != null && cn.startsWith("$clientId@"))
        }.map { cert ->
            val subject = parseCertificateSubject(cert.Subject)
            val issuer = parseCertificateIssuer(cert.Issuer)
            SystemStoreCert(
                issuingCa = issuer?.CN,
                issuingO = issuer?.O,
                issuingC = issuer?.C,
                subjectCn = subject?.CN,
                subjectOu = subject?.OU,
                serial = cert.SerialNumber
            )
        }
    }

    /**
     * On Windows the certificate goes into the certificate store through [installCertificate],
     * therefore nothing is written to disk.
     */
    override suspend fun storeCertificateToDisk(realm: Realm, forCiscoVpn: Boolean): Pair<Error?, CertificateOnDisk?> {
        // Returns no error and no file: both halves are null.
        return Pair(null, null)
    }

    /**
     * Writes the filled template to a temporary file, which the caller deletes.
     */
    private suspend fun writeTemplate(templateName: String, replacePairs: List<Pair<String, String>>): File? {
        // A null from fillTemplate ends here as null, and each caller turns that into its own
        // Error.
        val content = networkProvider.fillTemplate(OS.WINDOWS, templateName, replacePairs) ?: return null
        val file = File.createTempFile("ETH_Toolbox_", ".xml")
        file.writeText(content)
        return file
    }

    /**
     * Stores the EAP credentials of the usercreds file for the Wi-Fi profile of the current user.
     */
    private suspend fun setWifiEapUserData(profileName: String): Error? {
        // The helper executable is written from the bundled resource on each call and deleted in
        // finally.
        val exe = createWlanSetTempFile()
        try {
            exe.writeBytes(Res.readBytes("files/windows/WLANSetEAPUserData.exe"))
            // The last argument 0 stores the data for the current user only.
            val (setCode, setOut) = commandExecutor.runUnprivilegedCmd(
                listOf(exe.absolutePath, profileName, userCredentialFilePath.toString(), "0")
            )
            // A non-zero exit code from the helper executable is reported as an Error; the profile
            // added before stays installed.
            if (setCode != 0) {
                log.error("could not set eap user data for $profileName: $setCode: $setOut")
                return Error("Failed to store the credentials of the network profile $profileName")
            }
        } catch (e: Exception) {
            log.error("could not set eap user data for $profileName: ${e.message}")
            return Error("Failed to store the credentials of the network profile $profileName")
        } finally {
            exe.delete()
        }
        return null
    }

    private suspend fun installWifiProfile(profile: NetworkProfile, ssid: Ssid, commonPairs: List<Pair<String, String>>): Error? {
        val profileName = wifiProfileName(profile.realm, ssid)
        // Only CERTIFICATE selects the certificate template; every other method gets
        // wifi_userpass.
        val templateName = if (profile.authenticationMethod == AuthenticationMethod.CERTIFICATE) "wifi_cert" else "wifi_userpass"
        // For realm "staff" and SSID "eth", the profile is named "ETH Toolbox staff eth", and the
        // SSID is filled in both as plain text and in hex form.
        val profileFile = writeTemplate(
            templateName,
            commonPairs + listOf(
                "<!-- profile_name -->" to profileName,
                "<!-- ssid -->" to ssid.ssid,
                "<!-- ssid_hex -->" to ssid.ssid.toHex(),
                "<!-- auto_connect -->" to "true"
            )
        ) ?: return Error("Failed to create the network profile $profileName")
        try {
            // user=current adds the profile for the current user only, so this runs without
            // elevation.
            val (addCode, addOut) = commandExecutor.runUnprivilegedCmd(
                listOf("netsh", "wlan", "add", "profile", "filename=${profileFile.absolutePath}", "user=current")
            )
            if (addCode != 0) {
                log.error("could not add wifi profile $profileName: $addCode: $addOut")
                return Error("Failed to install the network profile $profileName")
            }
        } finally {
            profileFile.delete()
        }
        // Credentials are attached only after netsh has added the profile, since
        // WLANSetEAPUserData is given the profile name.
        if (profile.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD) {
            return setWifiEapUserData(profileName)
        }
        return null
    }

    private suspend fun installLanProfile(profile: NetworkProfile, lanInterfaces: List<String>, commonPairs: List<Pair<String, String>>): Error? {
        val usernamePassword = profile.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD
        val templateName = if (usernamePassword) "wired_userpass" else "wired_cert"
        // Unlike Wi-Fi, the wired profile is a single file handed to the helper for all LAN
        // interfaces at once.
        val profileFile = writeTemplate(templateName, commonPairs)
            ?: return Error("Failed to create the wired network profile")
        try {
            // The wired profiles only apply while the Wired AutoConfig service (dot3svc) runs.
            privilegedHelperClient.ensureWiredAutoConfigService()
            // For certificate profiles an empty string is passed in place of the credentials path.
            privilegedHelperClient.installLanProfile(
                profileFile.absolutePath,
                lanInterfaces,
                if (usernamePassword) userCredentialFilePath.toString() else ""
            )
        } catch (e: Exception) {
            log.error("could not install wired profile: ${e.message}")
            return Error("Failed to install the wired network profile: ${e.message}")
        } finally {
            profileFile.delete()
        }
        return null
    }

    /**
     * Partial failures are joined into one Error; null means every install step succeeded.
     */
    override suspend fun switchToRealm(
        realm: Realm,
        userNetworkPassword: CharArray?,
        linuxPasswordStore: LinuxPasswordStore
    ): Error? = withContext(Dispatchers.IO) {
        val returnErrors = mutableListOf<String>()
        // The adapters are read once here, and the later steps use these snapshots rather than a
        // fresh query.
        val lanIfs = listLanInterfaces()
        val wlanIfs = listWlanInterfaces()
        if (lanIfs.isEmpty() && wlanIfs.isEmpty()) {
            return@withContext Error("No network interfaces found on your device")
        }

        // selected is observable state, and its current value decides which profiles get
        // installed.
        val enabledProfiles = realm.networkProfiles.filter { it.selected.value }
        if (enabledProfiles.isEmpty()) {
            return@withContext Error("No network profiles selected for realm ${realm.realm}")
        }

        // The profiles trust the RADIUS servers through the root CA's thumbprint.
        val caCert = ensureCaCertificate()
            ?: return@withContext Error("cannot create network connection without root ca file")
        // A failed store install only logs a warning; the switch goes on, because the profiles
        // take the thumbprint from the file.
        ensureEthzRootCertificate()?.let {
            log.warn("Could not install ETHZ root certificate into system store: ${it.message}")
        }
        // These three pairs are filled into every template, Wi-Fi and wired alike.
        val commonPairs = listOf(
            "<!-- realm -->" to realm.realm,
            "<!-- root_ca_thumbprint -->" to thumbprintOf(tools.loadPemCertificate(caCert.path)),
            "<!-- radius_server_domain -->" to RADIUS_SERVER_DOMAIN_SUFFIX
        )

        // Runs before any profile is removed, so on error the existing profiles stay untouched.
        if (enabledProfiles.any { it.authenticationMethod == AuthenticationMethod.CERTIFICATE }) {
            // Old toolbox certificates leave the machine store before the new one goes in, and a
            // failure in either step ends the switch with that Error.
            clearCertificatesFromStore(WindowsCertStore.MACHINE)?.let { return@withContext it }
            installCertificate(realm, WindowsCertStore.MACHINE)?.let { return@withContext it }
        }
        if (enabledProfiles.any { it.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD }) {
            // The password may be null here; an Error from writing the file ends the switch before
            // any profile changes.
            writeUserCredentialsFile(realm.realm, userNetworkPassword)?.let { return@withContext it }
        }

        try {
            // remove all old profiles
            findInstalledEthzToolboxProfiles().forEach { profileName ->
                removeWifiProfile(profileName)?.let { returnErrors.add(it.message.toString()) }
            }

            // From here on, errors are collected rather than returned, so one failed SSID or wired
            // install does not stop the others.
            if (lanIfs.isNotEmpty()) {
                // A wired interface carries one profile, so the first selected wired profile is used.
                enabledProfiles.firstOrNull { it.networkConnection == NetworkConnection.WIRED }?.let { profile ->
                    installLanProfile(profile, lanIfs, commonPairs)?.let { returnErrors.add(it.message.toString()) }
                }
            }
            if (wlanIfs.isNotEmpty()) {
                // Each SSID of each selected Wi-Fi profile gets its own Windows profile, so a
                // profile with two SSIDs installs two.
                for (profile in enabledProfiles.filter { it.networkConnection == NetworkConnection.WIFI }) {
                    for (ssid in profile.ssids) {
                        installWifiProfile(profile, ssid, commonPairs)?.let { returnErrors.add(it.message.toString()) }
                    }
                }
            }
        } finally {
            // The credentials hold the network password in clear text.
            File(userCredentialFilePath.toString()).delete()
        }

        // Messages are joined with "; ". For example, two failed SSIDs give one Error naming both
        // profiles.
        if (returnErrors.isNotEmpty()) Error(returnErrors.joinToString("; ")) else null
    }

    /**
     * Connects the new Wi-Fi profile and re-authenticates the wired interfaces. Failed steps are
     * returned so the user can finish them by hand; null when none failed.
     */
    override suspend fun postSwitchToTasks(realm: Realm): Set<FailedPostTasks>? = withContext(Dispatchers.IO) {
        val activeProfiles = realm.networkProfiles.filter { it.selected.value }
        val errors = mutableSetOf<FailedPostTasks>()

        // lanInterfacesPresent runs its own adapter query, and the loop below queries again.
        if (lanInterfacesPresent && activeProfiles.any { it.networkConnection == NetworkConnection.WIRED }) {
            for (lanInterface in listLanInterfaces()) {
                val (reconnectCode, reconnectOut) = commandExecutor.runUnprivilegedCmd(
                    listOf("netsh", "lan", "reconnect", "interface=$lanInterface")
                )
                if (reconnectCode != 0) {
                    log.warn("could not reconnect wired interface $lanInterface: $reconnectCode: $reconnectOut")
                    // errors is a set, so several failing interfaces add the wired task only once.
                    errors.add(FailedPostTasks.WINDOWS_WIRED_AUTOCONNECT)
                }
            }
        }

        if (wlanInterfacesPresent) {
            // "eth-5" is preferred, then "eth", then the first SSID of the selected profiles.
            val wifiProfiles = activeProfiles.filter { it.networkConnection == NetworkConnection.WIFI }
            val ssids = wifiProfiles.flatMap { profile -> profile.ssids.map { profile to it } }
            // For example, SSIDs "eth" and "eth-5" pick "eth-5", and a lone "public" is picked as
            // the fallback. contains() also accepts any SSID with "eth-5" inside its name.
            val (profile, ssid) = ssids.firstOrNull { it.second.ssid.contains("eth-5") }
                ?: ssids.firstOrNull { it.second.ssid == "eth" }
                ?: ssids.firstOrNull()
                ?: return@withContext errors.ifEmpty { null }
            // The name is rebuilt exactly as installWifiProfile named it, so the two must agree
            // for the connect to find the profile.
            if (!connectToWifi(wifiProfileName(profile.realm, ssid))) {
                log.warn("could not connect to wifi ${ssid.ssid}")
                errors.add(FailedPostTasks.WINDOWS_WIFI_AUTOCONNECT)
            }
        }

        // An empty set becomes null, which callers read as every post task done.
        errors.ifEmpty { null }
    }

    private companion object {
        // MIB IfType values, see isRealAdapter
        const val IF_TYPE_ETHERNET = 6
        const val IF_TYPE_WIFI = 71
    }
}
