/*
 * Downloads a URL to a local file and reports progress through a Compose MutableState string. The
 * transfer is skipped when the local file already has the size the server reports. Failures are
 * logged and returned as an Error rather than thrown.
 */
package ch.ethz.toolbox.device

import androidx.compose.runtime.MutableState
import com.sun.jna.Platform
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class FileDownloader {

    private val log: Logger = LoggerFactory.getLogger(this.javaClass)

    fun getUserDownloadDirectory(): File {
        val userHome = System.getProperty("user.home")
        // Every branch yields a Downloads folder under the user's home; only Windows uses a
        // backslash separator.
        val downloadPath = if (Platform.isWindows()) {
            "$userHome\\Downloads"
        } else if (Platform.isMac()) {
            "$userHome/Downloads"
        } else if (Platform.isLinux()) {
            "$userHome/Downloads"
        } else {
            "$userHome/Downloads"
        }

        return File(downloadPath)
    }

    fun download(downloadUrl: String, outputFilePath: String, progressState: MutableState<String>):
            Error? {

        return try {
            val url = URL(downloadUrl)
            val connection = url.openConnection()
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.connect()

            val outputFile = File(outputFilePath)
            val remoteSize = connection.contentLengthLong
            // A missing file gets -1, which never equals a positive remote size, so a missing file
            // is always downloaded.
            val localSize = if (outputFile.exists()) outputFile.length() else -1L

            if (remoteSize > 0 && remoteSize == localSize) {
                log.debug("Local file is up to date ($localSize bytes). Skipping download.")
                return null // No error, file is already downloaded
            }

            // Proceed with the download if the file doesn't exist or is different
            val inputStream = BufferedInputStream(url.openStream())
            inputStream.use {
            val outputStream = FileOutputStream(outputFile)
            outputStream.use {
            val data = ByteArray(1024)
            var total: Long = 0
            var lastProgress = 0
            var count: Int
            while ((inputStream.read(data).also { count = it }) != -1) {
                total += count.toLong()
                outputStream.write(data, 0, count)

                // This is the percentage of the reported length: with 2000 bytes remote, the first
                // 1024-byte read gives 51 and is published, and the next chunk gives 100.
                val progress = (total * 100 / remoteSize).toInt()
                if (progress >= lastProgress + 5) { // Update if progress changed by at least 5%
                    lastProgress = progress
                    progressState.value = "Downloading: $progress%..."
                }
            }
            outputStream.flush()
            outputStream.close()
            inputStream.close()
            }
            }

            log.info("File stored to $outputFilePath")
            // null means success, including the early skip above.
            null
        } catch (e: Exception) {
            log.error("failed to download file from $downloadUrl to $outputFilePath: $e")
            Error("Failed to download from $downloadUrl to $outputFilePath")
        }
    }
}
