/*
 * Mounts, unmounts and checks an SMB home share on macOS, where the share is expected at
 * /Volumes/<username>$. connectShare hands the smb URL to open and then polls df until that volume
 * appears. isShareConnected uses the same df check, and disconnectShare unmounts that path with
 * diskutil. All commands run through the CommandExecutor.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import ch.ethz.toolbox.device.CommandExecutor
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class MacOsNetShareManager(val commandExecutor: CommandExecutor) : NetShareManager {
    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Blocking df probe used by the connect loop; an exit status of 0 means the volume path is
     * mounted.
     */
    private fun waitForShareConnection(username: String): Boolean {
        val (status, out) = commandExecutor.runUnprivilegedCmd(listOf("df", "/Volumes/${username}$"))
        log.debug("waiting for net share: $out")
        return status == 0
    }

    override suspend fun connectShare(username: String, password: CharArray): Pair<String, Error?> {
        // %24 is the URL-encoded $, so user alice gives fileserver.example/alice%24, while the
        // mount appears at /Volumes/alice$.
        val server = "fileserver.example/<!-- username -->%24"
            .replace("<!-- username -->", username)
        // mount the directory
        val openUrlCode = commandExecutor.runUnprivilegedCmd(
            listOf("open", "smb://d;${username}@${server}")
        )
        // A zero exit only shows that open accepted the URL, so the mount itself is confirmed by
        // the polling below.
        if (openUrlCode.first != 0) {
            log.error("failed to mount share: ${openUrlCode.first}: ${openUrlCode.second}")
            return Pair("", Error("Failed to mount share: ${openUrlCode.second}"))
        }
        // wait a bit...
        var waitCounter = 0
        // Trace: df is checked with the counter at 0 through 9, and each failed check is followed
        // by a one-second delay. After 10 failed checks, about 10 seconds in total, the tenth
        // increment returns the error without a final check.
        while (!waitForShareConnection(username)) {
            if (waitCounter > 10) {
                break
            }
            delay(1.toDuration(DurationUnit.SECONDS))
            waitCounter++
            if (waitCounter == 10) {
                return Pair("", Error("Failed to mount share."))
            }
        }
        return Pair("/Volumes/${username}$", null)
    }

    override suspend fun disconnectShare(username: String): Error? {
        // The blocking command runs on the IO dispatcher. The if/else is the block's value, so a
        // nonzero exit yields an Error and a zero exit yields null.
        return withContext(Dispatchers.IO) {
            val unmountCode = commandExecutor
                .runUnprivilegedCmd(
                    listOf("diskutil", "unmount", "/Volumes/${username}$")
                )
            if (unmountCode.first != 0) {
                log.error("failed to unmount share: ${unmountCode.first}: ${unmountCode.second}")
                Error("Failed to unmount share: ${unmountCode.second}")
            } else {
                null
            }
        }
    }

    override suspend fun isShareConnected(username: String): isShareConnectedResponse {
        val path = "/Volumes/${username}$"
        val (status, out) = commandExecutor
            .runUnprivilegedCmd(
                listOf("df", path)
            )
        if (status == 0) {
            // mounted at path /Volumes/$username$
            return isShareConnectedResponse(
                true,
                null,
                path
            )
        }
        // A df exit status of 1 is read as the path not being mounted; any other nonzero status is
        // reported as an error with its output.
        if (status == 1) {
            // not mounted
            log.info("share not mounted")
            return isShareConnectedResponse(false, null, null)
        }
        // unexpected status
        return isShareConnectedResponse(
            false,
            Error("Failed to check share connection: $status: $out"),
            null
        )
    }

    /**
     * False because mounting goes through open and no password is written to it.
     */
    override val isPasswordRequired: Boolean
        get() {
            return false
        }

}
