/*
 * Connects and disconnects VPN sessions on Windows through the Cisco Secure Client command-line
 * tool. Protocol work goes to AllVpnClient, and steps that need elevation go to
 * WindowsPrivilegedHelperClient. connect first makes sure the client binary is present,
 * downloading and installing it if not. For certificate-authenticated connections it then writes
 * the tunnel-group profile and swaps the realm's certificate into the current user's store. Only
 * after that does it hand off to AllVpnClient. connect, disconnect and getState all pass
 * ciscoBinaryPath along.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.win.WindowsCertStore
import ch.ethz.toolbox.device.win.WindowsPrivilegedHelperClient
import ch.ethz.toolbox.realm.RealmStore
import com.sun.jna.Platform
import java.io.File
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WindowsVpnClient(
    private val allVpnClient: AllVpnClient,
    private val privilegedHelperClient: WindowsPrivilegedHelperClient,
    private val realmStore: RealmStore,
    private val networkManager: NetworkManager,
) : VpnClient {

    private val log: Logger = LoggerFactory.getLogger(javaClass)
    /**
     * The path depends on CPU architecture: ARM machines look under Program Files, all others
     * under Program Files (x86).
     */
    private val ciscoBinaryPath = if (Platform.isARM()) {
        "c:\\Program Files\\Cisco\\Cisco Secure Client\\vpncli.exe"
    } else {
        "c:\\Program Files (x86)\\Cisco\\Cisco Secure Client\\vpncli.exe"
    }

    /**
     * One profile per tunnel group, named after it; for example, tungroup "staff" maps to
     * ...\VPN\Profile\staff.xml.
     */
    private fun profileFile(tungroup: String): File = File(
        "C:\\ProgramData\\Cisco\\Cisco Secure Client\\VPN\\Profile\\$tungroup.xml"
    )

    /**
     * Returns null on success, or an Error naming the step that failed. The realm must already be
     * in RealmStore, including when the store's list is null. The store is cleared before the
     * certificate is installed, so a failed clear returns before any installation is attempted.
     */
    private suspend fun ensureCertificate(realmName: String): Error? {
        // get realm object by name from store
        val realm = realmStore.realms.get()?.firstOrNull { it.realm == realmName }
        if (realm == null) {
            return Error("No realm object found for realm $realmName")
        }
        val store = WindowsCertStore.USER
        networkManager.clearCertificatesFromStore(store)?.let {
            return Error(it)
        }
        return networkManager.installCertificate(realm, store)
    }

    private suspend fun ensureVpnProfile(connectionParams: VpnConnectionParams): Error? {
        val tungroup = connectionParams.tungroup
        val dstFile = profileFile(tungroup)
        val needs = allVpnClient.profileFileNeedsUpdate(dstFile, connectionParams)
        // The profile is left alone only when it exists and AllVpnClient reports it current. A
        // missing file is always written, even if the update check says no.
        if (dstFile.exists() && !needs) {
            log.debug("VPN profile already exists: {} Not overwriting", dstFile)
            return null
        }
        val xmlConfig = allVpnClient.getXmlConfig(tungroup)
            ?: return Error("got no xmlconfig from getXmlConfig")

        // Exceptions from the privileged helper are logged and turned into an Error, so callers
        // only ever see null or an Error.
        try {
            privilegedHelperClient.installVpnProfile(tungroup, xmlConfig)
        } catch (e: Exception) {
            log.error("Error while installing VPN profile for $tungroup", e)
            return Error("Failed to install VPN profile for $tungroup")
        }
        return null
    }

    private fun isCiscoSecureClientInstalled(): Boolean {
        val ciscoBinary = File(ciscoBinaryPath)
        return ciscoBinary.exists()
    }

    override suspend fun installCiscoSecureClient(status: MutableState<String>): Boolean {
        val installFile = allVpnClient.downloadCiscoSecureClient(status)
        if (installFile == null) {
            status.value = "Failed to download Cisco Secure Client"
            return false
        }
        try {
            privilegedHelperClient.installCiscoSecureClient(installFile)
        } catch (e: Exception) {
            status.value = "Failed to install Cisco Secure Client"
            log.error("Failed to install Cisco Secure Client", e)
            return false
        }

        // now loop and check if the installation was successful and return
        val timeout = 30000
        val startTime = System.currentTimeMillis()
        // The presence check runs before the timeout test, once per second. A binary found on a
        // late pass still counts, but once more than 30000 ms have passed (for example 30001)
        // without it, the method returns false.
        while (true) {
            if (isCiscoSecureClientInstalled()) {
                status.value = "Finished"
                log.info("Cisco client is installed")
                break
            }
            if (System.currentTimeMillis() - startTime > timeout) {
                log.info("timeout for cisco installation reached (${timeout}ms)")
                status.value = "Timeout reached"
                return false
            }
            delay(1.seconds)
        }
        log.info("installation of cisco successful")
        return true
    }

    override suspend fun connect(
        connectionParams: VpnConnectionParams,
        status: MutableState<String>,
        temporaryPassword: CharArray?,
        secondPassword: CharArray?
    ): Boolean {
        // check that the file exists. if not, install it.
        if (!isCiscoSecureClientInstalled()) {
            // A failed install aborts connect, and status keeps the install step's message.
            val installCisco = installCiscoSecureClient(status)
            if (!installCisco) {
                log.error("Failed to install Cisco Secure Client")
                return false
            }
        }

        // Connections without certificate authentication skip the profile and certificate steps
        // and go straight to the connect call.
        if (connectionParams.isCertificateAuthenticated) {
            // 1. create profile

            ensureVpnProfile(connectionParams).let {
                if (it != null) {
                    status.value = "Could not get a VPN configuration"
                    log.error("Failed to connect to VPN: $it")
                    return false
                }
            }

            // 2. replace the certificates in the Current User store with the one for our realm
            status.value = "Accessing certificate"
            val realm = connectionParams.realm
            // The realm name from the parameters selects which RealmStore entry's certificate is
            // installed.
            val err = ensureCertificate(realm)
            if (err != null) {
                status.value = "Unable to import certificate into CurrentUser store"
                log.error("Failed to import certificate: $err")
                return false
            }
        }

        // 3. do the connection
        return allVpnClient.connect(
            connectionParams,
            status,
            ciscoBinaryPath,
            temporaryPassword,
            secondPassword
        )
    }

    override suspend fun disconnect(): Boolean {
        return allVpnClient.disconnect(ciscoBinaryPath)
    }

    /**
     * Unlike connect, this never installs anything. A missing binary reports UNKNOWN instead of
     * asking AllVpnClient.
     */
    override fun getState(): VpnState {
        val ciscoBinary = File(ciscoBinaryPath)
        if (!ciscoBinary.exists()) {
            log.info("cisco secure client is not installed")
            return VpnState.UNKNOWN
        }
        return allVpnClient.getVpnState(ciscoBinaryPath)
    }
}
