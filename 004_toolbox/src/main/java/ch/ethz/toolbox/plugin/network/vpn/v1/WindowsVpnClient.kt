/*
 * Prepares the Cisco Secure Client on Windows and then passes the actual VPN work to AllVpnClient.
 * connect installs the client when its vpncli binary is missing and writes the tungroup's XML
 * profile through a privileged copy. For certificate-authenticated connections it also replaces
 * the user certificates with the realm's certificate, and only then hands ciscoBinaryPath to
 * AllVpnClient. disconnect and state pass the same path through, and state reports UNKNOWN while
 * the binary is absent. The helper steps return Error values, which connect turns into status text
 * and false.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.win.WindowsCertStore
import ch.ethz.toolbox.realm.RealmStore

import com.sun.jna.Platform

import kotlinx.coroutines.delay

import java.io.File
import java.nio.file.Files

import org.slf4j.LoggerFactory

class WindowsVpnClient(
    private val allVpnClient: AllVpnClient,
    private val commandExecutor: CommandExecutor,
    private val realmStore: RealmStore,
    private val networkManager: NetworkManager
) : VpnClient {

    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * The path follows the JNA-reported architecture: on ARM it is under Program Files, otherwise
     * under Program Files (x86). Every install check, state query and AllVpnClient call uses this
     * path.
     */
    private val ciscoBinaryPath = if (Platform.isARM()) {
        "c:\\Program Files\\Cisco\\Cisco Secure Client\\vpncli.exe"
    } else {
        "c:\\Program Files (x86)\\Cisco\\Cisco Secure Client\\vpncli.exe"
    }

    /**
     * Checks the tungroup before it becomes part of a file path and a shell command. It rejects
     * empty names, "." and "..", control characters below space, and any of <>:"/\|?*%. For
     * example, "staff-net" passes, while "a/b" and "x%PATH%" fail.
     */
    private fun isValidProfileName(tungroup: String): Boolean {
        if (tungroup.isEmpty() || tungroup == "." || tungroup == "..") {
            return false
        }
        return tungroup.none { it < ' ' || it in "<>:\"/\\|?*%" }
    }

    private fun profileFile(tungroup: String): File {
        return File("C:\\ProgramData\\Cisco\\Cisco Secure Client\\VPN\\Profile\\$tungroup.xml")
    }

    /**
     * Clears the USER store before installing the realm's certificate, so a failed clear stops
     * before any install. An unknown realm name or a null realms list yields an Error.
     */
    private suspend fun ensureCertificate(realmName: String): Error? {
        val realm = realmStore.realms.get()?.find {
            it.realm == realmName
        } ?: return Error("No realm object found for realm $realmName")
        val err = networkManager.clearCertificatesFromStore(WindowsCertStore.USER)
        if (err != null) {
            return Error(err)
        }
        return networkManager.installCertificate(realm, WindowsCertStore.USER)
    }

    private suspend fun ensureVpnProfile(connectionParams: VpnConnectionParams): Error? {
        val tungroup = connectionParams.tungroup
        if (!isValidProfileName(tungroup)) {
            return Error("invalid vpn profile name: $tungroup")
        }
        val dstFile = profileFile(tungroup)
        // The existing file is kept only when it exists and AllVpnClient reports that it needs no
        // update; otherwise it is regenerated.
        val profileFileNeedsUpdate = allVpnClient.profileFileNeedsUpdate(dstFile, connectionParams)

        if (dstFile.exists() && !profileFileNeedsUpdate) {
            log.debug("VPN profile already exists: {} Not overwriting", dstFile)
            return null
        }

        // use temporary file
        val tempOutput = Files.createTempFile(null, ".xml").toFile()
        val sourceXml = allVpnClient.getXmlConfig(tungroup)
            ?: return Error("got no xmlconfig from getXmlConfig").also { tempOutput.delete() }
        try {
            tempOutput.bufferedWriter().use {
                it.write(sourceXml)
            }
            // The && makes icacls run only after a successful copy; it grants read access on the
            // installed profile.
            val cmd = "copy \"${tempOutput.path}\" \"${dstFile}\" && icacls \"${dstFile}\" /grant *S-1-1-0:(R)"
            val (cpErr, cpOut) = commandExecutor.runPrivilegedCmd(
                cmd,
                "Allow Toolbox to install the vpn profile for $tungroup"
            )
            // A non-zero exit code from the chained command becomes an Error that carries the
            // command output.
            return if (cpErr != 0) {
                Error("failed to copy vpn profile to $dstFile: $cpErr: $cpOut")
            } else {
                null
            }
        } catch (e: Exception) {
            log.error("Error while reading / writing VPN profile", e)
            return Error("Failed to read from write to $dstFile")
        } finally {
            tempOutput.delete()
        }
    }

    private fun isCiscoSecureClientInstalled(): Boolean {
        return File(ciscoBinaryPath).exists()
    }

    override suspend fun installCiscoSecureClient(status: MutableState<String>): Boolean {
        val installFile = allVpnClient.downloadCiscoSecureClient(status)
        if (installFile == null) {
            status.value = "Failed to download Cisco Secure Client"
            return false
        }
        // /qn runs msiexec without UI, so the loop below polls for the binary to detect
        // completion.
        val command = "msiexec.exe /i \"$installFile\" /qn"
        val prompt = "Install the Cisco Secure Client"
        // Run the installer
        val (installCode, installOut) = commandExecutor.runPrivilegedCmd(command, prompt)
        if (installCode != 0) {
            status.value = "Failed to install Cisco Secure Client"
            log.error("Failed to install code $installCode: $installOut")
            return false
        }
        // Poll every second with a timeout of 30 seconds
        val timeout = 30_000
        val startTime = System.currentTimeMillis()
        // The binary's presence, not the installer exit code alone, counts as success. With 1 s
        // delays and a strict comparison against 30 000 ms, about 31 checks run before the
        // timeout.
        while (true) {
            if (isCiscoSecureClientInstalled()) {
                status.value = "Finished"
                log.info("Cisco client is installed")
                log.info("installation of cisco successful")
                return true
            }
            if (System.currentTimeMillis() - startTime > timeout) {
                log.info("timeout for cisco installation reached (${timeout}ms)")
                status.value = "Timeout reached"
                return false
            }
            delay(1_000)
        }
    }

    override suspend fun connect(
        connectionParams: VpnConnectionParams, status: MutableState<String>, temporaryPassword: CharArray?,
        temporaryOtp: String?
    ): Boolean {
        // Steps run in order: install, profile, certificate. Any failure returns false before
        // AllVpnClient.connect is reached.
        if (!isCiscoSecureClientInstalled()) {
            val installCisco = installCiscoSecureClient(status)
            if (!installCisco) {
                log.error("Failed to install Cisco Secure Client")
                return false
            }
        }
        val errVpnProfile = ensureVpnProfile(connectionParams)
        if (errVpnProfile != null) {
            status.value = "Could not get a VPN configuration"
            log.error("Failed to connect to VPN: $errVpnProfile")
            return false
        }
        if (connectionParams.isCertificateAuthenticated) {
            status.value = "Accessing certificate"
            val realm = connectionParams.realm
            val errCertificate = ensureCertificate(realm)
            if (errCertificate != null) {
                status.value = "Unable to import certificate into CurrentUser store"
                log.error("Failed to import certificate: $errCertificate")
                return false
            }
        }
        return allVpnClient.connect(connectionParams, status, ciscoBinaryPath, temporaryPassword, temporaryOtp)
    }

    override suspend fun disconnect(): Boolean {
        return allVpnClient.disconnect(ciscoBinaryPath)
    }

    override val state: VpnState
        get() {
            if (!File(ciscoBinaryPath).exists()) {
                log.info("cisco secure client is not installed")
                return VpnState.UNKNOWN
            }
            return allVpnClient.getVpnState(ciscoBinaryPath)
        }
}
