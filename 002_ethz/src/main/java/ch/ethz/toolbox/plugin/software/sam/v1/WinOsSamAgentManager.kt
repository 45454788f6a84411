/*
 * Installs, detects and removes a Windows inventory agent. Installation is detected by a fixed
 * executable path, and scheduling by asking the privileged helper. install downloads a package
 * chosen from the client's stored version into a fresh temp folder and passes it, with the
 * organization unit, to the privileged helper. uninstall runs PowerShell and msiexec unprivileged
 * through the command executor, reading the product code from the query output. install and
 * uninstall run on Dispatchers.IO and report progress by writing text into the caller's
 * MutableState.
 */
package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.backend.http.SamService
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.ProcessFinder
import ch.ethz.toolbox.device.win.WinCommandExecutor
import ch.ethz.toolbox.device.win.WinProcessFinder
import ch.ethz.toolbox.device.win.WindowsPrivilegedHelperClient

import java.io.File
import java.nio.file.Files

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Only the store, the backend service and the privileged helper must be supplied; the command
 * executor, process finder and downloader fall back to Windows or default implementations.
 */
class WinOsSamAgentManager(
    private val clientLocalStore: ClientLocalStore,
    private val samService: SamService,
    private val privilegedHelperClient: WindowsPrivilegedHelperClient,
    private val commandExecutor: CommandExecutor = WinCommandExecutor(),
    private val processFinder: ProcessFinder = WinProcessFinder(WinCommandExecutor()),
    private val fileDownloader: FileDownloader = FileDownloader(),
) :
    SamAgentManager {
    private val log: Logger = LoggerFactory.getLogger(this::class.java)

    override fun isInstalled(): Boolean {
        // just check if file exists
        val samExe = File("C:\\Program Files (x86)\\RayVentory\\InventoryAgent\\rvia.exe")
        // Presence of the file alone decides the result; neither its version nor whether it runs
        // is checked.
        return samExe.exists()
    }

    override fun isScheduled(): Boolean {
        // ask the privileged helper for the scheduled task
        return runBlocking {
            try {
                privilegedHelperClient.isTaskScheduled("RayVentory")
            } catch (e: Exception) {
                log.error("could not check scheduled tasks for SAM via privileged helper: " + e.message)
                false
            }
        }
    }

    /**
     * tries to download the appropriate msi onto the local machine
     *
     * @return the path to the file, or null
     */
    private suspend fun downloadSamAgent(progress: MutableState<String>): Pair<String?, Error?> {
        try {
            // A missing client record or version returns an error pair before any backend request
            // is made.
            val clientLocal = clientLocalStore.clientLocal.get()
            val version = clientLocal?.version
                ?: return Pair(null, Error("Could not get OS version, please try again later"))
            // request the install package
            val samSwVersion = samService.samVersionRequest(version)

            // downloading location and path/ destination
            val samUri = "https://toolbox.example/mirror/sam/${samSwVersion.swVersionName}"
            // Every call creates a new temp directory with the prefix "sam" and puts the file
            // directly inside it.
            val localPath =
                Files.createTempDirectory("sam").toString() + File.separator + samSwVersion.swVersionName
            val localFile = File(localPath)
            val message: Error?
            if (!localFile.exists()) {
                // do download
                message = fileDownloader.download(samUri, localFile.path, progress)

                // The downloader reports failure by returning an Error, which is passed back
                // unchanged with a null path.
                if (message != null) {
                    log.error("could not download file")
                    return Pair(null, message)
                }
                val fullPath = localFile.path
                return Pair(fullPath, null)
            }
            // download not needed
            val fullPath = localFile.absolutePath
            return Pair(fullPath, null)
        } catch (e: Exception) {
            // Any exception, including one from the version request, becomes an Error here, so
            // callers only ever see the pair.
            return Pair(null, Error("Could not download sam agent: " + e.message))
        }
    }

    override suspend fun install(progress: MutableState<String>, orgUnit: String?): Error? {
        return withContext(Dispatchers.IO) {
            // Rejected before any download; past this check orgUnit is known to be a non-blank
            // String.
            if (orgUnit.isNullOrBlank()) {
                return@withContext Error("Please select an organization unit")
            }

            // download the installer
            progress.value = "Downloading Package"
            val (path, downloadSamErr) = downloadSamAgent(progress)

            // check if file is returned
            if (downloadSamErr != null) {
                progress.value = "Error"
                // The downloader's own message is dropped here; only this generic text reaches the
                // caller.
                return@withContext Error("Failed to download the install package.")
            }
            // An empty path is refused as well as null.
            if (path == null || path == "") {
                return@withContext Error("Could not get an install file")
            }

            // run installer
            progress.value = "Installing Agent"

            try {
                // install via the privileged helper
                privilegedHelperClient.installSamAgent(path, orgUnit)
            } catch (e: Exception) {
                log.error("Failed to install package $path via privileged helper: " + e.message)
                // Progress stays at "Installing Agent" on this path; the caller learns of the
                // failure only from the returned Error.
                return@withContext Error("Failed to install SAM Agent")
            }

            // finished
            progress.value = "Gathering Data"
            // null signals success, with "Gathering Data" left as the last progress text.
            return@withContext null
        }
    }

    /**
     * Yields true only when a matching product code is found and msiexec exits with 0; every other
     * path sets an error text and yields false.
     */
    override suspend fun uninstall(progress: MutableState<String>): Boolean {
        return withContext(Dispatchers.IO) {
            progress.value = "Collecting Data"

            // find ID
            val commandGetId1: List<String> = listOf(
                "powershell.exe",
                "-NoProfile",
                "-Command",
                "\"Get-WmiObject Win32_Product | Where-Object { \$_.Name -match 'RayVentory Inventory Agent' } | Format-Table IdentifyingNumber, Name\""
            )

            // run command
            val (stIdGet, resIdGet) = commandExecutor.runUnprivilegedCmd(commandGetId1)

            // check command has run
            if (stIdGet.toInt() != 0) {
                // A non-zero exit from the PowerShell product query stops the uninstall before any
                // parsing.
                log.error("could not get list of installed apps")
                progress.value = "Error: could not find ID"
                return@withContext false
            }

            // find stuff
            val regexString = "^\\s*\\{(?<prid>\\S+)}\\s+(RayVentory).*$"
            // MULTILINE lets ^ and $ match each table row; the first row that starts with a braced
            // code followed by whitespace and "RayVentory" wins, e.g. "{12-AB} RayVentory
            // Inventory Agent" gives prid "12-AB".
            val found_product = Regex(regexString, RegexOption.MULTILINE).find(resIdGet)

            if (found_product != null) {
                // uninstall
                progress.value = "Uninstalling"

                // prid is a required group, so it is always set whenever the regex matched.
                val id =
                    found_product.groups["prid"]?.value ?: ""

                // The braces stripped by the regex are added back around the code; /x removes the
                // product and /qr keeps the installer UI reduced.
                val commandUninstall2: List<String> = listOf(
                    "msiexec.exe",
                    "/x",
                    "\"{${id}}\"",
                    "/qr"
                )
                // run command
                val (stIdUninstall, _) = commandExecutor.runUnprivilegedCmd(commandUninstall2)

                // check if successfull
                if (stIdUninstall.toInt() != 0) {
                    // log error
                    log.error("could not uninstall SAM Agent: " + stIdUninstall.toInt())
                    // The failing exit code is written to the log above, while the UI only gets
                    // this generic text.
                    progress.value = "Failed to uninstall"
                    return@withContext false
                }

                log.info("SAM Agent uninstalled")
                progress.value = "Successfully uninstalled"
                return@withContext true
            } else {
                // Also reached when the agent is not installed, since the query output then has no
                // matching row.
                progress.value = "Error: ID could not be extracted."
                return@withContext false
            }
        }
    }
}
