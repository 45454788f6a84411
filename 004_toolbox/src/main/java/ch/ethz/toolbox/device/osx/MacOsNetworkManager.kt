/*
 * Manages networking on macOS by running networksetup, system_profiler, profiles, security and
 * open through the command executor, and by parsing their text output with regular expressions.
 * switchToRealm is the main path. It removes previously installed toolbox profiles and their
 * keychain certificates, then makes sure the realm has a usable certificate and key, ordering one
 * when a step is missing. It packs them into a password-protected PKCS#12 blob, fills eight
 * placeholders in a profile written by the network tools, and opens the result in the system
 * settings. The temporary profile file is kept in a field so that postSwitchToTasks, which runs
 * afterwards, can cycle wired services, join Wi-Fi and delete the file. The Windows
 * certificate-store methods do nothing and report no error.
 */
package ch.ethz.toolbox.device.osx

import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AllNetworkProvider
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.Interface
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.NetworkTools
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.UnsupportedFeatureException
import ch.ethz.toolbox.device.exists
import ch.ethz.toolbox.device.win.SystemStoreCert
import ch.ethz.toolbox.device.win.WindowsCertStore
import ch.ethz.toolbox.plugin.AbstractStore
import ch.ethz.toolbox.plugin.resolveAbsolutePath
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateStore
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateTools
import ch.ethz.toolbox.plugin.network.certificate.v1.getCertificateByRealm
import ch.ethz.toolbox.realm.NetworkConnection
import ch.ethz.toolbox.realm.Realm
import ch.ethz.toolbox.ui.screen.home.FailedPostTasks
import java.io.File
import java.io.InputStream
import java.net.NetworkInterface
import java.nio.file.Files
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * Besides the logger, the only mutable state is tmpProfileFile, which switchToRealm sets and
 * postSwitchToTasks deletes and clears.
 */
class MacOsNetworkManager(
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

    ) :
    NetworkManager {
    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Builds an in-memory PKCS#12 store with one entry under the alias "privateclient", holding
     * the key and a one-element chain with the certificate. The same password protects the key
     * entry and the whole store, and the store's bytes are returned as Base64.
     */
    private fun convertToPkcs12Base64(
        privateKey: PrivateKey,
        certificate: X509Certificate,
        keyStorePassword: String,
    ): String {
        // Ensure that the BouncyCastle provider is added
        java.security.Security.addProvider(org.bouncycastle.jce.provider.BouncyCastleProvider())

        // Create a KeyStore instance for PKCS12
        val keyStore = KeyStore.getInstance("PKCS12", "BC")
        // A KeyStore has to be loaded, here with null to make it empty, before entries can be set;
        // otherwise setKeyEntry throws.
        keyStore.load(null) // Initialize an empty KeyStore

        // Set the key entry and certificate in the KeyStore
        keyStore.setKeyEntry(
            "privateclient",
            privateKey,
            keyStorePassword.toCharArray(),
            arrayOf(certificate)
        )

        // Serialize the KeyStore to a ByteArrayOutputStream
        val outputStream = java.io.ByteArrayOutputStream()
        // The password used here is the one switchToRealm puts into the profile's
        // certificate_password placeholder, so the installer can open this blob.
        keyStore.store(outputStream, keyStorePassword.toCharArray())

        // Encode the PKCS12 KeyStore to Base64 and return as a string
        return Base64.getEncoder().encodeToString(outputStream.toByteArray()) ?: ""
    }

    /**
     * Tries every interface that system_profiler reports as AirPort, even after one fails. The
     * result is false if any join failed, and true if all succeeded or none were found.
     */
    override fun connectToWifi(profileName: String): Boolean {
        val ifaceList = listInterfacesSystemProfiler("AirPort")
        var noErrors = true
        ifaceList.forEach { iface ->
            val connectCmd = listOf(
                "networksetup",
                "-setairportnetwork",
                iface,
                profileName
            )
            val (connectCode, connectOut) = commandExecutor.runUnprivilegedCmd(connectCmd)
            // A non-zero exit code counts as failure, but the loop still goes on to the next
            // interface.
            if (connectCode != 0) {
                log.info("could not connect to ssid $profileName: $connectCode: $connectOut")
                noErrors = false
            }
        }
        return noErrors
    }

    /**
     * Acts on the fixed service name "Wi-Fi" rather than on the discovered interface names, and
     * reports success only on exit code 0.
     */
    override fun switchWifiOnOff(on: Boolean): Boolean {
        val wifiOnOffCmd = mutableListOf(
            "networksetup",
            "-setairportpower",
            "Wi-Fi"
        )
        if (on) wifiOnOffCmd.add("on")
        else wifiOnOffCmd.add("off")
        val (onOffCode, onOffOut) = commandExecutor.runUnprivilegedCmd(
            wifiOnOffCmd
        )
        if (onOffCode != 0) {
            log.error("could not switch Wi-Fi: $onOffCode: $onOffOut")
            return false
        } else {
            log.debug("switch Wi-Fi to ${if (on) "on" else "off"}")
            return true
        }
    }

    /**
     * Each name is passed to networksetup as a network service name. A failed command is only
     * logged and the loop continues, and the method returns true whatever the commands returned.
     */
    override fun switchLanOnOff(interfaces: List<String>, on: Boolean): Boolean {
        interfaces.forEach { iface ->
            val ifconfigCMD = if (on) listOf(
                "networksetup",
                "-setnetworkserviceenabled",
                iface,
                "on"
            ) else listOf(
                "networksetup",
                "-setnetworkserviceenabled",
                iface,
                "off"
            )

            val (onOffCode, onOffOut) = commandExecutor.runUnprivilegedCmd(
                ifconfigCMD
            )
            if (onOffCode != 0) {
                log.error("Failed to switch lan interface $iface: to $on: $onOffOut")
            }
        }
        return true
    }

    /**
     * Has no macOS counterpart here; it returns null, meaning no error, without touching any
     * store.
     */
    override suspend fun installCertificate(
        realm: Realm,
        windowsCertStore: WindowsCertStore
    ): Error? = null

    override suspend fun clearCertificatesFromStore(windowsCertStore: WindowsCertStore): Error? =
        null

    /**
     * Returns no error and no file, so callers get nothing to use on disk.
     */
    override suspend fun storeCertificateToDisk(
        realm: Realm, forCiscoVpn: Boolean
    ): Pair<Error?, CertificateOnDisk?> = Pair(null, null)

    /**
     * Removes a configuration profile. It uses the path of a matching .mobileconfig file under the
     * store home if one exists, and the profile identifier otherwise. Success requires exit code 0
     * and empty output. Output containing OSStatus -128 is reported as a user cancellation, and
     * anything else as a generic failure.
     */
    private fun removeNetworkProfile(profileIdentifier: String): Error? {
        // The privilege check only logs; the removal is attempted either way.
        if (!commandExecutor.isAllowedToRunPrivileged()) {
            log.warn("could not ensure sap privileges: no admin rights")
        }

        var cmdProfile: List<String>

        // For example, the identifier abc resolves to <home>/abc.mobileconfig; when that file
        // exists, removal goes by path.
        val profilesFile = resolveAbsolutePath(AbstractStore.home, "$profileIdentifier.mobileconfig")
        if (profilesFile.exists()) {
            cmdProfile = listOf("/usr/bin/profiles", "remove", "-path", "$profilesFile")
        } else {
            cmdProfile = listOf("/usr/bin/profiles", "remove", "-identifier=$profileIdentifier")
        }

        val (profileCode, profileOutput) = commandExecutor.runUnprivilegedCmd(
            cmdProfile
        )
        // Any text on output is treated as failure even when the exit code is 0.
        if (profileCode == 0 && profileOutput == "") {
            return null
        }
        if (profileOutput.contains("(OSStatus error -128.)")) {
            log.info("profile deletion aborted by user")
            return Error("Profile deletion cancelled by user")
        }

        log.error("could not remove network profile $profileOutput")
        return Error("Failed to remove the configuration profile")
    }

    /**
     * Removes the profile first, then every certificate whose name contains the system UUID or
     * "clientId@". Exit code 44 from `security find-certificate` is treated as not found. A 44 on
     * the UUID search still lets the client-id search run. A missing client id
     * returns an error even though the profile was already removed.
     */
    private suspend fun removeToolboxNetworkProfileAndCertificate(
        profileIdentifier: String
    ): Error? {
        // The profile is removed before the certificates; if that fails, the keychain is left
        // untouched.
        val errRemoveProfile = removeNetworkProfile(profileIdentifier)
        if (errRemoveProfile != null) {
            return Error("Failed to remove network profile $errRemoveProfile")
        }

        var checkExistsOutput: String
        val systemUuid = clientLocalStore.clientLocal.get()?.systemUuid
        // -a lists every certificate whose name contains the term, and -Z prints their hashes,
        // which the SHA-1 pattern below extracts.
        val cmdUuidCheckExists = listOf("security", "find-certificate", "-a", "-c", "$systemUuid", "-Z")
        val (checkUuidExistsCode, checkUuidExistsOutput) = commandExecutor.runUnprivilegedCmd(
            cmdUuidCheckExists
        )
        if (checkUuidExistsCode == 44) {
            log.info("certificate is not in the keychain, ignoring")
        } else if (checkUuidExistsCode != 0) {
            log.error("could not find certificate $checkUuidExistsCode: $checkUuidExistsOutput")
            return Error("Failed to check the existence of certificates with $checkUuidExistsOutput in its name")
        }

        // Output from the not-found case is dropped, so only real listings reach the hash pattern.
        checkExistsOutput = if (checkUuidExistsCode == 44) "" else checkUuidExistsOutput

        val clientId = clientIdStore.clientId.get()?.clientId
        if (clientId != null) {
            val cmdCheckExists = listOf(
                "security",
                "find-certificate",
                "-a",
                "-c",
                "$clientId@", // certificate names containing the client id followed by @
                "-Z"
            )
            val (checkExistsCode, checkClientIdExistsOutput) = commandExecutor.runUnprivilegedCmd(
                cmdCheckExists
            )
            if (checkExistsCode == 44) {
                log.info("certificate is not in the keychain, ignoring")
            } else if (checkExistsCode != 0) {
                log.error("could not find certificate $checkExistsCode: $checkClientIdExistsOutput")
                return Error("Failed to check the existence of certificates with $clientId in its name")
            }
            // Both listings are joined, so one pass below deletes certificates found by either
            // search.
            if (checkExistsCode != 44) checkExistsOutput += checkClientIdExistsOutput

            // With MULTILINE, ^ and $ match at each line, so every "SHA-1 hash: <hex>" line gives
            // one hash. For example, "SHA-1 hash: 0A1B" gives 0A1B.
            val certHashPattern = Regex(
                "^SHA-1\\shash:\\s(?<hash>.+)\$",
                RegexOption.MULTILINE
            )
            val certHashesToDelete = certHashPattern.findAll(checkExistsOutput)

            // Each hash is deleted with its own privileged command and prompt. The first failure
            // returns at once and leaves the remaining certificates in place.
            for (certHashGroup in certHashesToDelete) {
                val certHash = certHashGroup.groups["hash"]?.value

                val cmdRemove =
                    "security delete-certificate -Z $certHash"

                val (removeCode, removeOutput) = commandExecutor.runPrivilegedCmd(
                    cmdRemove,
                    "ETH Toolbox wants to delete the certificate with SHA-1 hash $certHash from the system keychain"
                )
                // As with profile removal, any output counts as failure; output containing (-128)
                // is treated as the user cancelling the prompt.
                if (removeCode != 0 || removeOutput != "") {
                    if (removeOutput.contains("(-128)")) {
                        log.info("user cancelled certificate deletion")
                        return Error("Certificate deletion cancelled by user")
                    }

                    log.error("could not remove certificate $certHash")
                    return Error("Failed to remove the certificate")
                }
            }

            return null
        }
        return Error("no client-id given")
    }

    /**
     * Runs on the IO dispatcher and walks a chain of checks: storage exists, the realm has an
     * entry, the entry has a container, the container has a certificate, and that certificate is
     * ready to use. Each missing link except the storage itself triggers a new certificate order
     * and a re-read of the storage. It returns either an error with an empty list, or null with
     * the eight placeholder pairs.
     */
    private suspend fun ensureCertificateAndGetReplacePair(
        realm: Realm
    ): Pair<Error?, List<Pair<String, String>>> = withContext(Dispatchers.IO) {
        // A random UUID has 36 characters including four hyphens, so removing them leaves a
        // 32-character hex password, new on every call.
        val password = UUID.randomUUID().toString().replace("-", "")
        var certStorage = certificateStorage.certificateContainer.get()

        // Ensure that there's a certificate storage directory
        if (certStorage == null) {
            // A missing storage is not recovered by ordering; the method stops here.
            log.warn("Certificate storage does not exist.")
            return@withContext Pair(
                Error("No certificate storage was found or could be initiated.\n\nPlease check the logs."),
                emptyList()
            )
        }

        // Ensure that there's a certificate container for this realm
        if (!certStorage.containsKey(realm.realm)) {
            log.info("No cert storage for realm ${realm.realm} found, requesting new certificate.")
            // The order's own result is discarded, and the updated state is read back from the
            // storage below.
            val (errorOrder, _) = certificateManager.orderCertificate(realm.realm, realm.pkiOu)
            if (errorOrder != null) {
                return@withContext Pair(
                    Error("No private key was found for this certificate on your machine.\n\nPlease renew this certificate."),
                    emptyList()
                )
            }
            certStorage = certificateStorage.certificateContainer.get()
        }

        // Ensure that there's a certificate container for this realm
        val certContainer = certStorage?.get(realm.realm)
        if (certContainer == null) {
            log.info("No certificate container for realm ${realm.realm} found, requesting new certificate.")
            val (errorOrder, _) = certificateManager.orderCertificate(realm.realm, realm.pkiOu)
            if (errorOrder != null) {
                return@withContext Pair(
                    Error("No certificate container was found or could be created.\n\nPlease renew this certificate."),
                    emptyList()
                )
            }
            certStorage = certificateStorage.certificateContainer.get()
        }

        // Ensure that there's a certificate in the container for this realm
        var certificate = certStorage?.getCertificateByRealm(realm.realm)
        if (certificate == null) {
            log.info("No certificate for realm ${realm.realm} found.")
            val (errorOrder, _) =
                certificateManager.orderCertificate(realm.realm, realm.pkiOu)
            if (errorOrder != null) {
                return@withContext Pair(
                    Error("No certificate for realm ${realm.realm} found.\n\nPlease request a new certificate."),
                    emptyList()
                )
            }
            // After a successful order, the certificate is read again; if it is still absent, the
            // null check below returns an error.
            certificate = certificateStorage.certificateContainer.get()?.getCertificateByRealm(realm.realm)
        }

        if (certificate == null) {
            return@withContext Pair(Error("No certificate was found.\n\nCheck the log"), emptyList())
        }

        // Ensure the certificate
        if (!certificateTools.isCertificateReadyToUse(certificate)) {
            log.info("Certificate is not ready to use, requesting a new")
            var (error, _) = certificateManager.orderCertificate(
                realm.realm,
                realm.pkiOu
            )
            if (error != null) {
                return@withContext Pair(
                    Error("The old certificate is outdated and a new one could not be requested."),
                    emptyList()
                )
            }
            certificate = certificateStorage.certificateContainer.get()?.getCertificateByRealm(realm.realm)
        }

        if (certificate == null) {
            return@withContext Pair(Error("No certificate was found.\n\nCheck the log"), emptyList())
        }

        // Here we should have a certificate

        // Retrieve the private key
        val keyPair = certificateManager.getKeyPairKeystore(realm.realm)
        if (keyPair == null) {
            log.warn("could not get a keypair for realm=${realm.realm}")
            return@withContext Pair(
                Error("No private key was found for this certificate on your machine.\n\nCheck the logs."),
                emptyList()
            )
        }
        // convert cert into pkcs object
        val certObj = certificateTools.getCertificateFromBase64(certificate.content)

        // build base64 converted certificate
        val pkcs12cert = convertToPkcs12Base64(keyPair.decode().private, certObj, password)
        val pairs: List<Pair<String, String>>
        // An empty stored uuid is replaced by a random one, which is then used for both the
        // certificate uuid and the file name placeholder.
        val certUuid = if (certificate.uuid != "") certificate.uuid else {
            UUID.randomUUID().toString()
        }

        // Each pair maps an XML-comment placeholder in the profile text to its value.
        // switchToRealm expects exactly eight pairs and eight replacements, so adding or removing
        // a pair means changing both checks there. The profile uuid is new each time.
        pairs = listOf(
            Pair("<!-- profile_uuid -->", UUID.randomUUID().toString()),
            Pair("<!-- certificate_uuid -->", "$certUuid"),
            Pair("<!-- certificate_name -->", "ETHZ-Certificate_${realm.realm}"),
            Pair("<!-- certificate_filename -->", "${certUuid}.pkcs12"),
            Pair("<!-- certificate_base64 -->", pkcs12cert),
            Pair("<!-- certificate_password -->", password),
            Pair("<!-- realm -->", realm.realm),
            Pair("<!-- common_name -->", certificateTools.getCnFromCert(certObj))
        )


        return@withContext Pair(null, pairs)
    }

    /**
     * Picks the command by OS major version. Versions 26, 15 and 14 open the profiles settings
     * extension URL with the file, and 13 opens the older preference pane. Any other version
     * throws UnsupportedFeatureException, which switchToRealm catches. A missing version returns
     * an error without running anything.
     */
    private suspend fun activateProfileFile(profileFile: File): Error? {
        val version = clientLocalStore.clientLocal.get()?.version
            ?: return Error("Could not get OS version, try again later")
        val command = when (version.major) {
            26, 15, 14 -> listOf(
                "/usr/bin/open",
                "x-apple.systempreferences:com.apple.Profiles-Settings.extension",
                profileFile.path
            )

            13 -> listOf(
                "/usr/bin/open",
                "/System/Library/PreferencePanes/Profiles.prefPane",
                profileFile.path
            )

            else -> throw UnsupportedFeatureException(
                version,
                "Network Profile installation is not yet supported on ${version.os} ${version.text}"
            )
        }

        // Lack of privileges is only logged, because the open command runs unprivileged anyway.
        if (!commandExecutor.isAllowedToRunPrivileged()) {
            log.info("user is not privileged to load a profile, doing it anyways")
        }

        // Only the output is read and the exit code is discarded, so success means empty output.
        val commandResult = commandExecutor.runUnprivilegedCmd(
            command
        ).second
        if (commandResult != "") {
            log.error("could not install network profile: $commandResult")
            return Error("There occurred an error installing the network profile.")
        }
        return null
    }

    /**
     * Removes every installed profile whose identifier matches the toolbox pattern, together with
     * its certificates. It stops at the first failure, leaving later profiles installed.
     */
    private suspend fun clearAllInstalledProfiles(): Error? {
        val profiles = profilesInstalled().filter { containsEthzToolboxProfiles(it) }
        for (profile in profiles) {
            val errRemove = removeToolboxNetworkProfileAndCertificate(profile)
            if (errRemove != null) {
                return Error("Failed to remove existing profile $profile: ${errRemove.message}")
            }
        }
        return null
    }

    /**
     * Order matters: old profiles are cleared first, then the certificate is ensured, the template
     * is written, placeholders are replaced, the file is rewritten and finally opened.
     */
    override suspend fun switchToRealm(
        realm: Realm,
        userNetworkPassword: CharArray?
    ): Error? = withContext(Dispatchers.IO) {
        // clear all existing profiles
        clearAllInstalledProfiles()?.let { return@withContext it }

        // Any error from the certificate step returns before a temporary file is created.
        val (error, mainReplacePairs) = ensureCertificateAndGetReplacePair(realm)
        if (error != null) {
            return@withContext error
        }

        // The realm name is the prefix and "profile" the suffix, with no dot. For realm abc this
        // gives a name such as abc12345profile in the default temp directory.
        val tmpFile = kotlin.io.path.createTempFile(realm.realm, "profile")
        // Recorded so that postSwitchToTasks can delete it. Returns that happen after this line
        // leave the field set until that method runs.
        this@MacOsNetworkManager.tmpProfileFile = tmpFile.toFile()


        // Stops before writing if the certificate step returned fewer or more than the eight
        // expected pairs.
        if (mainReplacePairs.size != 8) {
            log.error("initialize realm files: could not retrieve all replace tuples, skipping")
            return@withContext Error(
                "Install Network profile for Realm ${realm.realm}: could not retrieve all replace tuples"
            )
        }

        var fileContent = ""
        var replaceCount = 0

        // In this Either, the left side carries the written profile text and the right side an
        // error, which is returned unchanged.
        networkTools.writeProfileToFile(realm, tmpFile.toFile()).fold(
            ifLeft = {
                log.info("profile created")
                fileContent = it
            },
            ifRight = {
                return@withContext it
            }
        )

        try {
            for ((replaceTag, replaceValue) in mainReplacePairs) {
                // An empty tag has to be skipped: contains("") is always true, and replace("", v)
                // inserts v between every character, so it would corrupt the profile.
                if (replaceTag == "") {
                    log.warn("empty placeholder in profile, skipping")
                    continue
                }

                // replace substitutes every occurrence, but replaceCount rises once per tag. It
                // therefore counts distinct tags found; a tag that appears twice still adds one.
                if (fileContent.contains(replaceTag)) {
                    fileContent = fileContent.replace(replaceTag, replaceValue)
                    log.debug("replaced tags in: $replaceTag")
                    replaceCount++
                } else {
                    log.warn("placeholder $replaceTag not found in profile")
                }
            }

            // If any of the eight tags is missing from the template, the file is not rewritten and
            // an error is returned.
            if (replaceCount != 8) {
                log.error("Placeholders does not macht: $replaceCount found, 8 were expected.")
                return@withContext Error("Could not add certificate or create profile file.\n\nPlease Check the logs.")
            }

            try {
                // The placeholder-filled text overwrites the template that writeProfileToFile
                // wrote to the same temporary file.
                Files.write(tmpFile, fileContent.toByteArray())
            } catch (e: Exception) {
                log.error("Error writing Network Profile to File: ${e.message}")
                return@withContext Error("Error on creating profile file.\n\nPlease Check the logs.")
            }

            var commandResult = ""

            try {
                // The error message from activateProfileFile becomes commandResult, and null maps
                // to "". The unsupported-OS exception is caught here, before the broader catch
                // below, so it gets its own message.
                commandResult = activateProfileFile(tmpFile.toFile())?.message ?: ""
            } catch (e: UnsupportedFeatureException) {
                log.error("This OS does no support Network Profiles: ${e.version}")
                return@withContext Error("Operating System not supported")
            }

            if (commandResult == "") {
                return@withContext null
            }

            log.error("Error adding Network Profile: $commandResult")
            return@withContext Error("Error while installing the Network Profile.\n\nPlease check the logs")
        } catch (e: Exception) {
            // Any other exception from the replacement or activation steps is logged with its
            // stack trace and turned into a generic error.
            log.error("could not create network profile: ${e.message}", e)
            return@withContext Error("Error on creating Network Profile.\n\nPlease Check the logs.")
        }
    }

    /**
     * Runs after switchToRealm. If a selected profile is wired and Ethernet is present, it
     * disables the Ethernet services, waits five seconds and enables them again. If a selected
     * profile is Wi-Fi and AirPort is present, it joins an SSID. It then deletes the temporary
     * profile file. It returns null when no failures were collected.
     */
    override suspend fun postSwitchToTasks(realm: Realm): Set<FailedPostTasks>? {
        val errors = mutableSetOf<FailedPostTasks>()
        val activeProfiles = realm.networkProfiles.filter { it.selected.value }
        // only disable/enable LAN in case there is a LAN interface present
        if (this.getLanInterfacesPresent()) {
            // only disable/enable LAN in case there is an ethernet profile
            if (activeProfiles.any { p -> p.networkConnection == NetworkConnection.WIRED }
            ) {
                // The Ethernet service names are looked up again here with a fresh system_profiler
                // run.
                val lanInterfaces = listInterfacesSystemProfiler(
                    "Ethernet"
                )
                if (!this.switchLanOnOff(lanInterfaces, false)) {
                    log.warn("Auto-stop of LAN interfaces failed. Please restart them manually")
                }

                // NonCancellable keeps delay from throwing on cancellation, so services disabled
                // above are always switched back on.
                withContext(NonCancellable) {
                    // wait before re-enabling the LAN interfaces
                    delay(5000)

                    // re-enable on cancel/completion
                    if (!this@MacOsNetworkManager.switchLanOnOff(lanInterfaces, true)) {
                        log.warn("Auto-start of LAN interfaces failed. Please restart them manually")
                    }
                }
            }
        }
        // only try to connect when there is a WLan
        if (this.getWlanInterfacesPresent()) {
            if (activeProfiles.any { p -> p.networkConnection == NetworkConnection.WIFI }) {
                // Precedence is eth-6, then eth-5, then eth. For example, selected SSIDs x-eth-5
                // and eth-6-a give eth-6, because substring matches are checked in that order.
                val ssid = when {
                    activeProfiles.any { p -> p.ssids.any { s -> s.ssid.contains("eth-6") } } ->
                        "eth-6"

                    activeProfiles.any { p -> p.ssids.any { s -> s.ssid.contains("eth-5") } } ->
                        "eth-5"

                    else -> "eth"
                }
                // A failed join is only logged; it does not add to the returned failure set.
                if (!this@MacOsNetworkManager.connectToWifi(ssid)) {
                    log.warn("could not connect to wifi $ssid")
                }
            }
        }

        // Deletion failure is only logged. The field is cleared either way, so a second call does
        // not retry the deletion.
        tmpProfileFile?.let { tpf ->
            val deleteSuccess = tpf.delete()
            if (!deleteSuccess) {
                log.error("could not delete temporary file ${tpf.path}")
            }
            tmpProfileFile = null
        }

        return if (errors.isNotEmpty()) errors else null
    }

    /**
     * Holds the path created by switchToRealm between that call and postSwitchToTasks.
     */
    private var tmpProfileFile: File? = null

    /**
     * Reads the JSON output of system_profiler as plain text. It needs a "_name" line followed
     * directly by a line whose "hardware" value equals the filter. For example, "_name" : "Wi-Fi",
     * followed by "hardware" : "AirPort" yields Wi-Fi for the filter AirPort. A non-zero exit code
     * gives an empty list.
     */
    private fun listInterfacesSystemProfiler(
        filterHwType: String
    ): List<String> {
        val listIfaceCmd = listOf(
            "system_profiler",
            "SPNetworkDataType",
            "-detailLevel",
            "mini",
            "-json"
        )
        val (listCode, interfacesOutput) = commandExecutor.runUnprivilegedCmd(
            listIfaceCmd
        )
        if (listCode != 0) {
            log.error("could not get interfaces from system_profiler")
            return emptyList()
        }
        val retVal = mutableListOf<String>()
        // Exactly one whitespace character must surround each colon, so output spaced differently
        // yields no matches.
        val interfacePattern = Regex(
            "\"_name\"\\s:\\s\"(?<name>.+)\".*\\n.*\"hardware\"\\s:\\s\"(?<hwtype>\\S+)\"",
            RegexOption.MULTILINE
        )

        // The hwtype group is required by the pattern, so every match has it and the non-null
        // assertion holds.
        interfacePattern.findAll(interfacesOutput)
            .filter { m -> m.groups["hwtype"]!!.value == filterHwType }
            .forEach { m -> m.groups["name"]?.let { retVal.add(it.value) } }
        return retVal
    }

    /**
     * Uses the JDK interface list and keeps only interfaces that have a hardware address and are
     * neither virtual nor loopback. For example, lo0 is dropped as loopback.
     */
    override fun getInterfaces(): List<Interface> {
        val interfaces = NetworkInterface.getNetworkInterfaces()
        return Collections.list(interfaces)
            .filter { iface -> iface.hardwareAddress != null && iface.isVirtual.not() && iface.isLoopback.not() }
            .map {
                Interface(
                    it.name,
                    it.hardwareAddress,
                    Collections.list(it.inetAddresses),
                    it.isUp
                )
            }
    }

    /**
     * Each call runs system_profiler again; true if at least one Ethernet entry is found.
     */
    override fun getLanInterfacesPresent(): Boolean {
        return listInterfacesSystemProfiler("Ethernet").isNotEmpty()
    }

    /**
     * Same as the LAN check, for entries with hardware type AirPort.
     */
    override fun getWlanInterfacesPresent(): Boolean {
        return listInterfacesSystemProfiler("AirPort").isNotEmpty()
    }

    /**
     * The exit code is ignored; identifiers are taken from lines shaped like "user[1] attribute:
     * profileIdentifier: a.b.c", which gives a.b.c. Output without such lines gives an empty list.
     */
    override suspend fun profilesInstalled(): List<String> {
        val cmdProfiles = listOf(
            "/bin/sh",
            "-c",
            "/usr/bin/profiles list"
        )

        val (_, resProfiles) = commandExecutor.runUnprivilegedCmd(
            cmdProfiles
        )
        val profilesPattern = Regex(
            "^(?<username>\\S+)\\[\\d+]\\sattribute:\\sprofileIdentifier:\\s(?<identifier>\\S+)\$",
            RegexOption.MULTILINE
        )

        return profilesPattern.findAll(resProfiles).map { m -> m.groups["identifier"]?.value.toString() }
            .toList()
    }

    /**
     * Keeps only identifiers that match the toolbox profile pattern used by
     * clearAllInstalledProfiles.
     */
    override suspend fun findInstalledEthzToolboxProfiles(): List<String> {
        val profilesInstalled = profilesInstalled()
        val retVal = profilesInstalled.filter { containsEthzToolboxProfiles(it) }
        return retVal
    }

    /**
     * The identifiers are joined with newlines so that the MULTILINE pattern tests each one from
     * its start, and each whole identifier with the given prefix is returned. If none match, the
     * result is empty.
     */
    override suspend fun findInstalledCatEduraomProfiles(): List<String> {
        val catEduroamIdentifier = Regex(
            "^org\\.1x-config\\.eduroam\\.ch.*$",
            RegexOption.MULTILINE
        ).findAll(
            profilesInstalled().joinToString(separator = "\n")
        )
        if (!catEduroamIdentifier.any()) {
            log.info("not found a CAT Eduroam profile")
            return emptyList()
        }

        return catEduroamIdentifier.map { it.value }.toList()
    }

    /**
     * A null name returns an error without running any command; otherwise removal goes through
     * removeNetworkProfile, preferring a matching .mobileconfig path.
     */
    override suspend fun removeCatEduroamProfile(name: String?): Error? {
        return name.let {
            removeNetworkProfile(it ?: return Error("no profile identifier given"))
        }
    }

    /**
     * Returns the first non-empty realm that the network tools map from an installed toolbox
     * profile. An empty string counts as no realm, and null means no profile mapped to one.
     */
    override suspend fun realmInstalled(): String? {
        val profiles = findInstalledEthzToolboxProfiles()

        return profiles.firstNotNullOfOrNull {
            networkTools.getRealmByProfile(it).let { realm ->
                if (realm != "") return@firstNotNullOfOrNull realm else return@firstNotNullOfOrNull null
            }
        }
    }

    /**
     * Looks up one PEM certificate whose name contains the system UUID; -p without -a prints only
     * the first match. On exit code 44 it retries with the client id, here without the trailing @
     * used by the removal search. Every failure path returns an empty list.
     */
    override suspend fun certsInstalled(): List<SystemStoreCert>? {
        val cmdUuid =
            listOf(
                "security",
                "find-certificate",
                "-c",
                "${clientLocalStore.clientLocal.get()?.systemUuid}",
                "-p"
            )
        var (cmd1Code, cmd1Output) = commandExecutor.runUnprivilegedCmd(cmdUuid)

        val certificateStream: InputStream?
        if (cmd1Code == 44) {
            log.debug("no certificate found for uuid ${device.uuid}")
            val clientId = clientIdStore.clientId.get()?.clientId ?: return emptyList()
            val cmdClientId =
                listOf("security", "find-certificate", "-c", "$clientId", "-p")
            val (cmd2Code, cmdOutput2) = commandExecutor.runUnprivilegedCmd(
                cmdClientId
            )
            if (cmd2Code == 44) {
                log.debug("no certificate found for client-id $clientId")
                certificateStream = null
            } else if (cmd2Code != 0) {
                log.error("command 1 was unsuccessful: $cmd2Code, $cmdOutput2")
                return emptyList()
            } else {
                certificateStream = cmdOutput2.byteInputStream()
            }
        } else if (cmd1Code != 0) {
            log.error("command 2 was unsuccessful: $cmd1Code, $cmd1Output")
            return emptyList()
        } else {
            certificateStream = cmd1Output.byteInputStream()
        }

        if (certificateStream == null) {
            log.info("no certificate found for uuid or clientId")
            return emptyList()
        }

        // generateCertificate reads the first certificate from the PEM text; parse errors are
        // logged and give an empty list.
        val factory = CertificateFactory.getInstance("X.509")
        val certificate: X509Certificate
        try {
            certificate =
                factory.generateCertificate(certificateStream) as X509Certificate
        } catch (e: Exception) {
            log.error("could not read certificate: ${e.message}")
            return emptyList()
        }
        // The result has at most one entry: issuer CN, issuer O, no value for the third field,
        // subject CN, OU and the formatted serial.
        return listOf(
            SystemStoreCert(
                certificateTools.getIssuingCnFromCert(certificate),
                certificateTools.getIssuingOFromCert(certificate),
                null,
                certificateTools.getCnFromCert(certificate),
                certificateTools.getOuFromCert(certificate),
                certificateTools.getSerialFormattedFromCert(certificate)
            )

        )
    }

    override suspend fun ensureEthzRootCertificate(): Error? {
        // TODO implement
        return null
    }

    /**
     * Matches anywhere in the string, with at least one character between the prefix and the
     * suffix. For example, ch.ethz.toolbox.a.profile matches, and so does
     * x.ch.ethz.toolbox.a.profile.y.
     */
    private fun containsEthzToolboxProfiles(it: String): Boolean {
        return Regex("ch\\.ethz\\.toolbox\\..+\\.profile").containsMatchIn(it)
    }
}
