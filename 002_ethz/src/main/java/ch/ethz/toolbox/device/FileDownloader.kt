/*
 * Downloads a URL into a local file and reports progress as text in a Compose MutableState, in
 * steps of at least 5 percent. If the local file already has the size the server reports, it skips
 * the download. Returns null on success or skip; on any exception it logs the cause and returns an
 * Error. getUserDownloadDirectory gives the Downloads folder under the user's home.
 */
package ch.ethz.toolbox.device

import androidx.compose.runtime.MutableState
import com.sun.jna.Platform
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class FileDownloader {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Every branch gives Downloads under user.home; only Windows uses a backslash separator.
     */
    fun getUserDownloadDirectory(): File {
        val userHome = System.getProperty("user.home")
        val downloadPath = when {
            Platform.isWindows() -> "$userHome\\Downloads"
            Platform.isMac() -> "$userHome/Downloads"
            Platform.isLinux() -> "$userHome/Downloads"
            else -> "$userHome/Downloads" // Default if not explicitly specified
        }
        return File(downloadPath)
    }

    fun download(downloadUrl: String, outputFilePath: String, progressState: MutableState<String>): Error? {
        try {
            // The URL is opened twice: this connection only supplies the content length, and
            // openStream below opens a new connection with default timeouts.
            val url = URL(downloadUrl)
            val connection: URLConnection = url.openConnection()
            connection.connectTimeout = 5000
            connection.connect()


            /* If the local file already has the remote size, return null immediately! */
            val outputFile = File(outputFilePath)
            // contentLengthLong is -1 when the server gives no length, and a missing local file
            // counts as -1, so neither case can match.
            val remoteSize = connection.contentLengthLong
            val localSize = if (outputFile.exists()) outputFile.length() else -1L

            // For example, remote 2048 and local 2048 skips; remote 0 or -1 always downloads.
            if (remoteSize > 0 && remoteSize == localSize) {
                log.debug("Local file is up to date ($localSize bytes). Skipping download.")
                return null
            }

            val inputStream = BufferedInputStream(url.openStream())
            // If the output file can't be opened, the input stream is closed before the exception
            // reaches the outer catch.
            val outputStream = try { FileOutputStream(outputFile) } catch (e: Exception) { inputStream.close(); throw e }
            try {

            var count = 0 /* bytes read per chunk */
            val data = ByteArray(1024) /* 1 KiB buffer */
            var total = 0L
            var progress = 0
            var percentage = 0


            while (inputStream.read(data).also { count = it } != -1) {
                total += count.toLong()
                outputStream.write(data, 0, count)

                /* Report only 5% steps */
                progress = (total * 100 / remoteSize).toInt()
                // With remoteSize 10000, after 600 bytes progress is 6, so "6%" is shown and the
                // next update waits for 11.
                if (progress >= percentage + 5) {
                    percentage = progress
                    progressState.value = "Downloading: $percentage%..."
                }
            }

            outputStream.flush()
            } finally {
                // The output is closed first, and the input still closes if that throws.
                try { outputStream.close() } finally { inputStream.close() }
            }

            log.info("File stored to $outputFilePath")
            return null
        } catch (e: Exception) {
            log.error("failed to download file from $downloadUrl to $outputFilePath: $e")
            return Error("Failed to download from $downloadUrl to $outputFilePath")
        }
    }
}
