/*
 * Reads Linux system identity facts: a device UUID, OS version, hostname, current user and
 * hardware serial number. Shell commands go through the injected CommandExecutor. The UUID and
 * serial lookups first try an unprivileged read and only fall back to a privileged command, which
 * pops up a password dialog, when that read fails. Most failures return placeholder strings rather
 * than throwing, except when the dmidecode UUID output cannot be parsed.
 */
package ch.ethz.toolbox.device.linux

import ch.ethz.toolbox.backend.http.SystemVersion
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.UnsupportedFeatureException
import java.io.File
import org.slf4j.LoggerFactory

class LinuxOSInformationProvider(
    private val commandExecutor: CommandExecutor
) : OSInformationProvider {
    private val log = LoggerFactory.getLogger(this::class.java)

    /**
     * Only the length is checked, not the characters, and the text is regrouped 8-4-4-4-12. For
     * example, "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef".
     */
    private fun stringToUuid(hex: String): String {
        if (hex.length != 32) {
            throw IllegalArgumentException("Hex string must be 32 characters long")
        }

        val builder = StringBuilder()
        builder.append(hex.substring(0, 8)).append("-")
        builder.append(hex.substring(8, 12)).append("-")
        builder.append(hex.substring(12, 16)).append("-")
        builder.append(hex.substring(16, 20)).append("-")
        builder.append(hex.substring(20, 32))

        return builder.toString()
    }

    override fun getUuid(): String {
        log.debug("Getting uuid from the device")
        val command = listOf("cat", "/var/lib/dbus/machine-id")
        var (catCode, catOutput) = commandExecutor.runUnprivilegedCmd(command)

        if (catCode != 0) {
            log.warn("failed to read uuid via $command")
        }

        // Parsing is attempted even after a non-zero exit code. The executor returns trimmed
        // stdout followed by stderr, so failed or malformed output fails the length check and
        // falls through to dmidecode.
        try {
            val uuid = stringToUuid(catOutput)
            log.debug("got uuid $uuid from 'cat'")
            return uuid
        } catch (e: Exception) {
            log.warn("failed to parse uuid via $command: ${e.message}")
        }

        val _command = "sudo dmidecode -s system-uuid"
        val prompt = "ETH Toolbox wants to read the system uuid"
        // runPrivilegedCmd shows a password dialog first; cancelling it returns code 1, which
        // leads to the empty-string result below.
        val (dmiCode, dmiOutput) = commandExecutor.runPrivilegedCmd(_command, prompt)
        if (dmiCode != 0) {
            log.warn("failed to read uuid via $_command")
            return ""
        }
        // The regex searches anywhere in the combined stderr and stdout, so text sudo writes
        // before the UUID does not prevent a match. groups.first() is the whole match.
        val uuidPattern = """[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}""".toRegex()
        val result = uuidPattern.find(dmiOutput)

        if (result != null) {
            return result.groups.first()!!.value
        } else {
            log.error("unable to parse UUID of dmidecode command. Returning null.")
            throw UnsupportedFeatureException(null, "Unable to determine system UUID")
        }
    }

    override fun getVersion(): SystemVersion {
        log.debug("resolving OS version")
        val osReleaseFiles = listOf(
            "/etc/os-release",      // Ubuntu, Debian, most modern Linux distros
            "/etc/gentoo-release",  // Gentoo
            "/etc/SuSE-release"     // SUSE
        )
        val os = OperatingSystem.current
        // Quotes are optional, and the minor and patch parts are optional. For example,
        // VERSION_ID="22.04" gives 22, 4 and 0, because an unmatched group is an empty string,
        // toIntOrNull yields null, and that falls back to 0.
        val osVersionPattern = """VERSION_ID="?([0-9]+)(?:\.([0-9]+))?(?:\.([0-9]+))?"?""".toRegex(RegexOption.MULTILINE)

        var osMajor = 0
        var osMinor = 0
        var osPatch = 0
        // Files are tried in list order. A missing file, a file without a match, or a read error
        // moves on to the next one. If none matches, the version stays 0.0.0.
        for (releaseFile in osReleaseFiles) {
            if (File(releaseFile).exists()) {
                try {
                    val osRelease = File(releaseFile).readText()
                    val resultOsVersion: MatchResult = osVersionPattern.find(osRelease) ?: continue
                    osMajor = resultOsVersion.groupValues[1].toInt()
                    osMinor = resultOsVersion.groupValues.getOrNull(2)?.toIntOrNull() ?: 0
                    osPatch = resultOsVersion.groupValues.getOrNull(3)?.toIntOrNull() ?: 0
                    break
                } catch (e: Exception) {
                    log.warn("error reading release file: $releaseFile: ${e.message}")
                }
            }
        }
        log.debug("setting osName to {} version {}.{}.{}", os, osMajor, osMinor, osPatch)
        return SystemVersion(os, os.name, osMajor, osMinor, osPatch)
    }

    override fun getHostname(): String {
        log.info("determining hostname")
        val cmd = listOf("hostname")
        val (hostnameCode, hostnameOut) = commandExecutor.runUnprivilegedCmd(cmd)
        if (hostnameCode != 0) {
            log.error("could not get hostname: $hostnameCode, $hostnameOut")
            return "n/a"
        }

        return hostnameOut
    }

    override fun getSystemUser(): String {
        log.info("getting logged in system user")
        val cmd = listOf("whoami")
        val (unameCode, unameOut) = commandExecutor.runUnprivilegedCmd(cmd)

        if (unameCode != 0) {
            log.error("could not get username: $unameCode, $unameOut")
            return "n/a"
        }
        return unameOut
    }

    override fun getSerialNumber(): String {
        log.info("getting system serial number")
        try {
            // An empty value or "none" is treated as no serial, the same as a read failure.
            val serial = File("/sys/devices/virtual/dmi/id/product_serial").readText().trim()
            if (serial.isNotEmpty() && (serial.lowercase() != "none")) {
                return serial
            }
        }catch (e: Exception){
            log.info("error reading serial number without root privileges")
        }
        val command = "dmidecode -s system-serial-number"
        val (serialCode, serial) = commandExecutor.runPrivilegedCmd(command, "Read the serial number from your system")
        if (serialCode != 0) {
            log.error("failed to read system serial number: $serialCode, $serial")
            return "N/A"
        }
        // Keeps the text after the last colon, or the whole output if there is no colon.
        return serial.split(":").last()
    }

    /**
     * Always returns an empty string on Linux.
     */
    override fun getToolboxExecutable(): String {
        return ""
    }
}
