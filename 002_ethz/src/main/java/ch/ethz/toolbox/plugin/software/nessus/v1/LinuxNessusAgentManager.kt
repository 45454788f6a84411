/*
 * Installs, queries and removes a Nessus agent on Linux by running nessuscli, systemctl, service,
 * dpkg and dnf through CommandExecutor, mostly as privileged commands. Installation runs in order:
 * fetch the installer name from NessusService, download it into a fresh temporary directory,
 * install it with the distribution's package manager, delete that directory, then enable the
 * service and link the agent. Each stage writes a short status into the shared MutableState so a
 * UI can follow along. The uuid and version properties run nessuscli on every read and parse its
 * text output with regular expressions.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.backend.http.NessusService
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.NessusVersion
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.ProcessFinder
import ch.ethz.toolbox.device.UnsupportedFeatureException

import java.io.File
import java.io.IOException
import java.nio.file.Files

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.slf4j.LoggerFactory

class LinuxNessusAgentManager(
    private val clientLocalStore: ClientLocalStore,
    private val nessusService: NessusService,
    private val nessusStore: NessusStore,
    private val commandExecutor: CommandExecutor,
    private val processFinder: ProcessFinder,
    private val fileDownloader: FileDownloader = FileDownloader()
) : NessusAgentManager {
    private val log = LoggerFactory.getLogger(this::class.java)

    /**
     * The shell pipeline keeps only the UUID line and prints its second field. A non-zero exit
     * code yields an empty string, but output that does not end in a UUID throws
     * UnsupportedFeatureException.
     */
    override val uuid: String get() {
        val cmdPrefix = getExecutableByVersion(NessusVersion(0, 0, 0))
        val uuidCmd = "$cmdPrefix agent status --show-uuid | grep UUID | awk '{print $2}'"

        val (uuidRetCode, uuidStr) = commandExecutor.runPrivilegedCmd(
            uuidCmd,
            "Acme Suite wants to read the Nessus agent ID"
        )
        if (uuidRetCode != 0) {
            log.error("could not retreive nessus uuid: $uuidRetCode: $uuidStr")
            return ""
        }
        // UUID at the end of the command output
        val uuidPrefix =
            "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}"
        // The pattern is anchored with $ but has no MULTILINE option, so the UUID must end the
        // whole output. Java's $ still matches before one final line terminator, so awk's trailing
        // newline is accepted.
        val uuidRe = Regex("$uuidPrefix$")
        val uuidResult = uuidRe.find(uuidStr)
        if (uuidResult == null) {
            log.error("Unable to parse UUID of nessuscli agent status --show-uuid command. Returning null.")
            throw UnsupportedFeatureException(
                null,
                "Unable to determine nessus agent UUID"
            )
        }

        // The pattern has no capture groups, so the first group is group 0, the whole match.
        return uuidResult.groups.first()?.value!!
    }

    /**
     * The two failure cases give different results: a failed command returns 0.0.0, while output
     * the regex cannot parse returns a version with all three parts null.
     */
    override val version: NessusVersion get() {
        val cmd = getExecutableByVersion(NessusVersion(0, 0, 0)) + " -v"
        val (retCode, versionStr) = commandExecutor.runPrivilegedCmd(
            cmd,
            "Read the Nessus Agent version"
        )
        if (retCode != 0) {
            log.error("failed to execute command: $cmd\n$retCode: $versionStr")
            return NessusVersion(0, 0, 0)
        }
        // For the line "nessuscli (Nessus Agent) 10.4.2 (#1)", the groups are 10, 4 and 2. The
        // trailing .+ needs at least one character after the patch number, so a line ending right
        // at "10.4.2" does not match.
        val versionRe =
            Regex(
                "nessuscli\\s\\(Nessus\\sAgent\\)\\s(?<major>\\d+)\\.(?<minor>\\d+)\\.(?<patch>\\d+).+\$",
                RegexOption.MULTILINE
            )
        val parseResult = versionRe.find(versionStr) ?: return NessusVersion(null, null, null)

        // The \d+ groups always hold digits, but a run too long for an Int makes toInt throw
        // NumberFormatException.
        val major = parseResult.groups["major"]?.value?.toInt()
        val minor = parseResult.groups["minor"]?.value?.toInt()
        val patch = parseResult.groups["patch"]?.value?.toInt()
        return NessusVersion(major, minor, patch)
    }

    /**
     * Only the presence of the nessuscli binary is checked, not the package database.
     */
    override fun isInstalled(): Boolean {
        val cmd = getExecutableByVersion(NessusVersion(0, 0, 0))
        val file = File(cmd)
        return file.exists()
    }

    override fun isConnected(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isRunning(): Boolean {
        // A null answer from ProcessFinder counts as not running.
        return processFinder.isProcessRunning("nessus-service") ?: false
    }

    private fun getAgentStatus(): NessAgentStatus? {
        return null
    }

    /**
     * The version argument is not read, so every caller gets the same fixed path.
     */
    private fun getExecutableByVersion(version: NessusVersion): String {
        return "/opt/nessus_agent/sbin/nessuscli"
    }

    /**
     * Returns exactly one non-null value: either the absolute installer path or an Error. On
     * success the caller owns the temporary directory and must delete it, as install does on every
     * later path.
     */
    private suspend fun downloadNessusAgent(progress: MutableState<String>): Pair<String?, Error?> {
        // prepare download source url and output file
        val clientInfoMap = clientLocalStore.clientLocal.get()
        val osVersion = clientInfoMap?.version ?: return Pair(
            null,
            Error("Could not get OS version, please try again later")
        )

        val nessusInfo = nessusService.nessusVersionRequest(osVersion)
        val nessusInstaller = nessusInfo.swVersionName
        val url = "https://downloads.acme.example/mirror/nessus/$nessusInstaller"
        // download into a directory that only this process owns
        val downloadDir = try {
            Files.createTempDirectory("nessus-agent").toFile()
        } catch (e: IOException) {
            log.error("could not create download directory", e)
            return Pair(null, Error("Could not download install package."))
        }
        // Taking only the last name segment keeps the file inside downloadDir even if the returned
        // installer name contains slashes.
        val file =
            File(downloadDir, File(nessusInstaller).name)

        val err = fileDownloader.download(url, file.path, progress)
        if (err != null) {
            log.error("could not download file")
            // On a failed download the directory is removed here, because the caller never learns
            // its path.
            downloadDir.deleteRecursively()
            return Pair(null, Error("Could not download install package."))
        }
        return Pair(file.absolutePath, null)
    }

    private suspend fun installStepStartAndLink(): Pair<Int, String> {
        // start nessus service
        val commandStart = "systemctl enable --now nessusagent.service"
        // link (uses a special nessus linking key)
        val nessusVersion = nessusStore.nessus.get()?.version ?: NessusVersion(0, 0, 0)
        val nessusCmd = getExecutableByVersion(nessusVersion)
        val commandLink = "$nessusCmd agent link " +
                "--key=NESSUS_LINKING_KEY " +
                "--groups=toolbox " +
                "--host=agents.acme.example " +
                "--port=8834 " +
                "--offline-install"
        val stepFiles = listOf(
            commandStart,
            commandLink,
        )

        // Both commands go into one privileged request, and enabling and starting the service
        // comes before linking. A non-zero code means one of them failed.
        return commandExecutor.runPrivilegedCmdsCondensed(
            stepFiles,
            "Start Nessus Agent " +
                    "link to the Server"
        )
    }

    /**
     * Returns null on success and an Error on the first failing stage. After a failure, progress
     * is left at the stage that failed, except for a failed download, which sets it to "Error".
     */
    override suspend fun install(progress: MutableState<String>): Error? {
        return withContext(Dispatchers.IO) {
            progress.value = "Downloading Package"
            val (installFileName, err3) = downloadNessusAgent(progress)
            if (err3 != null) {
                progress.value = "Error"
                return@withContext Error("Failed to download the install package.")
            }

            progress.value = "Installing Package"
            // Path and error are exclusive, so this only triggers if downloadNessusAgent returned
            // an empty path with no error.
            if (installFileName.isNullOrEmpty()) {
                log.error("failed to download nessus agent: $installFileName")
                return@withContext Error("Failed to download Nessus Agent")
            }

            val clientInfoMap = clientLocalStore.clientLocal.get()
            // A missing client record or OS version gives "n/a". The lowercased match below then
            // falls to the unsupported branch; for example "Ubuntu" becomes "ubuntu" and selects
            // dpkg.
            val linuxDistro = clientInfoMap?.version?.osName ?: "n/a"

            // package manager command depends on the distribution
            val installSteps: String = when (linuxDistro.lowercase()) {
                "debian", "ubuntu" -> "/usr/bin/dpkg -i $installFileName"
                "fedora", "rhel" -> "dnf install -y $installFileName"
                else -> {
                    // An unsupported distribution still cleans up the downloaded installer before
                    // returning.
                    File(installFileName).parentFile?.deleteRecursively()
                    return@withContext Error(
                        "The distro $linuxDistro is not yet " +
                                "supported. You may want to provide a feedback on this."
                    )
                }
            }

            val (retCode, ret) = commandExecutor.runPrivilegedCmd(
                installSteps,
                "Install the Nessus Agent " +
                        "from $installFileName"
            )
            // The temporary directory is deleted before the exit code is checked, so it is cleaned
            // up whether or not the install succeeded.
            File(installFileName).parentFile?.deleteRecursively()
            if (retCode != 0) {
                log.error("could not install nessus agent: $retCode: $ret")
                return@withContext Error("Failed to install Nessus Agent")
            }

            // next step
            progress.value = "Linking Agent to Server"
            val (retCodeStartLink, retStartAndLink) = installStepStartAndLink()
            if (retCodeStartLink != 0) {
                log.error("could not link nessus agent: $retCodeStartLink: $retStartAndLink")
                return@withContext Error("Failed to link nessus agent. Are you in the Acme network?")
            }

            progress.value = "Gathering Information"
            // Null is the success signal for install.
            null
        }
    }

    /**
     * Reports true only when the last line of the grep output fits the ps -ef column pattern. The
     * exit code is ignored, and empty or non-matching output gives false.
     */
    private fun isNessusRunning(): Boolean {
        val cmd = listOf(
            "/bin/sh", "-c", "ps -ef | grep nessus-service | grep -v grep | tail -n 1"
        )
        val (_, cmdRes) = commandExecutor.runUnprivilegedCmd(
            cmd,
        )
        // columns of a `ps -ef` output line
        val psEfRgx = Regex(
            """^\s+(?<uid>\d+)\s+(?<pid>\d+)\s+(?<ppid>\d+)\s+(?<c>\d+)\s+(?<stime>\S+)\s+(?<tty>\S+)\s+(?<time>\S+)\s+(?<cmd>.+)$""",
            RegexOption.MULTILINE
        )
        val nessusResult = psEfRgx.find(cmdRes) ?: return false

        log.info("found nessus-service with pid ${nessusResult.groups["pid"]?.value}")
        return true
    }

    private fun uninstallStepRemove(): Pair<Int, String> {
        val clearNessusLogs = "rm -rf /opt/nessus_agent"
        // Debian and Ubuntu use dpkg and /usr/sbin/service. Every other OperatingSystem.current
        // value takes the dnf branch.
        return if (listOf(OS.DEBIAN, OS.UBUNTU).contains(OperatingSystem.current)) {
            // Stopping the service comes before removing the package, and /opt/nessus_agent is
            // removed last.
            commandExecutor.runPrivilegedCmdsCondensed(
                listOf(
                    "/usr/sbin/service nessusagent stop",
                    "/usr/bin/dpkg -r NessusAgent",
                    clearNessusLogs
                ),
                "Uninstall Nessus Agent"
            )
        } else {
            commandExecutor.runPrivilegedCmdsCondensed(
                listOf(
                    "/sbin/service nessusagent stop",
                    "dnf remove -y NessusAgent",
                    clearNessusLogs
                ),
                "Uninstall Nessus Agent"
            )
        }
    }

    /**
     * The result is a plain Boolean, and the failure detail is only logged. Progress ends as
     * either "Failed to uninstall" or "Successfully uninstalled".
     */
    override suspend fun uninstall(progress: MutableState<String>): Boolean {
        return withContext(Dispatchers.IO) {
            progress.value = "Uninstalling"

            val (retRemoveCode, resStepRemove) = uninstallStepRemove()
            if (retRemoveCode != 0) {
                log.error("nessus uninstall failed: $retRemoveCode: $resStepRemove")
                progress.value = "Failed to uninstall"
                return@withContext false
            }
            progress.value = "Successfully uninstalled"

            return@withContext true
        }
    }

}
