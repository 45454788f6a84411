/*
 * Manages the Cisco Secure Client command-line tool on macOS. It checks for the client binary at a
 * fixed path. If the binary is missing, it downloads a disk image, mounts it, finds the partition
 * and mount point, runs the package installer with privileges, unmounts the image and polls for
 * the binary. Before a connect it writes a per-tungroup XML profile into the client's profile
 * directory through a privileged copy. Connect, disconnect and state queries are then handed to
 * AllVpnClient together with the binary path, and progress text is written into the caller's
 * MutableState throughout.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.CommandExecutor
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class MacOsVpnClient(private val commandExecutor: CommandExecutor, private val allVpnClient: AllVpnClient) : VpnClient {
    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Serves both as the marker that the client is installed and as the executable path passed to
     * every AllVpnClient call.
     */
    private val ciscoBinaryPath = "/opt/cisco/secureclient/bin/vpn"

    private val profileDir = File("/opt/cisco/secureclient/vpn/profile")

    /**
     * For example, tungroup "abc" gives /opt/cisco/secureclient/vpn/profile/abc.xml; the name is
     * not checked here, so callers rely on the canonical-path check in ensureVpnProfile.
     */
    private fun profileFile(tungroup: String): File {
        return File(profileDir, "$tungroup.xml")
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so it's becomes 'it'\''s' and reaches the shell as one literal word.
     */
    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    /**
     * Returns null when the profile is already current or was installed, and otherwise returns an
     * Error describing the failed step; exceptions inside the write/copy block are turned into an
     * Error as well.
     */
    private suspend fun ensureVpnProfile(connectionParams: VpnConnectionParams): Error? {
        // For certificate authentication the vpn profile does not need to be created

        val tungroup = connectionParams.tungroup

        val dstFile = profileFile(tungroup)
        // A tungroup such as "../x" or "a/b" resolves to a parent other than the profile directory
        // and is rejected before anything is written.
        if (dstFile.canonicalFile.parentFile != profileDir.canonicalFile) {
            return Error("invalid vpn profile name for tungroup: $tungroup")
        }
        val profileFileNeedsUpdate = allVpnClient.profileFileNeedsUpdate(dstFile, connectionParams)
        // An existing file is kept only when AllVpnClient reports no update is needed; a missing
        // or stale file is rewritten.
        if (dstFile.exists() && !profileFileNeedsUpdate) {
            log.debug("VPN profile already exists: {} Not overwriting", dstFile)
            return null
        }

        // The temp file is created before the config is fetched, so the null branch must delete it
        // itself because the finally block below does not cover that path.
        val tempOutput = Files.createTempFile(null, ".xml").toFile()
        val xmlConfig = allVpnClient.getXmlConfig(tungroup)
        if (xmlConfig == null) {
            tempOutput.delete()
            return Error("got no xmlconfig from getXmlConfig")
        }
        val sourceXml = xmlConfig
        try {
            tempOutput.bufferedWriter().use { out -> out.write(sourceXml) }

            // move vpn profile to /opt/cisco/secureclient/vpn/profile
            val quotedDst = shellQuote(dstFile.path)
            // Joining with && runs chmod only if cp succeeds, and a+r leaves the installed profile
            // readable by every user.
            val cmd = "cp ${shellQuote(tempOutput.path)} $quotedDst && chmod a+r $quotedDst"
            val (cpErr, cpOut) = commandExecutor.runPrivilegedCmd(
                cmd,
                "Allow Toolbox to install the vpn profile for $tungroup"
            )
            if (cpErr != 0) {
                return Error("failed to copy vpn profile to $dstFile: $cpErr: $cpOut")
            }
            return null
        } catch (e: Exception) {
            log.error("Error while reading / writing VPN profile", e)
            return Error("Failed to read from write to $dstFile")
        } finally {
            // Runs after both returns and after the catch, so the temp copy never outlives the
            // call.
            tempOutput.delete()
        }
    }

    private fun isCiscoSecureClientInstalled(): Boolean {
        return File(ciscoBinaryPath).exists()
    }

    /**
     * awk keeps only the first field of lines matching dev.disk, so the output is one device node
     * per line, e.g. /dev/disk4 and /dev/disk4s1.
     */
    private fun installStepDmgMount(installFile: String): Pair<Int, String> {
        val command =
            listOf(
                "/bin/sh",
                "-c",
                "hdiutil mount $installFile | awk '/dev.disk/{print\$1}'"
            )
        return commandExecutor.runUnprivilegedCmd(command)
    }

    /**
     * Returns the mount point of the first mount line containing the partition, or "" when mount
     * fails or nothing matches.
     */
    private fun installStepMountDir(partition: String): String {
        // warning: mountdir looks like
        // /dev/disk0s2 on / (local, journaled, sealed)
        // write it accordingly
        val mountpointSearch = Regex("^.*\\son\\s(?<mountpoint>.*)\\s\\(.*$", RegexOption.MULTILINE)
        // mount should be in path
        val command = listOf("/bin/sh", "-c", "mount")
        val (code, output) = commandExecutor.runUnprivilegedCmd(command)
        if (code == 0) {
            output.split("\n").forEach {
                // This is a substring test, so partition /dev/disk4 would also match a
                // /dev/disk4s1 line; the first matching line wins.
                if (it.contains(partition)) {
                    val mountpointResult = mountpointSearch.find(it)
                    if (mountpointResult != null) {
                        val mountpoint = mountpointResult.groups["mountpoint"]?.value
                        return mountpoint!!
                    }
                }
            }
        }
        return ""
    }

    private fun installStepPkgInstall(mountPoint: String): Pair<Int, String> {
        val command =
            "installer -pkg \\\"$mountPoint\\\"/*.pkg -target /;"
        val prompt = "ETH Toolbox wants to install the Cisco Secure Client"
        return commandExecutor.runPrivilegedCmd(command, prompt)
    }

    private fun installStepDmgUnmount(mountdir: String): Pair<Int, String> {
        val command = listOf("/bin/sh", "-c", "hdiutil unmount \"$mountdir\"")
        return commandExecutor.runUnprivilegedCmd(command)
    }

    override suspend fun installCiscoSecureClient(status: MutableState<String>): Boolean {
        return withContext(Dispatchers.IO) {
            val dmgFile = allVpnClient.downloadCiscoSecureClient(status)
            if (dmgFile == null) {
                status.value = "Failed to download Cisco Secure Client"
                return@withContext false
            }

            val (codeInstallDmgMount, outInstallDmgMount) = installStepDmgMount(dmgFile)

            // Either a non-zero exit code or "mount failed" in the output counts as a failed
            // mount.
            if (codeInstallDmgMount != 0 || outInstallDmgMount.contains("mount failed")) {
                status.value = "Failed to mount downloaded Installer file"
                return@withContext false
            }
            // get partition from installStepDmgMount
            // /dev/disk0s2
            // /dev/disk3
            var resPartition: MatchResult?
            val partitionSearchPatternLong = Regex("^/dev/disk\\d+s\\d+$", RegexOption.MULTILINE)
            // The slice pattern is tried first, so output "/dev/disk4\n/dev/disk4s1" yields
            // /dev/disk4s1; the whole-disk fallback only matches a single-digit disk number such
            // as /dev/disk3.
            resPartition = partitionSearchPatternLong.find(outInstallDmgMount)
            if (resPartition == null) {
                val partitionSearchPatternShort = Regex("^/dev/disk\\d$", RegexOption.MULTILINE)
                resPartition = partitionSearchPatternShort.find(outInstallDmgMount)
                if (resPartition == null) {
                    status.value = "Failed to get DMG mounted partition"
                    return@withContext false
                }
            }

            val partition = resPartition.value
            // get MountPoint of volume
            val mountPoint = installStepMountDir(partition)
            if (mountPoint == "") {
                status.value = "Failed to get Mountpoint"
                return@withContext false
            }

            status.value = "Installing Package"
            // runs installer terminal command and waits for result
            val (codeInstallPkgInstall, outInstallPkgInstall) = installStepPkgInstall(mountPoint)

            if (codeInstallPkgInstall != 0) {
                log.error("installStepPkgInstall failed: $codeInstallPkgInstall: $outInstallPkgInstall")
                status.value = "Failed to install Package"
                // Unmounting here is best effort: its result is ignored and the install still
                // reports failure.
                installStepDmgUnmount(mountPoint)
                return@withContext false
            }

            // unmount the volume before waiting for the installation to finish
            val (codeInstallDmgUnmount, _) = installStepDmgUnmount(mountPoint)
            // A failed unmount only changes the status text; the code still waits for the binary.
            if (codeInstallDmgUnmount != 0) {
                status.value = "Failed to unmount dmg volume"
            }

            // wait for cisco secure client to be fully installed
            val timeout = 30000
            val startTime = System.currentTimeMillis()
            // Checks once per second and gives up once more than 30000 ms have passed, so there
            // are about 31 checks before "Timeout reached".
            while (true) {
                if (isCiscoSecureClientInstalled()) {
                    status.value = "Finished"
                    log.info("Cisco client is installed")
                    break
                }
                if (System.currentTimeMillis() - startTime > timeout) {
                    log.info("timeout for cisco installation reached (${timeout}ms)")
                    status.value = "Timeout reached"
                    return@withContext false
                }
                delay(1000)
            }
            log.info("installation of cisco successful")
            return@withContext true
        }
    }

    /**
     * Installs the client if it is missing (a thrown exception becomes false), writes the profile
     * unless certificate authentication is used, then delegates; the temporary password and OTP
     * are passed through unchanged.
     */
    override suspend fun connect(connectionParams: VpnConnectionParams, status: MutableState<String>, temporaryPassword: CharArray?, temporaryOtp: String?): Boolean {
        // ensure cisco secure client is installed
        if (!isCiscoSecureClientInstalled()) {
            try {
                status.value = "Installing Cisco Secure Client"
                val installCisco = this.installCiscoSecureClient(status)
                if (!installCisco) {
                    log.error("Failed to install Cisco Secure Client")
                    return false
                }
            } catch (e: Exception) {
                status.value = "Failed to install Cisco Secure Client"
                log.error("Failed to install Cisco Secure Client", e)
                return false
            }
        }

        // Ensure VPN file exists (but not for certificate authentication)
        if (!connectionParams.isCertificateAuthenticated) {
            val errVpnProfile = ensureVpnProfile(connectionParams)
            if (errVpnProfile != null) {
                status.value = "Could not get a VPN configuration"
                log.error("Failed to connect to VPN: $errVpnProfile")
                return false
            }
        }

        status.value = "Starting Cisco VPN client"

        // Only logs whether privileges are available; the flow continues the same way in both
        // cases.
        if (connectionParams.isCertificateAuthenticated) {
            if (commandExecutor.isAllowedToRunPrivileged) {
                log.info("Toolbox needs to read Certificate and user is able to get privileged rights")
            } else {
                log.info("Toolbox needs to read Certificate but user is NOT able to get privileged rights")
            }
        }

        return allVpnClient.connect(connectionParams, status, ciscoBinaryPath, temporaryPassword, temporaryOtp)
    }

    override suspend fun disconnect(): Boolean {
        return allVpnClient.disconnect(ciscoBinaryPath)
    }

    override fun getState(): VpnState {
        // ensure cisco secure client is installed
        val ciscoClientPresFile = File(ciscoBinaryPath)
        // With no binary present, UNKNOWN is returned without asking AllVpnClient.
        if (!ciscoClientPresFile.exists()) {
            log.info("cisco secure client is not installed")
            return VpnState.UNKNOWN
        }

        return allVpnClient.getVpnState(ciscoBinaryPath)
    }
}
