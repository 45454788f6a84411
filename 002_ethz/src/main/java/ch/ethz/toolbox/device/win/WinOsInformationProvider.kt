/*
 * Supplies Windows device facts by running PowerShell or dsregcmd without privileges through the
 * injected CommandExecutor and parsing the text they print. Each method runs its own command and
 * shares nothing but the executor and logger, so calls can come in any order. Failures are handled
 * per method: the UUID becomes "N/A" on a nonzero exit, the version throws
 * UnsupportedFeatureException when no number row parses, and the managed check returns false.
 * Hostname, user and serial ignore the exit code and return whatever trimmed output came back.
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

    private val log = LoggerFactory.getLogger(this.javaClass)

    override fun getUuid(): String {
        log.debug("Getting OS information from the device")

        val command = listOf("powershell.exe", "-NoProfile", "-Command", "(Get-CimInstance -Class Win32_ComputerSystemProduct).UUID")

        val (cmdCode, cmdRes) = commandExecutor.runUnprivilegedCmd(command)

        if (cmdCode != 0) {
            this.log.info("could not read UUID from Get-CimInstance")
            return "N/A"
        }

        // Cuts the output to the 36 characters of a hyphenated UUID, such as 8-4-4-4-12 hex
        // digits, and drops any trailing text.
        return cmdRes.trim().take(36)
    }

    override fun getVersion(): SystemVersion {
        this.log.debug("resolving OS version")

        val commandVersion = listOf(
            "powershell.exe", "-NoProfile", "-Command",
            """
            [System.Environment]::OSVersion.Version
            """.trimIndent()
        )
        // The exit code is not checked here; only the printed text decides the outcome, through
        // the regex below.
        val cmdExit = commandExecutor.runUnprivilegedCmd(commandVersion)
        val cmdRes = cmdExit.second
        // PowerShell prints the Version object as a table with a header row, a dashes row and then
        // a number row. MULTILINE lets ^ anchor on that row. For example, "10     0      19045  0"
        // gives major 10, minor 0 and patch 19045, which is the Build column.
        val versPattern = """^\s*(?<major>\d+)\s+(?<minor>\d+)\s+(?<patch>\d+).*$""".toRegex(RegexOption.MULTILINE)
        val versionResultLong = versPattern.find(cmdRes)

        this.log.debug("resolving OS name")
        // Each ${'$'} emits a literal $, so PowerShell receives the $cv variable and prints
        // "ProductName (Version DisplayVersion)".
        val commandName = listOf("powershell.exe", "-NoProfile", "-Command",
            """${'$'}cv=Get-ItemProperty 'HKLM:\SOFTWARE\Microsoft\Windows NT\CurrentVersion';"${'$'}(${'$'}cv.ProductName) (Version ${'$'}(${'$'}cv.DisplayVersion))"""".trimIndent())

        val nameOut = commandExecutor.runUnprivilegedCmd(commandName).second
        // Only a line that starts with "Windows" and ends in ")" counts, for example "Windows 10
        // Pro (Version 22H2)". With no match, the name is "" but the version is still returned.
        val namePattern = """^(Windows.*\))$""".toRegex(RegexOption.MULTILINE)
        val windowsNameResult = namePattern.find(nameOut)?.value ?: ""

        if (versionResultLong != null) {
            return SystemVersion(
                OS.WINDOWS,
                windowsNameResult,
                versionResultLong.groups["major"]?.value?.toInt(),
                versionResultLong.groups["minor"]?.value?.toInt(),
                versionResultLong.groups["patch"]?.value?.toInt()
            )
        } else {
            this.log.error("Unable to parse result of OSVersion.Version command. Returning null. Output was ${cmdRes}")
            throw UnsupportedFeatureException(null, "Unable to determine OS version")
        }
    }

    override fun getHostname(): String {
        this.log.info("determining hostname")

        val command = listOf(
            "powershell.exe",
            "-NoProfile",
            "-Command",
            "(Get-WMIObject -class Win32_ComputerSystem).Name"
        )
        // The exit code is discarded, so a failed command yields its trimmed output, possibly
        // empty.
        val (_, cmdRes) = commandExecutor.runUnprivilegedCmd(command)

        return cmdRes.trim()
    }

    override fun getSystemUser(): String {
        this.log.info("getting logged in system user")

        val command = listOf(
            "powershell.exe",
            "-NoProfile",
            "-Command",
            "(whoami).Split('\\')[1]"
        )
        val (_, cmdRes) = commandExecutor.runUnprivilegedCmd(command)

        return cmdRes.trim()
    }

    override fun getSerialNumber(): String {
        this.log.info("getting system serial number")

        val command = listOf(
            "powershell.exe",
            "-NoProfile",
            "-Command",
            "(Get-CimInstance -Class Win32_ComputerSystemProduct).IdentifyingNumber"
        )
        val (_, cmdRes) = commandExecutor.runUnprivilegedCmd(command)

        return cmdRes.trim()
    }

    override fun getToolboxExecutable(): String {
        // The code-source path is URL-encoded, with a space as %20, so it is decoded first. A jar
        // at C:\X\app\t.jar gives C:\X\ETH Toolbox.exe.
        val toolboxJarLocation = File(URLDecoder.decode(WindowsAutostartManager::class.java.protectionDomain.codeSource.location.path, "UTF-8")).absolutePath
        // the executable lies in the parent of the directory that holds the jar
        return Path(toolboxJarLocation).parent?.parent.toString() + """\ETH Toolbox.exe"""
    }

    override fun isSystemManaged(): Boolean {
        // Both patterns need leading whitespace and exactly " : " before the value, matching the
        // indented key lines of dsregcmd /status.
        val azureJoinedPattern = """^\s+AzureAdJoined : (?<azureJoined>\w+)$""".toRegex(RegexOption.MULTILINE)
        val domainJoinedPattern = """^\s+DomainJoined : (?<domainJoined>\w+)$""".toRegex(RegexOption.MULTILINE)

        // execute cmd
        val joinedCmd = listOf("dsregcmd", "/status")
        val cmdExit = commandExecutor.runUnprivilegedCmd(joinedCmd)

        val (cmdCode, cmdRes) = cmdExit.run { first to second }

        // handle errors
        if (cmdCode != 0) {
            this.log.warn("Failed to retrieve joined status with code $cmdCode")
            return false
        }

        // parse results
        val azureJoinedResult = azureJoinedPattern.find(cmdRes)?.groups?.get("azureJoined")?.value
        // A missing key gives null, which counts as not joined. Only an exact, case-sensitive
        // "Yes" on either key marks the system as managed.
        val domainJoinedResult = domainJoinedPattern.find(cmdRes)?.groups?.get("domainJoined")?.value

        // construct result
        return azureJoinedResult == "Yes" || domainJoinedResult == "Yes"
    }
}
