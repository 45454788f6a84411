/*
 * Connects Linux machines to the VPN through the Cisco Secure Client command-line binary at a
 * fixed install path. Steps that need root, installing the client and writing profile XML, go
 * through the privileged helper. Downloading, profile content, connecting, disconnecting and state
 * queries go to AllVpnClient, which gets the binary path on each call. connect runs the main
 * sequence: install the client if missing, then for certificate-authenticated configs install the
 * profile and write the realm's certificate to disk, then hand off.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.linux.LinuxPrivilegedHelperClient
import ch.ethz.toolbox.realm.RealmStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LinuxVpnClient(
    private val privilegedHelperClient: LinuxPrivilegedHelperClient,
    private val allVpnClient: AllVpnClient,
    private val realmStore: RealmStore,
    private val networkManager: NetworkManager,
) : VpnClient {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Both the installation check and every AllVpnClient call use this path, so changing it
     * affects all of them.
     */
    private val ciscoBinaryPath: String = "/opt/cisco/secureclient/bin/vpn"

    /**
     * For example, tungroup "staff" gives /opt/cisco/secureclient/vpn/profile/staff.xml. The path
     * is only used to check the file; the helper receives the tungroup, not this path.
     */
    private fun profileFile(tungroup: String): File {
        return File("/opt/cisco/secureclient/vpn/profile/" + "$tungroup.xml")
    }

    /**
     * Installs the VPN profile via the privileged helper.
     */
    private suspend fun ensureVpnProfile(connectionParams: VpnConnectionParams): Error? {
        val tungroup = connectionParams.tungroup
        val dstFile = profileFile(tungroup)
        // This is computed before the existence check, so AllVpnClient is consulted even when the
        // file is absent.
        val profileFileNeedsUpdate = allVpnClient.profileFileNeedsUpdate(dstFile, connectionParams)

        // only install if the file does not exist or needs an update
        if (dstFile.exists() && !profileFileNeedsUpdate) {
            log.debug("VPN profile already exists: {} Not overwriting", dstFile)
            return null
        }

        val sourceXml = allVpnClient.getXmlConfig(tungroup)
            ?: return Error("got no xmlconfig from getXmlConfig")

        try {
            privilegedHelperClient.installVpnProfile(tungroup, sourceXml)
            return null
        } catch (e: Exception) {
            log.error("Error while installing VPN profile via privileged helper", e)
            return Error("failed to install vpn profile to $dstFile: ${e.message}")
        }
    }

    private fun isCiscoSecureClientInstalled(): Boolean {
        return File(ciscoBinaryPath).exists()
    }

    override suspend fun installCiscoSecureClient(status: MutableState<String>): Boolean {
        // Runs on the IO dispatcher because both the download and the install block. Each outcome
        // leaves a matching message in status.
        return withContext(Dispatchers.IO) {
            // download the installer (unprivileged)
            val installer = allVpnClient.downloadCiscoSecureClient(status)
            if (installer == null) {
                status.value = "Failed to download Cisco Secure Client"
                return@withContext false
            }

            status.value = "Installing"

            // privileged helper installs the downloaded installer
            try {
                privilegedHelperClient.installCiscoSecureClient(installer)
            } catch (e: Exception) {
                status.value = "Failed to install Cisco Secure Client"
                log.error("Failed to install Cisco Secure Client: ${e.message}")
                return@withContext false
            }

            status.value = "Successfully installed"
            true
        }
    }

    override suspend fun connect(connectionParams: VpnConnectionParams, status: MutableState<String>, temporaryPassword: CharArray?, secondPassword: CharArray?): Boolean {
        // Step 1: Ensure Cisco Secure Client is installed. If not, install it
        if(!isCiscoSecureClientInstalled()) {
            // On failure this overwrites the status message that installCiscoSecureClient already
            // set.
            val installCisco = installCiscoSecureClient(status)
            if(!installCisco) {
                status.value = "Failed to install Cisco Secure Client."
                log.error("Failed to install Cisco Secure Client")
                return false
            }
        }

        // Step 1.5: If the vpn config is for certificate authentication,
        //  get a certificate and save it to disk where the vpn can access it
        var certOnDisk: CertificateOnDisk? = null
        // Only certificate-authenticated configs install a profile here; other configs reach
        // AllVpnClient.connect with certOnDisk still null.
        if (connectionParams.isCertificateAuthenticated()) {
            val errVpnProfile = ensureVpnProfile(connectionParams)
            if (errVpnProfile != null) {
                status.value = "Could not get a VPN configuration"
                log.error("Failed to connect to VPN: $errVpnProfile")
                return false
            }

            // store the certificate on disk, because needed for certificate authentication
            val realm = realmStore.getRealmByName(connectionParams.realm) ?: run {
                log.error("Failed to get Realm")
                return false
            }
            // The certificate is written as a CertificateOnDisk that is passed on, so the VPN
            // process can read it from its path.
            val (certErr, newCertOnDisk) = networkManager.storeCertificateToDisk(realm, true)
            certOnDisk = newCertOnDisk
            if(certErr != null) {
                log.error("could not save certificate to disk: $certErr", certErr)
                return false
            }
            log.info("got the certificate for vpn on disk: ${certOnDisk?.certPath}")
        }

        // Step 2: Start the connection process
        return allVpnClient.connect(connectionParams, status, ciscoBinaryPath, temporaryPassword, secondPassword, certOnDisk)
    }

    override suspend fun disconnect(): Boolean {
        // Delegates without checking whether the client is installed.
        return allVpnClient.disconnect(ciscoBinaryPath)
    }

    override fun getState(): VpnState {
        // A missing binary gives UNKNOWN without calling AllVpnClient, since there is no binary to
        // query.
        if (!File(ciscoBinaryPath).exists()) {
            log.info("cisco secure client is not installed")
            return VpnState.UNKNOWN
        }
        return allVpnClient.getVpnState(ciscoBinaryPath)
    }
}
