/*
 * Downloads a Windows update package, optionally clears the cache, launches the installer through
 * cmd and then exits the app. update reports each stage in the shared progress state and stops
 * early on a download, cache or launch failure, leaving the failure text there.
 * fillAndSaveRestartScript builds a batch file from a bundled template by filling in the
 * executable path and version, and returns null on any failure.
 */
package ch.ethz.toolbox.device.win

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.OSInformationProvider
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.generated.resources.Res
import ch.ethz.toolbox.version.Version
import java.io.File
import java.nio.file.Files
import kotlin.io.path.writeText
import kotlin.system.exitProcess
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class WinOsUpdater(
    private val downloader: FileDownloader,
    private val commandExecutor: CommandExecutor,
    private val cacheClearer: CacheClearer,
    private val osInformationProvider: OSInformationProvider,
) : Updater {
    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Replaces every occurrence of both placeholders and writes the result to a new temp .bat
     * file. Any exception, such as a missing resource or a failed write, is logged and yields null
     * instead of propagating.
     */
    private suspend fun fillAndSaveRestartScript(newVersion: String): File? {
        val templatePath = "files/windows/restart_after_update.bat"
        try {
            val bytes = Res.readBytes(templatePath)
            var scriptTemplateTemp = bytes.decodeToString()
            val tbExe = osInformationProvider.getToolboxExecutable()
            scriptTemplateTemp = scriptTemplateTemp.replace("<!-- exe_path -->", tbExe)
            scriptTemplateTemp = scriptTemplateTemp.replace("<!-- update_version -->", newVersion)
            val scriptFile = Files.createTempFile(null, ".bat")
            scriptFile.writeText(scriptTemplateTemp)
            scriptFile.toFile().setExecutable(true)
            return scriptFile.toFile()
        } catch (e: Exception) {
            log.error("failed to fill recource template $templatePath: ${e.message}")
            return null
        }
    }

    /**
     * Everything runs on the IO dispatcher. Only the success path ends the process.
     */
    override suspend fun update(latestVersion: Version, progress: MutableState<String>) {
        withContext(Dispatchers.IO) {
            val downloadDir = downloader.getUserDownloadDirectory()
            val dstPath = File(downloadDir, latestVersion.fileName)
            progress.value = "Downloading Package"

            // A non-null error aborts the update before the cache is cleared or anything is
            // launched.
            val err = downloader.download(
                latestVersion.downloadUrl,
                dstPath.path, progress
            )
            if (err != null) {
                progress.value = err.message.toString()
                return@withContext
            }

            // The flag is nullable, so null is treated like false and skips clearing.
            if (latestVersion.clearCacheEnforced == true) {
                progress.value = "Clearing Cache and starting updater"
                val clearErr = cacheClearer.clearCache(false)
                if (clearErr != null) {
                    log.error("could not clear cache: $clearErr")
                    progress.value = "Could not clear the Cache: $clearErr"
                    return@withContext
                }
            }

            progress.value = "Preparing Installation"
            // Files ending in .msi go through msiexec /I. Any other file is run directly with
            // start /wait.
            val (exitCodeSched, pidOut) = if (latestVersion.fileName.endsWith(".msi")) {
                commandExecutor.runUnprivilegedCmdUncoupled("Updater", "cmd.exe", "/c start msiexec.exe /I \\\"${dstPath.absolutePath}\\\"")
            } else {
                commandExecutor.runUnprivilegedCmdUncoupled("Updater", "cmd.exe", "/c start /wait \\\"${dstPath.absolutePath}\\\"")
            }
            // On a nonzero code the downloaded file stays at dstPath, so the message points the
            // user to it.
            if (exitCodeSched != 0) {
                log.error("could not schedule updater: $exitCodeSched: $pidOut")
                progress.value = "Could not start the Updater. Please quit the Toolbox and open it manually: ${dstPath.absolutePath} "
                return@withContext
            }
            log.debug("updater is scheduled")

            progress.value = "Exiting and starting updater"
            // The pause gives the final progress text time to show before exitProcess(0) ends the
            // JVM without returning.
            delay(1500.milliseconds)
            exitProcess(0)
        }
    }
}
