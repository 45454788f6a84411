package ch.ethz.toolbox.device.linux

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.version.Version
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class LinuxOsUpdater(
    private val fileDownloader: FileDownloader,
    private val privilegedHelperClient: LinuxPrivilegedHelperClient,
    private val cacheClearer: CacheClearer,
) : Updater {
    private val log = LoggerFactory.getLogger(this.javaClass)

    /**
     * Runs on Dispatchers.IO. On success the process exits, so this only returns after a failed
     * download or a refused install request.
     */
    override suspend fun update(latestVersion: Version, progress: MutableState<String>) {
        withContext(Dispatchers.IO) {
            val downloadDir = fileDownloader.getUserDownloadDirectory()
            val dst = File(downloadDir, latestVersion.fileName)

            progress.value = "Downloading Package"
            val errDownload = fileDownloader.download(latestVersion.downloadUrl, dst.path, progress)
            if (errDownload != null) {
                progress.value = errDownload.message.toString()
                // Leaves the download error text in progress so the UI keeps showing it.
                return@withContext
            }

            // we're good now and the package was downloaded. Since we have no way to execute the installation package as
            // root, simply pass the path to the installation package to the deamon and hope that it can do it.
            // Shutdown myself so that the installation can take place.
            progress.value = "Installing new version, exiting myself. Please restart my newer version after a while."
            try {
                // Any exception stops here, before cache clearing and exit, so the current version
                // keeps running.
                privilegedHelperClient.installToolboxUpdate(dst.path)
            } catch (e: Exception) {
                log.error("Failed to start update installation: ${e.message}")
                progress.value = "Failed to install package"
                return@withContext
            }

            // Only an explicit true clears the cache.
            if (latestVersion.clearCacheEnforced == true) {
                progress.value = "Clearing Cache"
                cacheClearer.clearCache(false)
            }

            log.info("closing myself in favor of the updater")
            // Reached only after the helper accepted the path. Nothing after this line runs.
            exitProcess(0)
        }
    }
}
