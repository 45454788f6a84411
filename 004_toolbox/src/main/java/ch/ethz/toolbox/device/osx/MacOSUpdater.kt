/*
 * Downloads the installer package for the given version into the user's download directory and
 * reports each stage through the shared progress state. If the download fails, the error message
 * becomes the progress text and the process keeps running. Otherwise it prepares the launch agent
 * and starts a detached shell script that waits for the new bundle version. It then opens the
 * package, optionally clears the cache, and exits the process. The watcher has to be started
 * before the exit, because it is what launches the installed version afterwards.
 */
package ch.ethz.toolbox.device.osx

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.AutostartManager
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.version.Version
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * [Updater] implementation for macOS.
 */
class MacOSUpdater(
    private val downloader: FileDownloader,
    private val autostartManager: AutostartManager,
    private val commandExecutor: CommandExecutor,
    private val cacheClearer: CacheClearer,
) :
    Updater {

    /**
     * Logging facility.
     */
    private
    /**
     * Logger named after the runtime class.
     */
    val log: Logger = LoggerFactory.getLogger(this::class.java)

    override suspend fun update(
        latestVersion: Version,
        progress: MutableState<String>
    ) {
        // Download, file and process calls block, so everything runs on the IO dispatcher; after a
        // successful download this block ends in exitProcess and never returns.
        withContext(Dispatchers.IO) {
            val downloadDir = downloader.getUserDownloadDirectory()
            // Destination is the download directory plus the file name carried by the version.
            val dst = File(downloadDir, latestVersion.fileName)

            progress.value = "Downloading Package"

            // download the file
            val errDownload = downloader.download(latestVersion.downloadUrl, dst.path, progress)

            if (errDownload != null) {
                // A non-null result means the download failed; a null message is shown as the text
                // "null".
                progress.value = errDownload.message.toString()
                // Leaves only the withContext block, so update returns normally without installing
                // anything.
                return@withContext
            }

            // start installer package
            progress.value = "Installing Package"

            // If autostart is inactive, the launch agent is written and loaded (with RunAtLoad still
            // disabled), so that the script below can start the app again via launchctl once the
            // installed version matches the expected one.
            var ex: java.lang.Exception? = null
            try {
                // Reading autostartActive may itself throw, for example when the RunAtLoad value
                // cannot be parsed; that exception lands in the catch below.
                if (autostartManager.autostartActive == false) {
                    autostartManager.saveAutostart(false)
                }

                // The label matches the Label key written into the agent plist by the autostart
                // manager.
                val restartToolbox = "launchctl start ch.ethz.toolbox"

                // The script polls CFBundleVersion every 2 seconds; counter starts at 0 and the
                // script gives up once it reaches 60, so it stops after about 120 seconds of
                // sleeping. ${'$'} emits a literal dollar sign, so the shell rather than Kotlin
                // expands those variables.
                val restartCommand = """
                    plist_file="/Applications/app/ETH Toolbox.app/Contents/Info.plist"
                    expected_version="${latestVersion.version}"
                    counter=0
                    while true; do
                      current_version=$(defaults read "${'$'}plist_file" CFBundleVersion 2>/dev/null)
                      if [ "${'$'}current_version" = "${'$'}expected_version" ]; then
                        $restartToolbox
                        exit 0
                      fi
                      if [ "${'$'}counter" -ge 60 ]; then
                        exit 1
                      fi
                      counter=$((counter + 1))
                      sleep 2
                    done 
                    """.trimIndent()

                // The script must keep running after this process exits below, which is why it
                // goes through the uncoupled runner instead of runUnprivilegedCmd.
                commandExecutor.runUnprivilegedCmdUncoupled(null, restartCommand, null)

            } catch (e: java.lang.Exception) {
                ex = e
            }
            // Failures here are only logged; the installer is still opened even if no relaunch was
            // arranged.
            if (ex != null) {
                log.warn("could not check or set autostart (launchctl): ${ex.message}")
            }


            // run the downloaded file (installer package)
            val command = arrayListOf<String>("/usr/bin/open", dst.path)
            // The result of open is not checked.
            commandExecutor.runUnprivilegedCmd(command)

            // clear cache if enforced by update source
            if (latestVersion.clearCacheEnforced == true) {
                progress.value = "Clearing Cache"
                cacheClearer.clearCache(false)
            }

            progress.value = "Exiting and starting updater"

            // exit
            log.info("closing myself in favor of the updater")
            // Terminates the JVM with status 0, so the caller never sees update return on this
            // path.
            exitProcess(0)
        }
    }
}
