/*
 * Connects, disconnects and checks the VPN on Linux by driving the Cisco Secure Client
 * command-line binary at a fixed path, with AllVpnClient handling the session itself. connect
 * installs the client first if the binary is missing. For certificate-authenticated realms it then
 * writes the realm certificate to disk; otherwise it installs the tunnel-group profile XML into
 * the system profile directory through privileged shell commands. It then passes the binary path
 * and any certificate to AllVpnClient.connect. Every shell argument is single-quoted before it
 * reaches CommandExecutor.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.realm.RealmStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.nio.file.Files

class LinuxVpnClient(
  private val commandExecutor: CommandExecutor,
  private val allVpnClient: AllVpnClient,
  private val realmStore: RealmStore,
  private val networkManager: NetworkManager
) : VpnClient {
  private val log: Logger = LoggerFactory.getLogger(javaClass)
  /**
   * Whether this path exists serves as the install check, and it is passed to AllVpnClient for
   * connect, disconnect and state queries.
   */
  private val ciscoBinaryPath = "/opt/cisco/secureclient/bin/vpn"

  private val profileDir = File("/opt/cisco/secureclient/vpn/profile")

  private fun profileFile(tungroup: String): File =
    File(profileDir, "$tungroup.xml")

  /**
   * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
   * quote, reopen), so a'b becomes 'a'\''b' and the shell reads it as one literal argument.
   */
  private fun shellQuote(value: String): String =
    "'" + value.replace("'", "'\\''") + "'"

  /**
   * Ensures the VPN profile XML file is up-to-date
   * Returns `null` if the profile file is already up-to-date or was written successfully
   * Overwrites the profile file if it already exists but is out-dated
   * Writes the profile file if it doesn't exist
   */
  private suspend fun ensureVpnProfile(connectionParams: VpnConnectionParams): Error? {
    val tungroup = connectionParams.tungroup
    val dstFile = profileFile(tungroup)

    // Rejects a tungroup that would leave the profile directory: "../x" normalizes to a parent of
    // /opt/cisco/secureclient/vpn, and "a/b" to profile/a, and both differ from the profile
    // directory.
    if (dstFile.toPath().normalize().parent != profileDir.toPath().normalize()) {
      return Error("invalid tungroup for vpn profile: $tungroup")
    }

    val profileFileNeedsUpdate = allVpnClient.profileFileNeedsUpdate(dstFile, connectionParams)

    if (dstFile.exists() && !profileFileNeedsUpdate) {
      log.debug("VPN profile already exists: {} Not overwriting", dstFile)
      return null
    }

    // The profile file does not exist yet or is outdated
    val tempOutput = Files.createTempFile(null, ".xml").toFile()
    val sourceXml =
      allVpnClient.getXmlConfig(tungroup)
        ?: return Error("got no xmlconfig from getXmlConfig").also { tempOutput.delete() }

    try {
      tempOutput.bufferedWriter().use { it.write(sourceXml) }
      val cmd = listOf(
        "cp ${shellQuote(tempOutput.path)} ${shellQuote(dstFile.path)}",
        "chmod a+r ${shellQuote(dstFile.path)}"
      )
      // Both commands go out in one privileged request with a single prompt; a nonzero exit code
      // aborts with the command output in the error.
      val (cpErr, cpOut) = commandExecutor.runPrivilegedCmdsCondensed(
        cmd,
        "Allow Toolbox to install the vpn profile for $tungroup"
      )
      if (cpErr != 0) {
        return Error("failed to copy vpn profile to $dstFile: $cpErr: $cpOut")
      }
    } catch (e: Exception) {
      log.error("Error while reading / writing VPN profile", e)
      return Error("Failed to read from write to $dstFile")
    } finally {
      tempOutput.delete()
    }

    return null
  }

  /**
   * returns true if the secure client is already installed
   */
  private fun isCiscoSecureClientInstalled(): Boolean =
    File(ciscoBinaryPath).exists()

  /**
   * returns true if the secure client could be installed
   */
  override suspend fun installCiscoSecureClient(status: MutableState<String>): Boolean {
    // Download and install block, so they run on the IO dispatcher while status carries progress
    // text for the UI.
    return withContext(Dispatchers.IO) {
      val installer = allVpnClient.downloadCiscoSecureClient(status)

      if (installer == null) {
        status.value = "Failed to download Cisco Secure Client"
        return@withContext false
      }

      // The result of setExecutable is ignored; the installer is started through bash either way.
      File(installer).setExecutable(true)

      status.value = "Installing"

      val cmd = "bash ${shellQuote(installer.toString())}"

      val (installCode, installOut) =
        commandExecutor.runPrivilegedCmd(cmd, "Install Cisco Secure Client")
      if (installCode != 0) {
        status.value = "Failed to install Cisco Secure Client"
        log.error("Failed to install Cisco Secure Client, $installCode: $installOut")
        return@withContext false
      }

      status.value = "Successfully installed"

      return@withContext true
    }
  }

  override suspend fun connect(
    connectionParams: VpnConnectionParams,
    status: MutableState<String>,
    temporaryPassword: CharArray?,
    temporaryOtp: String?
  ): Boolean {
    if (!isCiscoSecureClientInstalled()) {
      val installCisco = installCiscoSecureClient(status)
      if (!installCisco) {
        status.value = "Failed to install Cisco Secure Client."
        log.error("Failed to install Cisco Secure Client")
        return false
      }
    }

    var certOnDisk: CertificateOnDisk? = null

    // Only one branch runs: with certificate authentication no profile is written, and otherwise
    // certOnDisk stays null when passed to AllVpnClient.connect.
    if (connectionParams.isCertificateAuthenticated) {
      val realm = realmStore.getRealmByName(connectionParams.realm)
      if (realm == null) {
        log.error("Failed to get Realm")
        return false
      }

      val (certErr, newCertOnDisk) = networkManager.storeCertificateToDisk(realm, true)
      if (certErr != null) {
        log.error("could not save certificate to disk: $certErr", certErr)
        return false
      }

      certOnDisk = newCertOnDisk

      log.info("got the certificate for vpn on disk: ${certOnDisk?.certPath}")
    } else {

      val errVpnProfile = ensureVpnProfile(connectionParams)
      if (errVpnProfile != null) {
        status.value = "Could not get a VPN configuration"
        log.error("Failed to connect to VPN: $errVpnProfile")
        return false
      }
    }

    return allVpnClient.connect(
      connectionParams,
      status,
      ciscoBinaryPath,
      temporaryPassword,
      temporaryOtp,
      certOnDisk
    )
  }

  override suspend fun disconnect(): Boolean =
    allVpnClient.disconnect(ciscoBinaryPath)

  override fun getState(): VpnState {
    // With no binary, AllVpnClient is not queried and the state is reported as UNKNOWN.
    if (!File(ciscoBinaryPath).exists()) {
      log.info("cisco secure client is not installed")
      return VpnState.UNKNOWN
    }

    return allVpnClient.getVpnState(ciscoBinaryPath)
  }
}
