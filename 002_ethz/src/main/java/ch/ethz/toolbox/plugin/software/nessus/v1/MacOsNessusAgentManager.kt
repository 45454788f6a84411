/*
 * Manages the macOS Nessus agent through shell commands. It reads the agent's version and UUID
 * from nessuscli, checks whether the agent is installed or running, and installs or removes it.
 * Install is one ordered pipeline: download a disk image the backend picks for the client's OS
 * version, mount it, find its mount point, run the package installer with privileges, unmount,
 * then link the agent to the server. Each step returns an exit code and output pair, and a
 * non-zero code stops the pipeline with an Error. Progress text goes to a Compose MutableState so
 * a UI can show the current step.
 */
package ch.ethz.toolbox.plugin.software.nessus.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.backend.http.NessusService
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.NessusVersion
import ch.ethz.toolbox.device.UnsupportedFeatureException
import ch.ethz.toolbox.device.osx.OsxCommandExecutor
import ch.ethz.toolbox.device.osx.OsxProcessFinder

import java.io.File
import java.nio.file.Files

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The command executor, process finder and downloader default to macOS implementations, and other
 * instances can be passed in.
 */
class MacOsNessusAgentManager(
    private val clientLocalStore: ClientLocalStore,
    private val nessusService: NessusService,
    private val commandExecutor: CommandExecutor = ch.ethz.toolbox.device.osx.OsxCommandExecutor(),
    private val processFinder: OsxProcessFinder = OsxProcessFinder(),
    private val fileDownloader: FileDownloader = FileDownloader(),
) : NessusAgentManager {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Each read runs nessuscli with privileges and keeps only the second field of the UUID line.
     * Building the command also reads version, which runs nessuscli -v first. The output must be
     * exactly one UUID in the 8-4-4-4-12 hex layout; otherwise the getter throws
     * UnsupportedFeatureException.
     */
    override val uuid: String
        get() {
            val command =
                getExecutableByVersion(version) + " agent status --show-uuid | grep UUID | awk '{print \$2}'"
            val prompt = "Acme Suite wants to read the Nessus agent ID"

            val output = commandExecutor.runPrivilegedCmd(command, prompt).second
            val uuidPattern =
                Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
            val result = uuidPattern.find(output)
            if (result != null) {
                // Group 0 is the whole match, which here is the full UUID.
                return result.groups.first()!!.value
            } else {
                log.error("Unable to parse UUID of nessuscli agent status --show-uuid command. Returning null.")
                throw UnsupportedFeatureException(null, "Unable to determine nessus agent UUID")
            }
        }

    /**
     * Each read runs nessuscli -v without privileges. A non-zero exit code gives 0.0.0, while
     * output with no matching line gives a version whose parts are all null, so the two failures
     * produce different values.
     */
    override val version: NessusVersion
        get() {
            // The version argument only satisfies getExecutableByVersion, which returns the same
            // path for any version.
            val command = listOf(getExecutableByVersion(NessusVersion(0, 0, 0)), "-v")

            val (versionCode, versionResult) = commandExecutor.runUnprivilegedCmd(command)
            if (versionCode != 0) {
                log.error("failed to execute command: $command\n$versionCode: $versionResult")
                return NessusVersion(0, 0, 0)
            }

            // With MULTILINE the pattern can match any line of the output. For "nessuscli (Nessus
            // Agent) 10.4.2 (#29) MACOSX" the groups give major 10, minor 4 and patch 2. The
            // trailing .+ needs at least one character after the patch number.
            val versionPattern =
                Regex(
                    "^nessuscli\\s\\(Nessus\\sAgent\\)\\s(?<major>\\d+)\\.(?<minor>\\d+)\\.(?<patch>\\d+).+$",
                    RegexOption.MULTILINE
                )
            val parseResult = versionPattern.find(versionResult)

            if (parseResult != null) {
                val major = parseResult.groups["major"]?.value?.toInt()
                val minor = parseResult.groups["minor"]?.value?.toInt()
                val patch = parseResult.groups["patch"]?.value?.toInt()
                return NessusVersion(major, minor, patch)
            } else {
                return NessusVersion(null, null, null)
            }
        }

    /**
     * Installed here means only that the nessuscli binary exists at the fixed path; no command is
     * run.
     */
    override fun isInstalled(): Boolean {
        return File(getExecutableByVersion(NessusVersion(0, 0, 0))).exists()
    }

    override fun isConnected(): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * A null answer from the process finder counts as not running.
     */
    override fun isRunning(): Boolean {
        val res = processFinder.isProcessRunning("nessus-service")
        return res ?: false
    }

    /**
     * Every version maps to the same fixed path, which is why callers pass a placeholder 0.0.0.
     */
    private fun getExecutableByVersion(version: NessusVersion): String {
        return "/Library/NessusAgent/run/sbin/nessuscli"
    }

    /**
     * Returns either a local file path or an Error, never both. Without a stored client OS
     * version, no backend request is made. The backend's swVersionName becomes both the last URL
     * segment and the local file name. It is rejected when it is empty, "." or "..", or when it
     * holds a path separator, which makes File(name).name differ from it.
     */
    private suspend fun downloadNessusAgent(progress: MutableState<String>): Pair<String?, Error?> {
        val clientLocal = clientLocalStore.clientLocal.get()
        val osVersion = clientLocal?.version
            ?: return Pair(null, Error("Could not get OS version, try again later"))
        val nessusVersion = nessusService.nessusVersionRequest(osVersion)

        val fileName = nessusVersion.swVersionName
        if (fileName.isEmpty() || fileName == "." || fileName == ".." || File(fileName).name != fileName) {
            log.error("invalid install package name: $fileName")
            return Pair(null, Error("Could not download install package"))
        }
        val src = "https://downloads.example/mirror/nessus/$fileName"
        // Each call creates a new temporary directory, so the download always lands in an empty
        // directory.
        val dst = File(Files.createTempDirectory("nessus-agent").toFile(), fileName)

        if (!dst.exists()) {
            // The downloader signals failure by returning a non-null value and can update the same
            // progress state while it runs.
            val errDownload = fileDownloader.download(
                src,
                dst.path,
                progress
            )
            if (errDownload != null) {
                log.error("could not download file")
                return Pair(null, Error("Could not download install package"))
            }
            return Pair(dst.path, null)
        }

        return Pair(dst.absolutePath, null)
    }

    /**
     * The image path is passed to sh -c as positional argument $1, with "sh" as $0, rather than
     * spliced into the script. The shell therefore does not interpret spaces or quotes in it. The
     * awk filter keeps the first field of each line naming a /dev/disk device, which install then
     * searches for a partition.
     */
    private fun installStepDmgMount(installFile: String): Pair<Int, String> {
        val command =
            listOf(
                "/bin/sh",
                "-c",
                "hdiutil mount \"\$1\" | awk '/dev.disk/{print\$1}'",
                "sh",
                installFile
            )

        return commandExecutor.runUnprivilegedCmd(command)
    }

    /**
     * Takes the first mount line that contains the partition name and returns the text between "
     * on " and the last " (". For "/dev/disk4s1 on /Volumes/Nessus Install (hfs, local)" it yields
     * "/Volumes/Nessus Install". Returns an empty string on a non-zero exit code or when no line
     * matches.
     */
    private fun installStepMountDir(partition: String): String {
        val mountpointSearch =
            Regex("^.*\\son\\s(?<mountpoint>.*)\\s\\(.*$", RegexOption.MULTILINE)

        val command = listOf("/bin/sh", "-c", "mount")
        val (code, output) = commandExecutor.runUnprivilegedCmd(command)

        if (code == 0) {
            for (line in output.split("\n")) {
                if (line.contains(partition)) {
                    val mountpointResult = mountpointSearch.find(line)
                    if (mountpointResult != null) {
                        return mountpointResult.groups["mountpoint"]!!.value
                    }
                }
            }
        }
        return ""
    }

    /**
     * Runs the package installer as a privileged command against the root volume. The package is
     * expected as the hidden file .NessusAgent.pkg directly under the mount point.
     */
    private fun installStepPkgInstall(mountPoint: String): Pair<Int, String> {
        val command =
            "installer -pkg \\\"$mountPoint/.NessusAgent.pkg\\\" -target /;"
        val prompt = "Acme Suite wants to install the Nessus agent"

        return commandExecutor.runPrivilegedCmd(command, prompt)
    }

    /**
     * Uses the same $1 argument passing as the mount step. install calls this with either the
     * partition device or the mount point.
     */
    private fun installStepDmgUnmount(mountdir: String): Pair<Int, String> {
        val command =
            listOf(
                "/bin/sh",
                "-c",
                "hdiutil unmount \"\$1\"",
                "sh",
                mountdir
            )
        return commandExecutor.runUnprivilegedCmd(command)
    }

    /**
     * Links the agent to the scanning server with a fixed group, host and port. Building the
     * command reads version, so nessuscli -v runs again just before linking.
     */
    private fun installStepLink(): Pair<Int, String> {
        val command = getExecutableByVersion(version) +
                " agent link --key=YOUR_NESSUS_LINKING_KEY " +
                "--groups=toolbox --host=scanner.example --port=8834 --offline-install"
        val prompt = "Acme Suite möchte den Nessus Agent unter mit dem Server scanner.example verlinken"
        return commandExecutor.runPrivilegedCmd(command, prompt)
    }

    /**
     * Runs on the IO dispatcher and returns null on success, or an Error for the first step that
     * failed. The order matters: the partition comes from the mount output, the mount point from
     * the partition, and linking needs the installed nessuscli. Once a partition is found, a
     * failure unmounts the image before returning. A failed unmount after a successful install is
     * only logged.
     */
    override suspend fun install(progress: MutableState<String>): Error? {
        return withContext(Dispatchers.IO) {
            // download
            progress.value = "Downloading Package"
            val (installFile, downloadError) = downloadNessusAgent(progress)
            if (downloadError != null) {
                progress.value = "Error"
                return@withContext Error("Failed to download the install package.")
            }

            // Covers a download that reports no error but also yields no usable path.
            if (installFile == "" || installFile == null) {
                log.error("failed to download nessus agent: $installFile")
                return@withContext Error("Failed to download Nessus Agent")
            }

            // install
            progress.value = "Unpacking & Mounting"
            val (codeInstallDmgMount, outInstallDmgMount) = installStepDmgMount(installFile)
            if (codeInstallDmgMount != 0) {
                log.error("failed to mount DMG: $outInstallDmgMount")
                return@withContext Error("Failed to mount DMG")
            }

            // Matches only a slice device such as /dev/disk4s1 on a line of its own. A whole-disk
            // line like /dev/disk4 does not match, so the first partition listed is used.
            val partitionSearchPattern = Regex("^/dev/disk\\d+s\\d+$", RegexOption.MULTILINE)
            val resPartition = partitionSearchPattern.find(outInstallDmgMount)
            if (resPartition == null || resPartition.value.isEmpty()) {
                log.error("Failed to find mounted DMG")
                return@withContext Error("Failed to find mounted DMG")
            }

            val mountPoint = installStepMountDir(resPartition.value)
            if (mountPoint == "") {
                log.error("Could not find mountpoint: ${resPartition.value}")
                installStepDmgUnmount(resPartition.value)
                return@withContext Error("Could not find mountpoint")
            }

            progress.value = "Installing Package"
            // This only logs whether privileged commands are possible; the install step runs
            // either way.
            if (commandExecutor.isAllowedToRunPrivileged) {
                log.info("install: Toolbox needs to read Certificate and user is able to get privileged rights")
            } else {
                log.info("install: Toolbox needs to read Certificate but user is NOT able to get privileged rights")
            }
            val (codeInstallPkgInstall, outInstallPkgInstall) = installStepPkgInstall(mountPoint)
            if (codeInstallPkgInstall != 0) {
                log.error("Failed to install nessus agent: $outInstallPkgInstall")
                installStepDmgUnmount(mountPoint)
                return@withContext Error("Failed to install Nessus Agent")
            }
            // An unmount failure here does not fail the install, and linking still runs.
            installStepDmgUnmount(mountPoint).first.let {
                if (it == 0) {
                    log.info("installation of nessus agent successful")
                } else {
                    log.error("failed to unmount $outInstallDmgMount")
                }
            }

            progress.value = "Linking Nessus Agent to Server"
            // A failed link leaves the agent installed; only the returned Error reports it.
            val (codeLink, resLink) = installStepLink()
            if (codeLink != 0) {
                log.error("failed to link nessus agent: $resLink")
                return@withContext Error("Failed to link Nessus Agent. Are you in the Acme network?")
            }

            progress.value = "Gathering Information"
            return@withContext null
        }
    }

    /**
     * Parses ps -ef output directly instead of using the process finder. grep -v grep drops the
     * grep process itself, and tail keeps the last match. A line counts only if it has leading
     * whitespace followed by numeric uid, pid, ppid and C columns.
     */
    private fun isNessusRunning(): Boolean {
        val command =
            listOf("/bin/sh", "-c", "ps -ef | grep nessus-service | grep -v grep | tail -n 1")

        // searching for pid
        val cmdRes = commandExecutor.runUnprivilegedCmd(command).second
        val psEfPattern =
            Regex(
                "^\\s+(?<uid>\\d+)\\s+(?<pid>\\d+)\\s+(?<ppid>\\d+)\\s+(?<c>\\d+)\\s+(?<stime>\\S+)\\s+(?<tty>\\S+)\\s+(?<time>\\S+)\\s+(?<cmd>.+)$",
                RegexOption.MULTILINE
            )
        val nessusResult = psEfPattern.find(cmdRes)
        if (nessusResult != null) {
            log.info("found nessus-service with pid ${nessusResult.groups["pid"]?.value}")
            return true
        }
        return false
    }

    /**
     * Removes the agent directory, its launch daemon plists and preference panes, then the launchd
     * job, all in one privileged call with a single prompt.
     */
    private fun uninstallStepRemove(): Pair<Int, String> {
        val cmdCondensed =
            listOf(
                "rm -rf /Library/NessusAgent",
                "rm -rf /Library/LaunchDaemons/com.tenablesecurity.nessusagent.plist",
                "rm -rf /Library/LaunchDaemons/com.tenablesecurity.nessusd.plist",
                "rm -rf /Library/PreferencePanes/Nessus\\ Preferences.prefPane",
                "rm -rf /Library/PreferencePanes/Nessus\\ Agent\\ Preferences.prefPane",
                "launchctl remove com.tenablesecurity.nessusagent",
                "exit 0"
            )
        val prompt = "Acme Suite wants to uninstall Nessus Agent"

        return commandExecutor.runPrivilegedCmdsCondensed(cmdCondensed, prompt)
    }

    /**
     * Does not stop the agent itself. It polls until no nessus-service process is found and
     * deletes files only after that. Returns true only when the removal batch exits with 0; a
     * timeout or a failed removal returns false and sets an error message as progress.
     */
    override suspend fun uninstall(progress: MutableState<String>): Boolean {
        return withContext(Dispatchers.IO) {
            progress.value = "Waiting for Nessus Agent to be stopped"
            val timeout = 30000
            val startTime = System.currentTimeMillis()
            while (true) {
                if (!isNessusRunning()) {
                    log.info("nessus agent is not running")
                    break
                }

                // The timeout is checked after each running result and before sleeping. With a
                // 30000 ms timeout and a 1000 ms delay, that allows about 31 checks before giving
                // up.
                if (System.currentTimeMillis() - startTime > timeout) {
                    log.info("timeout for nessus agent to be stopped reached (${timeout}ms)")
                    progress.value = "Error: Nessus Agent was not stopped."
                    return@withContext false
                }

                delay(1000)
            }

            progress.value = "Uninstalling"
            if (commandExecutor.isAllowedToRunPrivileged) {
                log.info("uninstall: Toolbox needs to read Certificate and user is able to get privileged rights")
            } else {
                log.info("uninstall: Toolbox needs to read Certificate but user is NOT able to get privileged rights")
            }
            val (removeCode, resStepRemove) = uninstallStepRemove()
            if (removeCode != 0) {
                log.error("nessus uninstall failed: $removeCode: $resStepRemove")
                progress.value = "Failed to uninstall"
                return@withContext false
            }

            progress.value = "Successfully uninstalled"
            return@withContext true
        }
    }
}
