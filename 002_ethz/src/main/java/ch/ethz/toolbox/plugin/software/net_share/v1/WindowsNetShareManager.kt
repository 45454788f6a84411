/*
 * Maps and unmaps a per-user Windows network share by running "net use" through the command
 * executor and parsing its text output. connectShare picks a free drive letter from a preferred
 * list and mounts the user's share there. disconnectShare and isShareConnected build the same
 * share path and look it up in the current connection list to find its drive letter. Failures come
 * back as Error values alongside results rather than being thrown, and each call re-reads the
 * connection list instead of caching it.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import ch.ethz.toolbox.device.CommandExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WindowsNetShareManager(
    val commandExecutor: CommandExecutor,
) : NetShareManager {

    private val log: Logger = LoggerFactory.getLogger(javaClass)
    /**
     * Order matters: findAvailableDriveLetter returns the first letter here that no listed
     * connection uses.
     */
    private val preferredDriveLetters = listOf("Z", "Y", "X", "S", "T", "R")

    private fun findAvailableDriveLetter(): String? {
        val listCommand = listOf("net", "use")
        val (code, output) = commandExecutor.runUnprivilegedCmd(listCommand)
        // A failed listing is only logged, and its output is still parsed, so output with no drive
        // tokens yields "Z".
        if (code != 0) log.warn("Failed to list net use connections: $code: $output")

        // Any line with a capital letter, colon and whitespace counts as used, e.g. "OK  Z:
        // \\host\x" marks Z.
        val usedLetters = output.lines()
            .mapNotNull { line -> Regex("""\b([A-Z]):\s""").find(line)?.groupValues?.get(1) }
            .toSet()

        // Return first preferred letter not used
        return preferredDriveLetters.firstOrNull { it !in usedLetters }
    }


    /**
     * Get drive letter from entry
     * --- Offene Verbindungen ---
     * Status        Lokal     Remote                    Netzwerk
     *
     * -------------------------------------------------------------------------------
     * OK            Z:        \\fileserver.example\group  Microsoft Windows Network
     * @param shareName name of the share
     * @return the drive letter of the connected share, or an error if it is not found
     */
    private fun getConnectedDriveLetter(shareName: String): Pair<String?, Error?> {
        val (code, output) = commandExecutor.runUnprivilegedCmd(listOf("net", "use"))
        if (code != 0) {
            return Pair(null, Error("Fehler beim Ausführen von 'net use': $output"))
        }

        // Regex to match lines like:
        // OK            Z:        \\fileserver.example\group  Microsoft Windows Network
        // Support lines with any translated "status" field at the start (OK, Getrennt, Nicht verfügbar, etc.)
        // Matches: [status]   [letter]:   [share path] [provider]
        val entryRegex = Regex("""^\s*\S+\s+(?<cn>[A-Z]:)\s+(\\\\[^\s]+.*)$""", RegexOption.IGNORE_CASE)

        for (line in output.lines()) {
            val match = entryRegex.find(line)
            // The first line whose tail contains shareName, ignoring case, supplies the letter.
            if (match != null && match.groupValues[2].contains(shareName, ignoreCase = true)) {
                return Pair(match.groupValues[1], null) // return drive letter ("Z:")
            }
        }

        // Callers test for this message text to tell "not connected" from a failed command, so
        // rewording it changes their results.
        return Pair(null, Error("No connected share '$shareName' found."))
    }

    override suspend fun connectShare(
        username: String,
        password: CharArray,
    ): Pair<String, Error?> {

    // Unlike disconnectShare, this runs on the caller's dispatcher.
    val driveLetter = findAvailableDriveLetter()
        ?: return Pair("", Error("No available drive letter found"))

    // The placeholder is replaced by the username, e.g. "abc" gives \\fileserver.example\abc$.
    val sharePath = "\\\\" + "fileserver.example\\<!-- username -->\$".replace("<!-- username -->", username)
    // The username goes after a fixed "d\" prefix, and the password is the last argument.
    val connectCommand = listOf(
            "net",
            "use",
            "$driveLetter:",
            sharePath,
            "/user:d\\$username",
            String(password) // convert char[] -> String for command list
        )
    val (code, output) = commandExecutor.runUnprivilegedCmd(connectCommand)
    if (code != 0) {
        log.error("Failed to connect share: $code: $output")
        return Pair("", Error("Failed to connect share: $output"))
    }
    // The letter is returned with its colon, e.g. "Z:".
    return Pair("$driveLetter:", null)
}
override suspend fun disconnectShare(username: String): Error? {
    return withContext(Dispatchers.IO) {
        val sharePath = "\\\\" + "fileserver.example\\<!-- username -->\$".replace("<!-- username -->", username)

        val (driveLetter, error) = getConnectedDriveLetter(sharePath)
        // A not-found error is tolerated, and any other lookup error is returned unchanged in
        // message.
        if (error != null && error.message?.contains("No connected share") != true) {
            return@withContext Error(error.localizedMessage)
        }
        // Without a known letter, the connection is deleted by its UNC path instead.
        val disconnectCommand = if (driveLetter == null) {
            log.info("No drive letter found, try to delete directly")
            listOf("net", "use", sharePath, "/delete")
        } else {
            log.info("Trying to remove drive letter $driveLetter")
            listOf("net", "use", driveLetter, "/delete")
        }

        val (code, output) = commandExecutor.runUnprivilegedCmd(disconnectCommand)
        if (code != 0) {
            log.error("Failed to disconnect share: $code: $output")
            return@withContext Error("Failed to disconnect share: $output")
        }
        return@withContext null
    }
}

override suspend fun isShareConnected(username: String): isShareConnectedResponse {
    val sharePath = "\\\\" + "fileserver.example\\<!-- username -->\$".replace("<!-- username -->", username)
    val (driveLetter, error) = getConnectedDriveLetter(sharePath)
    // Not found means disconnected, not an error.
    if (error?.message?.contains("No connected share") == true) {
        return isShareConnectedResponse(isConnected = false, error = null, path = null)
    }

    if (error != null) {
        return isShareConnectedResponse(isConnected = false, error = Error(error.localizedMessage), path = null)
    }

    // Here driveLetter is set, since the lookup pairs a letter only with a null error.
    return isShareConnectedResponse(isConnected = !driveLetter.isNullOrBlank(), error = null, path = driveLetter)

}

override val isPasswordRequired: Boolean get() {
    return true
}
}
