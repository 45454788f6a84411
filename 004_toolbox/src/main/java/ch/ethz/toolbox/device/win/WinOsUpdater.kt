/*
 * Updates the installed application on Windows. It downloads the new installer package, launches
 * the installer detached from this process, schedules a filled-in restart script, clears caches if
 * the release requires it, and then ends the process. update runs the whole sequence on the IO
 * dispatcher and reports each stage by writing text into the shared progress state.
 * fillAndSaveRestartScript is called only after the installer has been launched. It reads a
 * bundled batch template, substitutes the executable path from the OSInformationProvider and the
 * new version, and writes the result to a temp file. A download or installer-launch failure stops
 * the flow with a message in progress, while a restart-script failure is only logged and the
 * process still exits.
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import org.slf4j.LoggerFactory

class WinOsUpdater(
    private val downloader: FileDownloader,
    private val commandExecutor: CommandExecutor,
    private val cacheClearer: CacheClearer,
    private val osInformationProvider: OSInformationProvider
) : Updater {

    private val log = LoggerFactory.getLogger(this::class.java)

    private suspend fun fillAndSaveRestartScript(newVersion: String): File? {
        val templatePath = "files/windows/restart_after_update.bat"
        // Any exception, such as a missing resource or a failed write, is logged and turns into a
        // null return, which makes update skip scheduling the restart.
        try {
            val scriptTemplateBytes = Res.readBytes(templatePath)
            var scriptTemplateTemp = scriptTemplateBytes.decodeToString()

            val tbExe = osInformationProvider.getToolboxExecutable()
            // replace substitutes every occurrence of a placeholder; if a placeholder is absent,
            // the text is written unchanged.
            scriptTemplateTemp = scriptTemplateTemp.replace(
                oldValue = "<!-- exe_path -->",
                newValue = tbExe
            )

            scriptTemplateTemp = scriptTemplateTemp.replace(
                oldValue = "<!-- update_version -->",
                newValue = newVersion
            )

            // The temp file gets a generated name in the default temp directory. The .bat suffix
            // lets cmd run it as a batch file. It is not deleted here, so it still exists when the
            // detached restarter runs after this process exits.
            val scriptFile = Files.createTempFile(null, ".bat")
            scriptFile.writeText(scriptTemplateTemp)

            scriptFile.toFile().setExecutable(true)

            return scriptFile.toFile()


        } catch (e: Exception) {
            log.error("failed to fill recource template $templatePath: ${e.message}")
        }
        return null
    }

    override suspend fun update(latestVersion: Version, progress: MutableState<String>) {
        withContext(Dispatchers.IO) {
            val downloadDir = downloader.getUserDownloadDirectory()
            val dst = File(downloadDir, latestVersion.fileName)

            progress.value = "Downloading Package"

            // A non-null result signals failure: its message replaces the progress text, and
            // nothing has been launched yet when the flow returns.
            val errDownloader = downloader.download(latestVersion.downloadUrl, dst.path, progress)
            if (errDownloader != null) {
                // some kind of error happened during download.
                progress.value = errDownloader.message.toString()
                return@withContext
            }

            // download finished, we have a .msi in our download directory

            progress.value = "Preparing Installation"

            // run the installer detached from the Toolbox so it keeps running after the Toolbox exits
            val (schedCode, schedOut) = commandExecutor.runUnprivilegedCmdUncoupled(
                "Updater",
                "cmd.exe",
                "/c start msiexec.exe /I \\\"${dst.absolutePath}\\\""
            )

            // If the launch fails, the package is already on disk, so the message gives its full
            // path for a manual install.
            if (schedCode != 0) {
                log.error("could not schedule updater: $schedCode: $schedOut")
                progress.value =
                    "Could not start the Updater. Please quit the Toolbox and open it manually: ${dst.absolutePath} "
                return@withContext
            }

            log.debug("updater is scheduled")

            val restartScript = fillAndSaveRestartScript(latestVersion.version)
            if (restartScript != null) {
                // run the filled restart script detached in a minimized window
                val (restartSchedCode, restartSchedOut) = commandExecutor.runUnprivilegedCmdUncoupled(
                    "Toolbox Restarter",
                    "start",
                    "'ETH Toolbox Restarter' /MIN cmd.exe /c '${restartScript.absolutePath}'"
                )

                if (restartSchedCode != 0) {
                    log.error("could not schedule restart script ${restartScript.absolutePath}: $restartSchedCode: $restartSchedOut")
                }
            }

            log.debug("restarter is scheduled: ${restartScript?.absolutePath}, clearing cache / exiting toolbox")

            // Compared with true because the flag is nullable; both null and false skip the
            // clearing.
            if (latestVersion.clearCacheEnforced == true) {
                // clear the cache before exiting if the release enforces it
                progress.value = "Clearing Cache and starting updater"
                cacheClearer.clearCache(formatAppDirectory = false, formatCacheDirectory = false)
            }

            // finally, exit the toolbox
            progress.value = "Exiting and starting updater"
            // The pause keeps the last message visible. exitProcess(0) then ends the JVM, so
            // nothing after it runs, while the detached installer and restarter keep running.
            delay(1500) // a little delay to show the text
            exitProcess(0)
        }
    }
}
