/*
 * Answers device identity and Windows version queries by running short PowerShell commands through
 * the injected CommandExecutor without elevation, then trimming or regex-parsing their standard
 * output. Each method builds and runs its own command, so the methods share no state besides the
 * logger and can be called in any order. The exit code is checked only in getUuid, which returns
 * "N/A" when it is non-zero. getVersion is the only method that throws, when no version row can be
 * parsed. getToolboxExecutable runs no command and derives a path from the running code's location
 * instead.
 */
package ch.ethz.toolbox.device.win

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.backend.http.SystemVersion
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.UnsupportedFeatureException

import java.io.File
import java.net.URLDecoder

import kotlinx.io.files.Path

import org.slf4j.LoggerFactory

class WinOsInformationProvider(
    private val commandExecutor: CommandExecutor
) : OSInformationProvider {
    private val log = LoggerFactory.getLogger(this::class.java)

    override fun getUuid(): String {
        log.debug("Getting OS information from the device")
        val command = listOf(
            "powershell.exe",
            "-NoProfile",
            "-Command",
            "(Get-CimInstance -Class Win32_ComputerSystemProduct).UUID"
        )
        val (cmdCode, cmdRes) = commandExecutor.runUnprivilegedCmd(command)

        if (cmdCode != 0) {
            log.info("could not read UUID from Get-CimInstance")
            return "N/A"
        }

        // The output is trimmed and cut to at most 36 characters, the length of a hyphenated UUID
        // string, so extra lines or text beyond that are dropped.
        return cmdRes.trim()
            .take(36) // invalid UUID? Take no more than 36 chars.
    }

    /**
     * Runs two commands and parses each with a multiline regex. The version table has a header row
     * of words and a dashed row, and neither matches because the pattern needs three digit groups;
     * a data row such as "10 0 19045 0" yields major 10, minor 0 and patch 19045. The name line,
     * for example "Windows 10 Pro (Version 22H2)", is kept whole, or replaced by an empty string
     * when no line starts with "Windows" and ends with ")".
     */
    override fun getVersion(): SystemVersion {
        log.debug("resolving OS version")
        val commandVersion =
            listOf("powershell.exe", "-NoProfile", "-Command", "[System.Environment]::OSVersion.Version")

        val cmdRes = commandExecutor.runUnprivilegedCmd(commandVersion).second

        // extract versions from output: major minor and patch
        val versPattern = "^\\s*(?<major>\\d+)\\s+(?<minor>\\d+)\\s+(?<patch>\\d+).*$".toRegex(RegexOption.MULTILINE)
        val versionResultLong =
            versPattern.find(cmdRes)

        log.debug("resolving OS name")
        val commandName = listOf(
            "powershell.exe",
            "-NoProfile",
            "-Command",
            "\$cv=Get-ItemProperty 'HKLM:\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion';\"\$(\$cv.ProductName) (Version \$(\$cv.DisplayVersion))\""
        )
        val nameOut = commandExecutor.runUnprivilegedCmd(commandName).second

        // extract product name and display version from output
        val namePattern = "^(Windows.*\\))$".toRegex(RegexOption.MULTILINE)

        val windowsNameResult = namePattern.find(nameOut)?.value ?: ""


        // Only the version match decides the outcome: an unmatched name still returns a result
        // with an empty productName.
        if (versionResultLong != null) {
            return SystemVersion(
                os = OS.WINDOWS,
                productName = windowsNameResult,
                major = versionResultLong.groups["major"]?.value?.toInt(),
                minor = versionResultLong.groups["minor"]?.value?.toInt(),
                patch = versionResultLong.groups["patch"]?.value?.toInt()
            )
        } else {
            log.error("Unable to parse result of OSVersion.Version command. Returning null. Output was $cmdRes")
            throw UnsupportedFeatureException(cause = null, "Unable to determine OS version")
        }
    }

    override fun getHostname(): String {
        log.info("determining hostname")
        val command = listOf(
            "powershell.exe",
            "-NoProfile",
            "-Command",
            "(Get-WMIObject -class Win32_ComputerSystem).Name"
        )
        val cmdRes = commandExecutor.runUnprivilegedCmd(command).second
        return cmdRes.trim()
    }

    override fun getSystemUser(): String {
        log.info("getting logged in system user")
        val command = listOf(
            "powershell.exe",
            "-NoProfile",
            "-Command",
            "(whoami).Split('\\')[1]"
        )
        // whoami prints the account as domain and user joined by a backslash, and index 1 after
        // the split keeps only the user part.
        val cmdRes = commandExecutor.runUnprivilegedCmd(command).second
        return cmdRes.trim()
    }

    override fun getSerialNumber(): String {
        log.info("getting system serial number")
        val command = listOf(
            "powershell.exe",
            "-NoProfile",
            "-Command",
            "(Get-CimInstance -Class Win32_ComputerSystemProduct).IdentifyingNumber"
        )
        val cmdRes = commandExecutor.runUnprivilegedCmd(command).second
        return cmdRes.trim()
    }

    override fun getToolboxExecutable(): String {
        // The code-source path is URL-encoded, so decoding turns sequences such as %20 back into
        // spaces before the path is used as a file.
        val thisJar = File(URLDecoder.decode(WindowsAutostartManager::class.java.protectionDomain.codeSource.location.path, "UTF-8"))
        val toolboxExe =
            Path(thisJar.absolutePath).parent?.parent // split from file name -> split from its directory

        return("$toolboxExe\\ETH Toolbox.exe")
    }
}
