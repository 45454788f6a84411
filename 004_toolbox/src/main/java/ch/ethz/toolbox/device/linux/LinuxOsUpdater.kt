/*
 * Downloads a release package into the user's download directory and installs it with the
 * distribution's package manager as a privileged command. It may then clear caches and ends the
 * process. Progress and errors are reported by writing status text into a shared Compose state.
 * Any failure writes its message there and returns without exiting, so the current version keeps
 * running.
 */
package ch.ethz.toolbox.device.linux

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.CacheClearer
import ch.ethz.toolbox.device.CommandExecutor
import ch.ethz.toolbox.device.FileDownloader
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.device.Updater
import ch.ethz.toolbox.version.Version
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Updater that installs the os packages.
 */
class LinuxOsUpdater(
    private val fileDownloader: FileDownloader,
    val commandExecutor: CommandExecutor,
    private val cacheClearer: CacheClearer,
) : Updater {
	private val log: Logger = LoggerFactory.getLogger(this.javaClass)

	override suspend fun update(latestVersion: Version, progress: MutableState<String>): Unit = withContext(Dispatchers.IO) {
		// Download package
		val downloadDir = fileDownloader.userDownloadDirectory
		// Only the last name part of fileName is kept, so "a/b/pkg.deb" is saved as
		// downloadDir/pkg.deb.
		val dst = File(downloadDir, File(latestVersion.fileName).name)

		progress.value = "Downloading Package"
		// download returns null on success and an error object on failure.
		val errDownload = fileDownloader.download(latestVersion.downloadUrl, dst.path, progress)
		if (errDownload != null) {
			progress.value = "${errDownload.message}"
			return@withContext
		}

		// Installing previously downloaded package
		progress.value = "Installing new version, exiting myself. Please restart my newer version after a while."
		// Only Debian, Ubuntu and Fedora get an install command; any other system stops here and
		// leaves the downloaded file in place.
		val installCmd = when (OperatingSystem.current) {
			OS.DEBIAN, OS.UBUNTU -> "apt install -y ${shellQuote(dst.path)}"
			OS.FEDORA -> "dnf install -y ${shellQuote(dst.path)}"
			else -> {
				progress.value = "Unsupported OS. Please update Toolbox manually"
				return@withContext
			}
		}
		val (installCode, installOut) = commandExecutor.runPrivilegedCmd(
			command = installCmd,
			reason = "Install the new Toolbox version",
		)
		// A nonzero exit code stops the update before the cache step and before exiting.
		if (installCode != 0) {
			log.error("Failed to call update command: $installCode: $installOut")
			progress.value = "Failed to install package"
			return@withContext
		}

		// Optionally clear all app caches
		if (latestVersion.clearCacheEnforced == true) {
			progress.value = "Clearing Cache"
			cacheClearer.clearCache(
				removeApiCache = false,
				removeSettings = false,
			)
		}

		log.info("closing myself in favor of the updater")
		// This is reached only after a successful install, and it ends the JVM with code 0.
		exitProcess(0)
	}

	/**
	 * Wraps the value in single quotes and rewrites each embedded quote as '\'' (close, escaped
	 * quote, reopen), so it's becomes 'it'\''s' and the shell sees one word.
	 */
	private fun shellQuote(value: String): String {
		return "'" + value.replace("'", "'\\''") + "'"
	}
}
