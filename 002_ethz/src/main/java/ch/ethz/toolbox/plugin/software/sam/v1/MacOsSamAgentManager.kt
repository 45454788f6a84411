package ch.ethz.toolbox.plugin.software.sam.v1

import androidx.compose.runtime.MutableState

import ch.ethz.toolbox.backend.http.SamService
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.osx.MacOsPrivilegedHelperClient
import ch.ethz.toolbox.device.osx.OsxCommandExecutor
import ch.ethz.toolbox.device.osx.OsxProcessFinder

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import org.slf4j.LoggerFactory

class MacOsSamAgentManager(
    private val clientLocalStore: ClientLocalStore,
    private val samService: SamService,
    internal val helper: MacOsPrivilegedHelperClient,
    private val commandExecutor: CommandExecutor = OsxCommandExecutor(),
    private val processFinder: OsxProcessFinder = OsxProcessFinder(),
    private val fileDownloader: FileDownloader = FileDownloader()
) : SamAgentManager {
    internal val log = LoggerFactory.getLogger(this::class.java)

    override fun isInstalled(): Boolean {
        return File("/opt/rvia/rvia").exists()
    }

    override fun isScheduled(): Boolean {
        return processFinder.isTaskScheduled("RayVentory", null)
    }

    /**
     * Downloads the SamAgent installer for macOS to a temp folder.
     * Should not fail on retries.
     * @return a Pair containing a SamAgent installer file path as first object and null or an Error object as second object.
     */
    internal suspend fun downloadSamAgent(progress: MutableState<String>): Pair<String?, Error?> {
        val osVersion = clientLocalStore.clientLocal.get()?.version
            ?: return Pair(null, Error("Could not get OS version, please try again later"))
        val samVersion =
            samService.samVersionRequest(osVersion)
        val fileName = samVersion.swVersionName
        val src = "https://toolbox.example/mirror/sam/" + fileName
        val dst = File(System.getProperty("java.io.tmpdir"), fileName)
        if (dst.exists() && !dst.delete()) {
            log.error("could not remove existing file: ${dst.path}")
            return Pair(null, Error("Could not replace the install package, please try again later"))
        }
        val errDownload = fileDownloader.download(src, dst.path, progress)
        if (errDownload != null) {
            log.error("could not download file: $errDownload")
            return Pair(null, errDownload)
        }
        return Pair(dst.path, null)
    }

    /**
     * Installs the SAM agent using the .pkg file found at the given path.
     *
     * @param installFile The path of where the .pkg install file is
     * @return the output of the command, empty on success (does not validate whether it was actually successful)
     */
    internal fun installStepPkg(installFile: String): String? {
        val command = listOf(
            "/usr/bin/open",
            "$installFile"
        )
        return commandExecutor.runUnprivilegedCmd(command).second
    }

    /**
     * Installs the RayVentory scanner.
     * Should not fail on retries.
     * @return null if it's successful and an error object otherwise.
     */
    override suspend fun install(progress: MutableState<String>, orgUnit: String?): Error? = withContext(
        Dispatchers.IO) {
        progress.value = "Downloading Package"
        val (
            installFile,
            downloadError
        ) = downloadSamAgent(progress)
        if (downloadError != null) {
            progress.value = "Error"
            return@withContext Error("Failed to download the install package.")
        }
        progress.value = "Installing Agent"
        if (installFile != null && installFile != "") {
            val resInstall = installStepPkg(installFile)
            if (resInstall != "") {
                log.error("could not install sam agent: $resInstall")
                return@withContext Error("Failed to install SAM agent")
            }
        }

        val timeout = 30000
        val startTime = System.currentTimeMillis()
        while (!(isInstalled() && isScheduled())) {
            if (System.currentTimeMillis() - startTime > timeout) {
                log.info("timeout for sam installation reached (${timeout}ms)")
                return@withContext Error("Status unknown")
            }
            delay(1000) // Wait for 1 second before checking again
        }
        progress.value = "Finished"
        log.info("SAM agent is installed")
        return@withContext null
    }

    override suspend fun uninstall(progress: MutableState<String>): Boolean = withContext(
        Dispatchers.IO) {
        progress.value = "Uninstalling"
        try {
            helper.uninstallSamAgent()
        } catch (e: Exception) {
            log.error("failed to uninstall sam agent: ${e.message}")
            progress.value = "Failed to uninstall"
            return@withContext false
        }
        progress.value = "Successfully uninstalled"
        return@withContext true
    }
}
