/*
 * Implements NetworkManager for macOS by running networksetup, system_profiler, security, profiles
 * and open through CommandExecutor, and by handing profile and keychain certificate removal to
 * MacOsPrivilegedHelperClient. switchToRealm is the main path: it removes old profiles, builds a
 * PKCS12 payload from the stored key pair when a certificate profile is selected, fills
 * per-connection template parts from AllNetworkProvider, wraps them in a global section and opens
 * the resulting .mobileconfig file. postSwitchToTasks is meant to run afterwards: it restarts
 * wired services, joins a Wi-Fi network and deletes the file that installNetworkProfile recorded
 * in tmpProfileFile. The certificate install, clear and disk hooks do nothing, because the
 * certificate travels inside the profile.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.Interface
import ch.ethz.toolbox.device.LinuxPasswordStore
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.NetworkTools
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.resolveAbsolutePath
import ch.ethz.toolbox.device.toFile
import ch.ethz.toolbox.device.win.SystemStoreCert
import ch.ethz.toolbox.device.win.WindowsCertStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.resolveAbsolutePath
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateTools
import ch.ethz.toolbox.plugin.network.certificate.v1.getCertificateByRealm
import ch.ethz.toolbox.realm.AuthenticationMethod
import ch.ethz.toolbox.realm.NetworkConnection
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.screen.home.FailedPostTasks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.NetworkInterface
import java.net.SocketException
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Security
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Collections
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds

/**
 * Holds no state of its own apart from tmpProfileFile. Each interface-presence check runs
 * system_profiler again, so repeated property reads cost one process each.
 */
internal class MacOsNetworkManager(
    private val certificateStorage: CertificateStore,
    private val certificateManager: AllCertificateManager,
    private val device: OSInformationProvider,
    private val clientLocalStore: ClientLocalStore,
    private val commandExecutor: CommandExecutor,
    private val networkTools: NetworkTools,
    private val networkProvider: AllNetworkProvider,
    private val certificateTools: CertificateTools,
    private val userStore: AuthenticationStore,
    private val clientIdStore: ClientIdStore,
    private val privilegedHelperClient: MacOsPrivilegedHelperClient
) : NetworkManager {
    private val log: Logger = LoggerFactory.getLogger(this::class.java)

    /**
     * Packs the private key and its certificate into a password protected PKCS12 keystore, Base64 encoded
     */
    private fun convertToPkcs12Base64(privateKey: PrivateKey, certificate: X509Certificate, keyStorePassword: String): String {
        // addProvider does not add a provider that is already registered, so calling this on every
        // conversion does not stack BouncyCastle instances.
        Security.addProvider(BouncyCastleProvider())
        val keyStore: KeyStore = KeyStore.getInstance("PKCS12", "BC")
        // Loading with a null stream creates an empty keystore, which must happen before any entry
        // can be set.
        keyStore.load(null)
        // The same password protects both the key entry and the whole store (next steps), so the
        // single value later placed under the certificate_password placeholder unlocks both.
        keyStore.setKeyEntry("privateclient", privateKey, keyStorePassword.toCharArray(), arrayOf(certificate))
        val stream = ByteArrayOutputStream()
        keyStore.store(stream, keyStorePassword.toCharArray())
        return Base64.getEncoder().encodeToString(stream.toByteArray()) ?: ""
    }

    /**
     * Tries the same SSID on every AirPort interface and returns false if any attempt fails. An
     * empty interface list returns true without running a command.
     */
    override fun connectToWifi(profileName: String): Boolean {
        val wifiInterfaces = listInterfacesSystemProfiler("AirPort")
        var noErrors = true
        wifiInterfaces.forEach {
            val cmd = listOf(
                "networksetup",
                "-setairportnetwork",
                it,
                profileName
            )
            val (connectCode, connectOut) = commandExecutor.runUnprivilegedCmd(cmd)
            if (connectCode != 0) {
                log.info("could not connect to ssid $profileName: $connectCode: $connectOut")
                noErrors = false
            }
        }
        return noErrors
    }

    /**
     * Targets the service name Wi-Fi directly, unlike connectToWifi, which uses names reported by
     * system_profiler.
     */
    override fun switchWifiOnOff(on: Boolean): Boolean {
        val command = mutableListOf("networksetup", "-setairportpower", "Wi-Fi")
        if (on) command.add("on") else command.add("off")
        val (switchCode, switchOut) = commandExecutor.runUnprivilegedCmd(command)
        if (switchCode != 0) {
            log.error("could not switch Wi-Fi: $switchCode: $switchOut")
            return false
        }
        log.debug("switch Wi-Fi to " + if (on) "on" else "off")
        return true
    }

    /**
     * Expects network service names such as those returned by
     * listInterfacesSystemProfiler("Ethernet"). A failure on one service is logged and the loop
     * continues with the rest.
     */
    override fun switchLanOnOff(interfaces: List<String>, on: Boolean): Boolean {
        for (it in interfaces) {
            val cmd = if (on) {
                listOf("networksetup", "-setnetworkserviceenabled", it, "on")
            } else {
                listOf("networksetup", "-setnetworkserviceenabled", it, "off")
            }
            val (onOffCode, onOffOut) = commandExecutor.runUnprivilegedCmd(cmd)
            if (onOffCode != 0) {
                log.error("Failed to switch lan interface $it: to $on: $onOffOut")
            }
        }
        return true
    }

    /**
     * For MacOs the certificate is installed into MacOs-Keychain in the {@link #installNetworkProfile} function, therefore it is not necessary to install the cert here.
     */
    override suspend fun installCertificate(realm: Realm, windowsCertStore: WindowsCertStore): Error? {
        return null
    }

    /**
     * For MacOs the certificate is cleared together with the {@link #removeToolboxNetworkProfileAndCertificate} function, therefore it is not necessary to clear the cert here.
     */
    override suspend fun clearCertificatesFromStore(windowsCertStore: WindowsCertStore): Error? {
        return null
    }

    /**
     * For MacOs the certificate is deleted during the uninstallation process with the function {@link #removeToolboxNetworkProfileAndCertificate},
     * therefore it is not necessary to delete the certificate from disk separately.
     */
    override suspend fun storeCertificateToDisk(realm: Realm, forCiscoVpn: Boolean): Pair<Error?, CertificateOnDisk?> {
        return Pair(null, null)
    }

    /**
     * Maps any exception from the privileged helper to a generic Error, so callers see only
     * success or failure and the cause is only in the log.
     */
    private suspend fun removeNetworkProfile(profileIdentifier: String): Error? {
        /* remove profile from system */
        try {
            privilegedHelperClient.removeNetworkProfile(profileIdentifier)
            return null
        } catch (e: Exception) {
            log.error("could not remove network profile $profileIdentifier: ${e.message}")
        }
        return Error("Failed to remove the configuration profile")
    }

    /**
     * Removes the profile first and stops if that fails. Then it collects keychain certificates
     * found by two searches, the system UUID and a domain suffix, and deletes each distinct one by
     * SHA-1 hash through the privileged helper.
     */
    private suspend fun removeToolboxNetworkProfileAndCertificate(profileIdentifier: String): Error? {
        /* remove profile from system */
        val errRemoveProfile = removeNetworkProfile(profileIdentifier)
        if (errRemoveProfile != null) {
            return Error("Failed to remove network profile $errRemoveProfile")
        }

        /* remove network certificate from system */
        var checkExistsOutput = ""
        // A missing local store leaves systemUuid null, and the string template then searches for
        // the literal text null.
        val local = clientLocalStore.clientLocal.get()
        val systemUuid = local?.systemUuid

        val cmdUuidCheckExists = listOf(
            "security",
            "find-certificate", "-a", "-c", "$systemUuid",
            "-Z"
        )
        // The -Z flag makes security print each match's SHA-1 hash, which sha1Pattern extracts
        // below.
        val (checkUuidExistsCode, checkUuidExistsOutput) = commandExecutor.runUnprivilegedCmd(cmdUuidCheckExists)
        // Exit code 44 is handled as "no matching certificate". The name search below still runs.
        if (checkUuidExistsCode == 44) {
            log.info("certificate is not in the keychain, ignoring")
        } else if (checkUuidExistsCode != 0) {
            log.error("could not find certificate $checkUuidExistsCode: $checkUuidExistsOutput")
            return Error("Failed to check the existence of certificates with $systemUuid in its name")
        }
        // Both searches' outputs are concatenated so that the block parsing below sees
        // certificates found by either search.
        checkExistsOutput += checkUuidExistsOutput //accumulate possibilities via clientId and uuid
        // Fails when no client-id is stored, even though only the UUID search has run so far.
        val id = clientIdStore.clientId.get() ?: return Error("no client-id given")
        val clientId = id.clientId
        val cmdCheckExists = listOf(
            "security",
            "find-certificate", "-a", "-c", ".ethz.ch",
            "-Z",

            )
        val (checkExistsCode, checkClientIdExistsOutput) = commandExecutor.runUnprivilegedCmd(cmdCheckExists)
        if (checkExistsCode == 44) {
            log.info("certificate is not in the keychain, ignoring")
            return null
        } else if (checkExistsCode != 0) {
            log.error("could not find certificate $checkExistsCode: $checkClientIdExistsOutput")
            return Error("Failed to check the existence of certificates with $clientId in its name")
        }
        // By this point both searches have exited with 0 or 44, and the combined text is parsed.
        checkExistsOutput += checkClientIdExistsOutput //accumulate possibilities via clientId and uuid
        // split the whole output into keychain blocks
        val certBlockPattern =
            Regex("""(?ms)^keychain:\s".*?"\R.*?(?=^keychain:|\z)""")
        // match the Toolbox identity and SHA-1 hash within each keychain block
        val toolboxIdentityPattern =
            Regex("""\"(?:alis|labl)\"<blob>=\"(?<identity>\d+@[^\"]+\.ethz\.ch)\"""")
        // Matches a whole line holding exactly 40 hex digits after the SHA-1 hash label. A block
        // lacking either the identity or the hash yields no ToolboxCert.
        val sha1Pattern =
            Regex("""(?m)^SHA-1\shash:\s(?<hash>[A-Fa-f0-9]{40})$""")

        // get all unique Toolbox certificate identities with their corresponding SHA-1 hashes
        val toolboxCertsToDelete = certBlockPattern.findAll(checkExistsOutput)
            .map { it.value }
            .mapNotNull { block ->
                val identity = toolboxIdentityPattern.find(block)?.groups?.get("identity")?.value
                val sha1Hash = sha1Pattern.find(block)?.groups?.get("hash")?.value
                if (identity != null && sha1Hash != null)
                    ToolboxCert(identity, sha1Hash.trim())
                else null
            }
            .distinctBy { it.sha1Hash }
            .toList()

        // Stops at the first failed deletion, so later certificates in the list stay in the
        // keychain.
        for (certificate in toolboxCertsToDelete) {
            try {
                privilegedHelperClient.deleteCertificate(certificate.sha1Hash)
            } catch (e: Exception) {
                log.error("could not remove certificate ${certificate.identity}: ${e.message}")
                return Error("Failed to remove the certificate")
            }
        }
        return null
    }

    /**
     * Runs on Dispatchers.IO because it reads stores, may order certificates and builds a
     * keystore. It returns either an Error with an empty list, or no error with the placeholder
     * replacements for the certificate part of the profile template.
     */
    private suspend fun ensureCertificateAndGetReplacePair(realm: Realm): Pair<Error?, List<Pair<String, String>>> = withContext(Dispatchers.IO) {

        // random password for pkcs12-container
        val password = UUID.randomUUID().toString().replace("-", "")
        var certStorage = certificateStorage.certificateContainer.get()

        if (certStorage == null) {
            log.warn("Certificate storage does not exist.")
            return@withContext Pair(
                Error("No certificate storage was found or could be initiated.\n\nPlease check the logs."),
                listOf()
            )
        }

        // Each missing stage (realm entry, container, certificate, readiness) triggers
        // orderCertificate and then rereads certificateContainer. Later checks therefore see the
        // newly stored data, for example a realm first missing from storage is found by
        // getCertificateByRealm after the reload.
        if(!certStorage.keys.contains(realm.realm)) {
            log.info("No cert storage for realm ${realm.realm} found, requesting new certificate.")
            val (errorOrder, _) = certificateManager.orderCertificate(realm.realm, realm.pkiOu)
            if (errorOrder != null) {
                return@withContext Pair(
                    Error("No private key was found for this certificate on your machine.\n\nPlease renew this certificate."),
                    listOf()
                )
            }
            certStorage = certificateStorage.certificateContainer.get()
        }

        var certContainer = certStorage?.get(realm.realm)

        if(certContainer == null){
            log.info("No certificate container for realm ${realm.realm} found, requesting new certificate.")
            val (errorOrder, _) = certificateManager.orderCertificate(realm.realm, realm.pkiOu)
            if (errorOrder != null) {
                return@withContext Pair(
                    Error("No certificate container was found or could be created.\n\nPlease renew this certificate."),
                    listOf()
                )
            }
            certStorage = certificateStorage.certificateContainer.get()
        }

        var certificate = certStorage?.let { getCertificateByRealm(it, realm.realm) }

        if (certificate == null) {
            log.info("No certificate for realm ${realm.realm} found.")
            val (errorOrder, _) = certificateManager.orderCertificate(realm.realm, realm.pkiOu)
            if (errorOrder != null) {
                return@withContext Pair(
                    Error("No certificate for realm ${realm.realm} found.\n\nPlease request a new certificate."),
                    listOf()
                )
            }

            certStorage = certificateStorage.certificateContainer.get()
            certificate = certStorage?.let { getCertificateByRealm(it, realm.realm) }
        }

        if (certificate == null) {
            return@withContext Pair(
                Error("No certificate was found.\n\nCheck the log"),
                listOf()
            )
        }

        // A certificate that exists but is not ready for use is replaced by ordering a new one.
        // The second null check below covers a reload that still finds nothing.
        if (!certificateTools.isCertificateReadyToUse(certificate)) {
            log.info("Certificate is not ready to use, requesting a new")
            val (errorOrder, _) = certificateManager.orderCertificate(realm.realm, realm.pkiOu)
            if (errorOrder != null) {
                return@withContext Pair(
                    Error("The old certificate is outdated and a new one could not be requested."),
                    listOf()
                )
            }

            certStorage = certificateStorage.certificateContainer.get()
            certificate = certStorage?.let { getCertificateByRealm(it, realm.realm) }
        }

        if (certificate == null) {
            return@withContext Pair(
                Error("No certificate was found.\n\nCheck the log"),
                listOf()
            )
        }

        // The key pair comes from a separate keystore by realm, so the certificate and the private
        // key are looked up independently and either can be missing.
        val keyPair = certificateManager.getKeyPairKeystore(realm.realm)?.let {
            (it)
        } ?: run {
            log.warn("could not get a keypair for realm=${realm.realm}")
            return@withContext Pair(
                Error("No private key was found for this certificate on your machine.\n\nCheck the logs."),
                listOf()
            )
        }

        // get actual contents of the needed certificate
        val certObj =  certificateTools.getCertificateFromBase64(certificate.content)

        val pkcs12cert = convertToPkcs12Base64(
            (keyPair.decode().private),
            certObj,
            password
        )

        // Falls back to a fresh random UUID when the stored certificate has an empty uuid. The
        // same value names the payload file, for example <uuid>.pkcs12.
        val certUuid = if (certificate.uuid != "") certificate.uuid else UUID.randomUUID().toString()

        // List of pairs with exact strings in mobileconfig-template to be replaced by the keywords
        val replacePairs = listOf(
            Pair("<!-- profile_uuid -->", UUID.randomUUID().toString()),
            Pair("<!-- certificate_uuid -->", certUuid.toString()),
            Pair("<!-- certificate_name -->", "ETHZ-Certificate_" + realm.realm),
            Pair("<!-- certificate_filename -->", "$certUuid.pkcs12"),
            Pair("<!-- certificate_base64 -->", pkcs12cert),
            Pair("<!-- certificate_password -->", password),
            Pair("<!-- realm -->", realm.realm),
            Pair("<!-- common_name -->", certificateTools.getCnFromCert(certObj))
        )
        return@withContext Pair(null, replacePairs)
    }


    /**
     * Writes the profile into the application home directory, picks the opening command by macOS
     * major version, and remembers the file so that postSwitchToTasks can delete it. Version 14 or
     * later opens the Settings profiles extension, 13 opens the Profiles preference pane, and
     * anything lower returns an Error.
     */
    private fun installNetworkProfile(profileContent: String): Error? {
        // parse macOS version
        val major = device.getVersion().major ?: return Error("Could not determine macOS version")

        // write network profile to disk
        val profileFile = resolveAbsolutePath(AbstractStore.home, "network_profile.mobileconfig").toFile()
        // The file is written before the version branch, so an unsupported version leaves a file
        // that tmpProfileFile does not reference.
        profileFile.writeText(profileContent)
        log.info("wrote profile to ${profileFile.path}")

        // prepare command for opening the network profile, version dependent
        val command = if (major >= 14) {
            listOf(
                "/bin/sh", "-c",
                "/usr/bin/open x-apple.systempreferences:com.apple.Profiles-Settings.extension \"${profileFile.path}\""
            )
        } else if (major == 13) {
            listOf(
                "/bin/sh", "-c",
                "/usr/bin/open /System/Library/PreferencePanes/Profiles.prefPane \"${profileFile.path}\""
            )
        } else {
            // version not supported, return error
            return Error("Network Profile installation not supported on macOS $major")
        }
        // The exit code is ignored. Any output at all from the shell command counts as failure,
        // and an empty string counts as success.
        val commandResult = commandExecutor.runUnprivilegedCmd(command).second
        if (commandResult != "") {
            log.error("could not install network profile: $commandResult")
            return Error("There occurred an error installing the network profile.")
        }

        // Recorded only after a successful open. A failed install leaves the previous value in
        // place.
        this.tmpProfileFile = profileFile

        return null
    }

    /**
     * Stops at the first profile that cannot be removed, so the remaining matching profiles stay
     * installed.
     */
    private suspend fun clearAllInstalledProfiles(): Error? {
        profilesInstalled().filter {
            containsEthzToolboxProfiles(it)
        }.forEach {
            val errRemove = removeToolboxNetworkProfileAndCertificate(it)
            if (errRemove != null) {
                return Error("Failed to remove existing profile $it: ${errRemove.message}")
            }
        }
        return null
    }

    /**
     * Checks for any interface, removes profiles found by findInstalledCatEduraomProfiles,
     * prepares certificate data if needed, clears earlier toolbox profiles, and then builds one
     * profile. For a realm with one selected Wi-Fi certificate profile listing two SSIDs, two
     * wifi_cert_part_ssid parts are concatenated and wrapped by all_part_global_cert.
     */
    override suspend fun switchToRealm(
        realm: Realm,
        userNetworkPassword: CharArray?,
        linuxPasswordStore: LinuxPasswordStore
    ): Error? {
        // Make sure there is at least one network interface
        if (!lanInterfacesPresent && !wlanInterfacesPresent) return Error("No network interfaces found on your device")

        // clear installed EduRoam Profiles
        val catEduroamProfile = findInstalledCatEduraomProfiles()
        // The first failed removal returns from switchToRealm, and no new profile is built.
        catEduroamProfile.forEach { catProfile ->
            removeCatEduroamProfile(catProfile)?.also { removeError ->
                return Error("Failed to remove existing network profile: $removeError")
            }
        }
        // Get User information
        var profileConnection = ""
        // Read once up front. Only username/password parts require it, so a missing user does not
        // block a certificate-only switch.
        var userName = userStore.authUser.get()?.user?.username
        var certReplacePairs = emptyList<Pair<String, String>>()
        // Certificate data is prepared before clearAllInstalledProfiles, so a failure to obtain a
        // certificate returns while the existing profiles are still installed.
        if (realm.networkProfiles.filter { it.selected.value }
                .any { it.authenticationMethod == AuthenticationMethod.CERTIFICATE }) {
            val (replaceError, replacePairs) = ensureCertificateAndGetReplacePair(realm)
            if (replaceError != null) {
                return replaceError
            }
            certReplacePairs = replacePairs
        }
        // Any failed removal aborts the switch before a new profile is written.
        clearAllInstalledProfiles()?.also {
            return it
        }

        // Builds profileConnection by appending one filled template part per selected wired
        // profile and one per SSID of each selected Wi-Fi profile.
        realm.networkProfiles.filter { it.selected.value }.forEach { profile ->
            if (profile.networkConnection == NetworkConnection.WIRED) {
                // Eduroam profile (.mobileconfig)
                if (profile.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD) {

                    // The user name is built as the stored username, an @ sign, the profile's
                    // realm and the domain suffix. A null network password becomes an empty string
                    // in the template.
                    if (userName.isNullOrEmpty()) return Error("could not get username from AuthenticationStore")

                    val pairs = listOf(
                        "<!-- profile_uuid -->" to UUID.randomUUID().toString(),
                        "<!-- wired_uuid -->" to UUID.randomUUID().toString(),
                        "<!-- user_name -->" to "$userName@${profile.realm}.ethz.ch",
                        "<!-- realm -->" to profile.realm,
                        "<!-- user_password -->" to (userNetworkPassword?.concatToString() ?: ""),
                    )

                    profileConnection += networkProvider.fillTemplate(
                        OS.MACOS,
                        "wired_userpass_part_anyethernet",
                        pairs
                    )
                }
                // eduroam profile (.mobileconfig)
                else if (profile.authenticationMethod == AuthenticationMethod.CERTIFICATE) {
                    // when using certificates, we also do not require to enter username and password

                    val replacePairs = buildList {
                        // Adds a fresh wired_uuid to the shared certificate pairs, so each wired
                        // certificate part gets its own payload UUID while keeping the same
                        // certificate references.
                        certReplacePairs.forEach { add(it) }
                        add("<!-- wired_uuid -->" to UUID.randomUUID().toString())
                    }

                    profileConnection += networkProvider.fillTemplate(
                        OS.MACOS,
                        "wired_cert_part_anyethernet",
                        replacePairs
                    )
                }
            } else if (profile.networkConnection == NetworkConnection.WIFI) {
                if (profile.authenticationMethod == AuthenticationMethod.USERNAME_PASSWORD) {
                    if (userName.isNullOrEmpty()) return Error("could not get username from AuthenticationStore")

                    // Each SSID gets its own part, filled with that SSID's uuid, identifier and
                    // display name from the realm data.
                    profile.ssids.forEach { ssid ->
                        val pairs = listOf(
                            "<!-- realm -->" to profile.realm,
                            "<!-- user_name -->" to "$userName@${profile.realm}.ethz.ch",
                            "<!-- user_password -->" to (userNetworkPassword?.concatToString() ?: ""),
                            "<!-- ssid -->" to ssid.ssid,
                            "<!-- ssid_uuid -->" to ssid.uuid,
                            "<!-- ssid_identifier -->" to ssid.identifier,
                            "<!-- ssid_display_name -->" to ssid.displayName,
                            "<!-- auto_connect -->" to "true",
                            "<!-- auto_connect -->" to "true"
                        )
                        profileConnection +=
                            networkProvider.fillTemplate(
                                OS.MACOS,
                                "wifi_userpass_part_ssid",
                                pairs
                            )
                    }
                } else if (profile.authenticationMethod == AuthenticationMethod.CERTIFICATE) {
                    profile.ssids.forEach { ssid ->
                        val pairs = listOf(
                            "<!-- realm -->" to profile.realm,
                            "<!-- ssid_uuid -->" to ssid.uuid,
                            "<!-- ssid_identifier -->" to ssid.identifier,
                            "<!-- ssid_display_name -->" to ssid.displayName,
                            "<!-- ssid -->" to ssid.ssid,
                            "<!-- auto_connect -->" to "true"
                        )
                        profileConnection +=
                            networkProvider.fillTemplate(
                                OS.MACOS,
                                "wifi_cert_part_ssid",
                                pairs
                            )
                    }
                }
            }
        }

        // wrap profile connections and add them to global section
        val globalPairs = buildList {
            // Inserts the concatenated connection parts into the global section. Certificate pairs
            // are added again because the global template also carries the certificate payload.
            add("<!-- part_connections -->" to profileConnection)
            add("<!-- profile_uuid -->" to UUID.randomUUID().toString())
            add("<!-- realm -->" to realm.realm)
            addAll(certReplacePairs)
        }

        val anyCertificate = realm.networkProfiles.filter { it.selected.value }
            .any { it.authenticationMethod == AuthenticationMethod.CERTIFICATE }
        // The certificate variant of the global section is chosen when any selected profile uses
        // certificates. Otherwise the username/password variant is used.
        val globalSectionName = if (anyCertificate) "all_part_global_cert" else "all_part_global_userpass"

        // create final profile to install
        val profileGlobalSection = networkProvider.fillTemplate(
            OS.MACOS,
            globalSectionName,
            globalPairs
        ) ?: return Error("Failed to fill the profile template")

        // Activate the Profile
        installNetworkProfile(profileGlobalSection)?.also { activateError ->
            log.error(activateError.message)
            // A failed install is logged and wrapped in an Error. Success returns null through the
            // run branch.
            return Error("Failed to install profile: ${activateError.message}")
        } ?: run {
            return null
        }
    }

    /**
     * Intended to follow switchToRealm. It restarts wired services when a selected profile is
     * wired, joins a Wi-Fi network when a selected profile is Wi-Fi, and removes the temporary
     * profile file.
     */
    override suspend fun postSwitchToTasks(realm: Realm): Set<FailedPostTasks>? {
        val activeProfiles = realm.networkProfiles.filter{ it.selected.value == true }
        val errors = mutableSetOf<FailedPostTasks>()

        // Turns the Ethernet services off and then on again, so the new profile can be applied to
        // the wired connection.
        if (lanInterfacesPresent && activeProfiles.any { it.networkConnection == NetworkConnection.WIRED }) {
            val interfaces = listInterfacesSystemProfiler("Ethernet")
            if (!switchLanOnOff(interfaces, false)) {
                log.warn("Auto-stop of LAN interfaces failed. Please restart them manually")
            }
            // The wait and the restart run as NonCancellable, so cancelling the caller during the
            // five-second pause cannot leave the services switched off.
            withContext(NonCancellable) {
                delay(5000.milliseconds)
                if (!switchLanOnOff(interfaces, true)) {
                    log.warn("Auto-start of LAN interfaces failed. Please restart them manually")
                }
            }
        }

        if (wlanInterfacesPresent && activeProfiles.any { it.networkConnection == NetworkConnection.WIFI }) {
            // Picks eth-5 when any selected profile lists an SSID containing eth-5, otherwise eth.
            // For example, SSIDs eth and eth-5 give eth-5.
            val ssid = if (activeProfiles.any { it.ssids.any { it.ssid.contains("eth-5") } }) "eth-5" else "eth"
            if (!connectToWifi(ssid)) {
                log.warn("could not connect to wifi $ssid")
            }
        }

        // delete temporary profile file from the last network switch
        tmpProfileFile?.let {
            if (!it.delete()) {
                log.error("could not delete temporary profile file ${it.path}")
            }
            tmpProfileFile = null
        }

        if (errors.isEmpty()) return null
        return errors
    }

    /**
     * Set by installNetworkProfile and cleared by postSwitchToTasks. It links those two calls.
     */
    private var tmpProfileFile: java.io.File? = null

    /**
     * Returns the names of network services whose hardware type equals filterHwType exactly, for
     * example AirPort for Wi-Fi or Ethernet. A failing command gives an empty list.
     */
    private fun listInterfacesSystemProfiler(filterHwType: String): List<String> {
        val command = listOf("system_profiler", "SPNetworkDataType", "-detailLevel", "mini", "-json")

        val (listCode, interfacesOutput) = commandExecutor.runUnprivilegedCmd(command)
        if (listCode != 0) {
            log.error("could not get interfaces from system_profiler")
            return emptyList()
        }

        val interfaceList = ArrayList<String>()
        // Parses the JSON text with a regex instead of a JSON parser. It needs a "_name" line
        // directly followed by a line containing "hardware", so entries where other keys sit
        // between the two are missed.
        val interfacePattern = "\"_name\"\\s:\\s\"(?<name>.+)\".*\\n.*\"hardware\"\\s:\\s\"(?<hwtype>\\S+)\"".toRegex(RegexOption.MULTILINE)
        val result = interfacePattern.findAll(interfacesOutput)
        // Both named groups are mandatory in the pattern, so the hwtype group is always present in
        // a match.
        result.filter { it.groups["hwtype"]!!.value == filterHwType }.forEach {
            interfaceList.add(it.groups["name"]?.value ?: return@forEach)
        }
        return interfaceList
    }

    override val interfaces: List<ch.ethz.toolbox.device.Interface>
        get() {
            // utun tunnel interfaces are kept even without a hardware address. Other interfaces
            // must have a hardware address and be neither virtual nor loopback.
            val utunPattern = Regex("^utun\\d+$")
            return (NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) } ?: emptyList()).filter {
                utunPattern.matches(it.name) || (it.hardwareAddress != null &&
                        !it.isVirtual &&
                        !it.isLoopback)
            }.map { it ->
                Interface(
                    name = it.name,
                    hardwareAddress = try {
                        // Reading the hardware address can throw SocketException, which is mapped
                        // to a null address instead of failing the whole list.
                        it.hardwareAddress
                    } catch (e: SocketException) {
                        null
                    },
                    inetAddresses = Collections.list(it.inetAddresses),
                    isUp = it.isUp
                )
            }
        }

    /**
     * Runs system_profiler on every read. Nothing is cached.
     */
    override val lanInterfacesPresent: Boolean
        get() = listInterfacesSystemProfiler("Ethernet").isNotEmpty()

    override val wlanInterfacesPresent: Boolean
        get() = listInterfacesSystemProfiler("AirPort").isNotEmpty()

    override val activeWifiSsid: String? get() {
        // Queries only the first AirPort service. A non-zero exit code or output without the
        // expected prefix gives null, for example Current Wi-Fi Network: eth yields eth.
        return listInterfacesSystemProfiler("AirPort").firstOrNull()?.let {
            val (code, out) = commandExecutor.runUnprivilegedCmd(listOf("networksetup", "-getairportnetwork", it))
            if (code != 0){
                return null
            }
            out.trim().let {
                if (it.startsWith("Current Wi-Fi Network: ")) {
                    it.removePrefix("Current Wi-Fi Network: ")
                } else {
                    null
                }
            }
        }
    }

    /**
     * Parses lines of the form user[n] attribute: profileIdentifier: id from profiles list and
     * returns the identifiers. The exit code is ignored, so a failed command simply yields an
     * empty list.
     */
    override suspend fun profilesInstalled(): List<String> {
        val profilesCmd = listOf(
            "/bin/sh", "-c",
            "/usr/bin/profiles list"
        )
        val resProfiles = commandExecutor.runUnprivilegedCmd(profilesCmd).second
        val profilesPattern = "^(?<username>\\S+)\\[\\d+\\]\\sattribute:\\sprofileIdentifier:\\s(?<identifier>\\S+)$".toRegex(
            RegexOption.MULTILINE)
        return profilesPattern.findAll(resProfiles).toList().map {
            it.groups["identifier"]?.value.toString()
        }
    }

    override suspend fun findInstalledEthzToolboxProfiles(): List<String> {
        return profilesInstalled().filter {
            containsEthzToolboxProfiles(it)
        }
    }



    /**
     * Joins the identifiers with newlines so the multiline pattern, anchored at line start, acts
     * as a prefix test on each identifier.
     */
    override suspend fun findInstalledCatEduraomProfiles(): List<String> {
        // CAT Eduroam setup can also be installed by the CAT, let's look for this first
        val searchName = "^org\\.1x-config\\.eduroam\\.ch.*$".toRegex(RegexOption.MULTILINE)
        val catEduroamIdentifier = searchName.findAll(profilesInstalled().joinToString("\n"))
        if (catEduroamIdentifier.any()) {
            return catEduroamIdentifier.map {
                it.value
            }.toList()
        } else {
            log.info("not found a CAT Eduroam profile")
            return emptyList()
        }
    }

    /**
     * A null identifier returns an Error without calling the helper.
     */
    override suspend fun removeCatEduroamProfile(name: String?): Error? {
        if (name != null) {
            return removeNetworkProfile(name)
        }
        return Error("no profile identifier given")
    }

    /**
     * Returns the first non-empty realm resolved by networkTools from an installed toolbox
     * profile, in the order profilesInstalled lists them. With no match it returns null.
     */
    override suspend fun realmInstalled(): String? {
        findInstalledEthzToolboxProfiles().forEach { profile ->
            val realm = networkTools.getRealmByProfile(profile)
            if (realm != null && realm != "") {
                return realm
            }
        }
        return null
    }

    /**
     * Looks up one certificate in PEM form (-p), first by system UUID and then, when that search
     * reports exit code 44, by client-id. It returns at most one SystemStoreCert.
     */
    override suspend fun certsInstalled(): List<SystemStoreCert> {
        // look up the certificate in the keychain, first by system uuid, then by client-id
        val certificateStream: InputStream? =
            /* uuid */
            run {
                val local = clientLocalStore.clientLocal.get()
                val systemUuid = local?.systemUuid

                val cmdUuid = listOf(
                    "security",
                    "find-certificate", "-c", "$systemUuid",
                    "-p"
                )

                val (cmdUuidCode, cmdUuidOutput) = commandExecutor.runUnprivilegedCmd(cmdUuid)

                // Exit code 44 is treated as no match, which moves the search on to the client-id.
                // Any other non-zero code ends the lookup with an empty list.
                if (cmdUuidCode == 44) {
                    log.debug("no certificate found for uuid ${device.getUuid()}")

                    /* client-id */
                    val id = clientIdStore.clientId.get() ?: return emptyList() // TODO: what it means when clientId is not existing
                    val clientId = id.clientId

                    val cmdClientId = listOf(
                        "security",
                        "find-certificate", "-c", "$clientId",
                        "-p"
                    )

                    val (cmdClientIdCode, cmdClientIdOutput) = commandExecutor.runUnprivilegedCmd(cmdClientId)

                    if (cmdClientIdCode == 44) {
                        log.debug("no certificate found for client-id $clientId")
                        null
                    } else if (cmdClientIdCode != 0) {
                        log.error("command 1 was unsuccessful: $cmdClientIdCode, $cmdClientIdOutput")
                        return emptyList()
                    } else {
                        ByteArrayInputStream(cmdClientIdOutput.toByteArray())
                    }
                } else if (cmdUuidCode != 0) {
                    log.error("command 2 was unsuccessful: $cmdUuidCode, $cmdUuidOutput")
                    return emptyList()
                } else {
                    ByteArrayInputStream(cmdUuidOutput.toByteArray())
                }
            }

        if (certificateStream == null) {
            log.info("no certificate found for uuid or clientId")
            return emptyList()
        }

        // generateCertificate reads the first certificate from the stream, so only one certificate
        // is reported even if security printed more.
        val certFactory = CertificateFactory.getInstance("X.509")
        val cert = try {
            certFactory.generateCertificate(
                certificateStream
            ) as X509Certificate
        } catch (e: Exception) {
            log.error("could not read certificate: ${e.message}")
            return emptyList()
        }
        return listOf(
            SystemStoreCert(
                issuingCa = certificateTools.getIssuingCnFromCert(cert),
                issuingO = certificateTools.getIssuingOFromCert(cert),
                issuingC = null,
                subjectCn = certificateTools.getCnFromCert(cert),
                subjectOu = certificateTools.getOuFromCert(cert),
                serial = certificateTools.getSerialFormattedFromCert(cert)
            )
        )
    }


    /**
     * No root-certificate step runs on macOS. Success is reported as null.
     */
    override suspend fun ensureEthzRootCertificate(): Error? {
        return null
    }

    /**
     * Matches anywhere in the identifier: a toolbox prefix, at least one character, then a profile
     * segment. The same rule decides which profiles clearAllInstalledProfiles removes.
     */
    private fun containsEthzToolboxProfiles(it: String): Boolean {
        return it.contains("ch\\.ethz\\.toolbox\\..+\\.profile".toRegex())
    }

    /**
     * Keeps the identity for log messages next to the SHA-1 hash that deletion actually uses.
     */
    private data class ToolboxCert(val identity: String, val sha1Hash: String)
}
