/*
 * Mounts, unmounts and checks an SMB home share on Linux through gio, finding mounts as gvfs
 * directories under /run/user/<uid>/gvfs. connectShare writes the password to gio over stdin and
 * then asks isShareConnected for the resulting mount path. disconnectShare also relies on
 * isShareConnected to find the path it passes to gio's unmount. The mount runs as its own process,
 * while the id, ls and unmount commands go through the CommandExecutor.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import ch.ethz.toolbox.device.CommandExecutor
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LinuxNetShareManager(private val commandExecutor: CommandExecutor) : NetShareManager {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    override suspend fun connectShare(username: String, password: CharArray): Pair<String, Error?> {
        // The finally block zero-fills the caller's password array on every exit from this try,
        // including the early error return and any exception, so the array holds no password
        // afterwards.
        try {
            // mount the directory; gio reads the password from stdin
            val cmd = listOf(
                "gio",
                "mount",
                "smb://d;${username}@fileserver.example/${username}$"
            )
            val process = ProcessBuilder(cmd)
                .redirectErrorStream(true)
                .start()
            // The use block closes gio's stdin after the single password line. Reading all output
            // before waitFor keeps the process from stalling on a full output pipe.
            process.outputStream.bufferedWriter().use {
                it.write(password.concatToString() + "\n")
                it.flush()
            }
            val output = process.inputStream.bufferedReader().use { it.readText() }
            if (process.waitFor() != 0) {
                log.error("failed to connect to share: ${process.exitValue()}: $output")
                return Pair("", Error("could not connect to share: ${process.exitValue()}"))
            }
        } finally {
            // clear password from memory
            password.fill('\u0000')
        }
        // A zero gio exit is not enough on its own: the path comes from the gvfs listing, and
        // "N/A" is returned when that listing has no path.
        val shareConnected = isShareConnected(username)
        if (shareConnected.error != null) {
            return Pair("", shareConnected.error!!)
        }

        return Pair(shareConnected.path ?: "N/A", null)
    }

    override suspend fun disconnectShare(username: String): Error? {
        // check that something is mounted, and get the path of the first mount
        val connected = isShareConnected(username)
        if (!connected.isConnected) {
            return Error("is not connected")
        }
        // xxx add more checks that it is the correct share?
        if (connected.path == "N/A" || connected.path == null) {
            // Unmounting targets the gvfs directory path of the first matching mount, not the smb
            // URL.
            return Error("no path given")
        }
        // umount
        val (umountCode, umountOut) = commandExecutor.runUnprivilegedCmd(listOf("gio", "mount", "-u", connected.path))
        if (umountCode != 0) {
            log.error("failed to disconnect share: $umountCode: $umountOut")
            return Error("could not disconnect share: $umountOut")
        }
        return null
    }

    override suspend fun isShareConnected(username: String): isShareConnectedResponse {
        // list the gio mounts under /run/user/$uid/gvfs

        // get the uid of the system user
        var (userIdCode, userIdOut) = commandExecutor.runUnprivilegedCmd(listOf("id", "-u"))
        if (userIdCode != 0) {
            return isShareConnectedResponse(
                false,
                Error("could not get user id with id -u"),
                null
            )
        }
        // For example, id -u printing "1000\n" gives /run/user/1000/gvfs; trim drops the trailing
        // newline.
        val pathPrefix = "/run/user/${userIdOut.trim()}/gvfs"

        var (status, out) = commandExecutor.runUnprivilegedCmd(listOf("ls", "-l", "$pathPrefix/"))
        // Exit status 2 from ls, as when the gvfs directory does not exist, is read as nothing
        // mounted rather than as an error.
        if (status == 2) {
            return isShareConnectedResponse(false, null, null)
        }
        if (status != 0) {
            log.info("failed to list $pathPrefix/: $status $out")
            return isShareConnectedResponse(false, Error("failed to list /run/user directory"), "")
        }

        // Each greedy group backtracks to the next key, so
        // smb-share:domain=d,server=fileserver.example,share=alice$,user=alice gives a server
        // group of fileserver.example.
        val regexp = Regex(
            // gvfs directory name of a mounted smb share
            "smb-share:" +
                    "domain=(?<domain>(\\w+))," +
                    "server=(?<server>(\\S+))," +
                    "share=(?<share>(\\S+))," +
                    "user=(?<user>(\\w+))",
            RegexOption.MULTILINE
        )
        // findAll is lazy, so count() and the later firstOrNull each scan the listing separately.
        val match = regexp.findAll(out!!)
        if (match.count() == 0) {
            return isShareConnectedResponse(false, null, null)
        }
        // now check to see that they're actually connected to the server we're interested in
        val foundAttrs = match.firstOrNull { m -> m.groups["server"]?.value == "fileserver.example" }
            ?: return isShareConnectedResponse(false, null, null)
        // The path is the prefix plus the whole matched directory name, for example
        // /run/user/1000/gvfs/smb-share:domain=d,server=fileserver.example,share=alice$,user=alice.
        return isShareConnectedResponse(
            true,
            null,
            "$pathPrefix/${foundAttrs.value}"
        )
    }

    /**
     * True because connectShare must pipe a password to gio.
     */
    override val isPasswordRequired: Boolean
        get() {
            return true
        }

}
