/*
 * Collects Linux host details (machine id, OS version, hostname, current user and serial number)
 * by running unprivileged commands through the command executor, reading release files, or
 * querying the privileged helper client. The methods share no state beyond the logger and the two
 * injected collaborators, so they can be called in any order. Helper calls block the caller for up
 * to 5000 ms. Failures are logged and turned into fallback values such as "", "n/a", "N/A" or a
 * 0.0.0 version instead of being thrown.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.UnsupportedFeatureException
import ch.ethz.toolbox.backend.http.SystemVersion
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.slf4j.LoggerFactory

class LinuxOSInformationProvider(private val commandExecutor: CommandExecutor, private val privilegedHelperClient: LinuxPrivilegedHelperClient) : OSInformationProvider {

    private val log = LoggerFactory.getLogger(javaClass)

    // Formats a 32-character hex string as a dashed UUID (8-4-4-4-12).
    private fun stringToUuid(hex: String): String {
        // Any other length throws, including empty output from a failed command; getUuid catches
        // this and falls back. For example, "0123456789abcdef0123456789abcdef" becomes
        // "01234567-89ab-cdef-0123-456789abcdef".
        if (hex.length != 32) {
            throw IllegalArgumentException("Hex string must be 32 characters long")
        }
        val sb = StringBuilder()
        sb.append(hex.substring(0, 8)).append("-")
        sb.append(hex.substring(8, 12)).append("-")
        sb.append(hex.substring(12, 16)).append("-")
        sb.append(hex.substring(16, 20)).append("-")
        sb.append(hex.substring(20, 32))
        return sb.toString()
    }

    override fun getUuid(): String {

        this.log.debug("Getting uuid from the device")

        val command = listOf("cat", "/var/lib/dbus/machine-id")

        val (rc, out) = commandExecutor.runUnprivilegedCmd(command)

        // A non-zero exit code is only logged; the output is still parsed, and the length check in
        // stringToUuid decides whether it is usable.
        if (rc != 0) {
            this.log.warn("failed to read uuid via $command")
        }

        try {
            val uuid = stringToUuid(out)
            this.log.debug("got uuid $uuid from 'cat'")
            return uuid
        } catch (e: Exception) {
            this.log.warn("failed to parse uuid via $command: ${e.message}")
        }

        // Fall back to the system uuid reported by the privileged helper
        return runBlocking {
            try {
                withTimeout(5000) {
                    privilegedHelperClient.getSystemUuid()
                }
            } catch (e: Exception) {
                this@LinuxOSInformationProvider.log.warn("failed to read system uuid via eth-toolbox-pm: ${e.message}")
                ""
            }
        }
    }

    override fun getToolboxExecutable(): String {
        return ""
    }

    override fun getVersion(): SystemVersion {

        this.log.debug("resolving OS version")

        val osReleaseFiles = listOf("/etc/os-release", "/etc/gentoo-release", "/etc/SuSE-release")

        val os = OperatingSystem.current

        var osRelease: String

        // Minor and patch are optional, and quotes around the value are allowed. For example,
        // VERSION_ID="22.04" gives major 22, minor 4 and patch 0.
        val osVersionPattern = Regex("VERSION_ID=\"?([0-9]+)(?:\\.([0-9]+))?(?:\\.([0-9]+))?\"?", RegexOption.MULTILINE)

        var osMajor = 0
        var osMinor = 0
        var osPatch = 0

        // Files are tried in list order, and the first one whose content matches the pattern wins.
        // Missing, unreadable or non-matching files are skipped, so if none match the version
        // stays 0.0.0.
        for (releaseFile in osReleaseFiles) {

            if (!File(releaseFile).exists()) {
                continue
            }

            try {

                osRelease = File(releaseFile).readText()

                val resultOsVersion = osVersionPattern.find(osRelease) ?: continue

                osMajor = resultOsVersion.groupValues[1].toInt()
                // An optional group that did not match yields an empty string, which toIntOrNull
                // turns into null and then 0.
                osMinor = resultOsVersion.groupValues.getOrNull(2)?.toIntOrNull() ?: 0
                osPatch = resultOsVersion.groupValues.getOrNull(3)?.toIntOrNull() ?: 0

            } catch (e: Exception) {
                this.log.warn("error reading release file: $releaseFile: ${e.message}");
                continue
            }

            // This is reached only after a successful match, so later files are not consulted.
            break

        }

        this.log.debug("setting osName to {} version {}.{}.{}", os, osMajor, osMinor, osPatch)
        // The OS name comes from OperatingSystem.current, not from the release file.
        return SystemVersion(os, os.name, osMajor, osMinor, osPatch)
    }

    override fun getHostname(): String {
        this.log.info("determining hostname")
        val cmd = listOf("hostname")
        val (hostnameCode, hostnameOut) = commandExecutor.runUnprivilegedCmd(cmd)
        if (hostnameCode != 0) {
            this.log.error("could not get hostname: $hostnameCode, $hostnameOut")
            return "n/a"
        }
        // The output is returned as the executor delivers it.
        return hostnameOut
    }

    override fun getSystemUser(): String {

        this.log.info("getting logged in system user")

        val cmd = listOf("whoami")

        val (unameCode, unameOut) = commandExecutor.runUnprivilegedCmd(cmd)
        if (unameCode != 0) {
            this.log.error("could not get username: $unameCode, $unameOut")
            return "n/a"
        }

        return unameOut
    }

    override fun isSystemManaged(): Boolean {
        return false
    }

    override fun getSerialNumber(): String {
        this.log.info("getting system serial number via eth-toolbox-pm")

        // An unsupported feature is logged as a warning and any other failure as an error, but
        // both return "N/A".
        return runBlocking {
            try {
                withTimeout(5000) {
                    privilegedHelperClient.getSerialNumber()
                }
            } catch (e: UnsupportedFeatureException) {
                this@LinuxOSInformationProvider.log.warn("system serial number not available: ${e.message}")
                "N/A"
            } catch (e: Exception) {
                this@LinuxOSInformationProvider.log.error("error reading serial number via privileged helper: ${e.message}")
                "N/A"
            }
        }
    }
}
