/*
 * Installs, detects and removes the inventory agent on Windows. Install first calls
 * downloadSamAgent: it reads the OS version from the local store, asks the backend for the
 * matching agent version, and downloads that package into the temp directory. It then runs msiexec
 * on the package through the privileged executor. Uninstall uses PowerShell and WMI to look up the
 * product's identifying number, parses it from the table output, and passes it to msiexec /x. Each
 * step writes a status line to the shared Compose state, so a UI can follow the progress.
 */
package ch.ethz.toolbox.plugin.agent.sam.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.backend.http.SamService
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.ProcessFinder
import ch.ethz.toolbox.device.win.WinCommandExecutor
import ch.ethz.toolbox.device.win.WinProcessFinder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * SAM Agent manager for windows
 */
class WinOsSamAgentManager(
    private val clientLocalStore: ClientLocalStore,
    private val samService: SamService,
    private val commandExecutor: CommandExecutor = WinCommandExecutor(),
    private val processFinder: ProcessFinder = WinProcessFinder(WinCommandExecutor()),
    private val fileDownloader: FileDownloader = FileDownloader(),
) : SamAgentManager {

    companion object {
        private const val SAM_PATH = "C:\\Program Files (x86)\\RayVentory\\InventoryAgent\\rvia.exe"
    }

    private val log: Logger = LoggerFactory.getLogger(javaClass)
    /**
     * Only checks whether a file exists at the fixed SAM_PATH, so an agent installed in another
     * location reports false.
     */
    override fun isInstalled(): Boolean {
        return File(SAM_PATH).exists()
    }


    /**
     * A null result from the process finder, meaning the state is unknown, counts as not
     * scheduled.
     */
    override fun isScheduled(): Boolean {
        return processFinder.isTaskScheduled(
            "RayVentory",
            "Sample App wants to check the scheduled tasks for SAM"
        ) ?: false
    }

    /**
     * Each return fills exactly one side of the pair: a file path or an Error. Any exception,
     * including one from the version request, becomes an Error on the second side.
     */
    private suspend fun downloadSamAgent(progressMsg: MutableState<String>): Pair<String?, Error?> {
        try {
            val osVersion = clientLocalStore.getClientLocal().get()?.version
                ?: return Pair(null, Error("Could not get OS version, please try again later"))

            val samVersion = samService.samVersionRequest(osVersion)
            val url = "https://toolbox.example/mirror/sam/" + samVersion.swVersionName

            // get filepath
            val file = File((System.getProperty("java.io.tmpdir")), samVersion.swVersionName)

            // download file
            if (!file.exists()) {
                // The download returns null on success and an Error otherwise. A package already
                // in the temp directory under the same version name is reused without being
                // downloaded again.
                val fileDls = fileDownloader.download(url, file.path, progressMsg)
                if (fileDls == null) return Pair(file.path, null)
                log.error("could not download file")
                return Pair(null, fileDls)
            }
            return Pair(file.absolutePath, null)
        } catch (e: Exception) {
            return Pair(null, Error("Could not download sam agent: ${e.message}"))
        }

    }

    override suspend fun install(progressMsg: MutableState<String>): Error? =
        withContext(Dispatchers.IO) {
            progressMsg.value = "Downloading Package"
            // When the download fails, the caller gets a generic message, and the download error's
            // own text is not passed on.
            val (installFile, downloadError) = downloadSamAgent(progressMsg)
            if (downloadError != null) {
                progressMsg.value = "Error"
                return@withContext Error("Failed to download the install package.")
            }
            // A null or empty path with no error falls through to the final "Could not get an
            // install file" error.
            if (installFile != "" && installFile != null) {
                progressMsg.value = "Installing Agent"
                // The path is quoted so that spaces in the temp directory do not split the msiexec
                // argument.
                val installCmd = "msiexec.exe /i \"$installFile\""
                val (er, out) =
                    commandExecutor.runPrivilegedCmd(
                        installCmd,
                        "Sample App wants to install the file $installFile"
                    )
                // er is the process exit code. Any non-zero value is treated as failure, and the
                // command output is logged.
                if (er != 0) {
                    log.error("Failed to install package ${installFile}: $out")
                    return@withContext Error("Failed to install SAM Agent (code $er)")
                }
                // A null return signals success to the caller.
                progressMsg.value = "Gathering Data"
                return@withContext null
            }
            return@withContext Error("Could not get an install file")
        }

    override suspend fun uninstall(progressMsg: MutableState<String>): Boolean =
        withContext(Dispatchers.IO) {
            progressMsg.value = "Collecting Data"

            // The query keeps products whose name matches the agent name and prints
            // IdentifyingNumber as the first table column, which is what the regex below expects.
            val powershellCmd = listOf(
                "powershell.exe",
                "-NoProfile",
                "-Command",
                "\"Get-WmiObject Win32_Product | Where-Object { \$_.Name -match 'RayVentory Inventory Agent' } | Format-Table IdentifyingNumber, Name\""
            )
            val (er, out) = commandExecutor.runUnprivilegedCmd(powershellCmd)
            if (er != 0) {
                log.error("could not get list of installed apps")
                progressMsg.value = "Error: could not find ID"
                return@withContext false
            }

            // product code of the installed agent, taken from the table output
            val matched =
                Regex(
                    """^\s*\{(?<prid>\S+)}\s+(RayVentory).*$""",
                    RegexOption.MULTILINE
                ).find(out)
            // For a line such as "{ABC-123}   RayVentory Inventory Agent", prid captures
            // "ABC-123", and the braces are added back for msiexec. Only the first matching line
            // is used.
            if (matched != null) {
                progressMsg.value = "Uninstalling"
                val uninstall =
                    listOf(
                        "msiexec.exe",
                        "/x",
                        "\"{${matched.groups["prid"]?.value ?: ""}}\"",
                        "/qr",
                    )
                // This runs through the unprivileged executor, and /qr shows reduced UI. An exit
                // code of 0 is the only success.
                val (r, _) = commandExecutor.runUnprivilegedCmd(uninstall)
                if (r == 0) {
                    log.info("SAM Agent uninstalled")
                    progressMsg.value = "Successfully uninstalled"
                    return@withContext true
                }
                log.error("could not uninstall SAM Agent: $r")
                progressMsg.value = "Failed to uninstall"
                return@withContext false
            }
            // Reached when no line of the output matches, for example when the agent is not
            // installed.
            progressMsg.value = "Error: ID could not be extracted."
            return@withContext false
        }
}
