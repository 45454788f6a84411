/*
 * Makes sure the privileged helper Windows service can be reached on a local TCP port, and
 * installs, repairs or starts it when it cannot. ensureServiceRunning drives the flow: it tries a
 * connection first, then runs sc query to choose between creating the service and checking its
 * registered binary path, then asks for a start. Commands that change the service go through the
 * executor's privileged call with a prompt text, while queries use the unprivileged call. The
 * helper binary is looked up relative to the directory that holds this class's code source.
 */
package ch.ethz.toolbox.device.win

import java.io.File
import java.net.Socket
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * WindowsPrivilegedHelperInstaller
 *
 * Ensures the privileged helper Windows service (eth-toolbox-pm.exe) is installed,
 * pointing to the correct binary path, and running.
 *
 * sc.exe calls that change the service go through runPrivilegedCmd.
 *
 */
class WindowsPrivilegedHelperInstaller(
        private val commandExecutor: WinCommandExecutor = WinCommandExecutor()
) {

    private val log : Logger = LoggerFactory.getLogger(this::class.java)

    companion object {
        const val SERVICE_NAME = "eth-toolbox-pm"
        const val TCP_PORT = 50052
    }

    /**
     * A successful probe skips every command; otherwise startService still runs after install or
     * repair, even when those only logged a failure or returned early.
     */
    fun ensureServiceRunning() {
        if (isDaemonReachable()) return

        if (!isServiceInstalled())
            installService()
        else
            repairServicePathIfNeeded()

        startService()
    }

    private fun isDaemonReachable(): Boolean {
        return try {
            // Opening the connection is the whole test; use closes the socket at once, and any
            // exception, such as a refused connection, counts as unreachable.
            Socket("127.0.0.1", TCP_PORT).use { true }
        } catch (e: Exception) {
            false
        }
    }

    private fun isServiceInstalled(): Boolean {
        val (exitCode, _) = commandExecutor.runUnprivilegedCmd(
                listOf("sc", "query", SERVICE_NAME)
        )
        // Any nonzero exit from sc query is taken to mean the service is not installed.
        return exitCode == 0
    }

    private fun installService() {
        val exe = getHelperExePath()

        if (!File(exe).exists()) {
            log.warn("Helper binary not found at $exe — service cannot be installed")
            return
        }

        // sc.exe expects a space after each option's equals sign, and the path is quoted so spaces
        // in it survive.
        val (exitCode, output) = commandExecutor.runPrivilegedCmd(
                "sc create $SERVICE_NAME binPath= \"$exe\" start= auto DisplayName= \"ETH Toolbox Privileged Helper\"",
                "ETH Toolbox wants to install the privileged helper service"
        )
        if (exitCode != 0) {
            log.error("Failed to install service $SERVICE_NAME (exit $exitCode): $output")
        } else {
            log.info("Service $SERVICE_NAME installed")
        }
    }

    private fun repairServicePathIfNeeded() {
        val exe = getHelperExePath()
        if (!File(exe).exists()) {
            log.warn("Helper binary not found at $exe — cannot verify service path")
            return
        }

        val (exitCode, output) = commandExecutor.runUnprivilegedCmd(
                listOf("reg", "query", "HKLM\\SYSTEM\\CurrentControlSet\\Services\\$SERVICE_NAME", "/v", "ImagePath")
        )
        if (exitCode != 0) {
            log.warn("Could not read ImagePath of service $SERVICE_NAME (exit $exitCode): $output")
            return
        }

        // Matches reg query output such as ImagePath REG_EXPAND_SZ "C:\app\eth-toolbox-pm.exe" and
        // captures the rest of that line as the value.
        val match = Regex("""ImagePath\s+REG_(?:EXPAND_)?SZ\s+(.+)""").find(output)
        if (match == null) {
            log.warn("Could not parse ImagePath of service $SERVICE_NAME from: $output")
            return
        }

        // Surrounding whitespace and quotes are stripped and the check ignores case, so a stored
        // quoted path that equals exe apart from case needs no repair.
        val configuredPath = match.groupValues[1].trim().trim('"')
        if (configuredPath.equals(exe, ignoreCase = true)) return

        log.info("Service $SERVICE_NAME points to '$configuredPath' but helper is at '$exe' — repairing")
        val (repairCode, repairOutput) = commandExecutor.runPrivilegedCmd(
                "sc config $SERVICE_NAME binPath= \"$exe\" start= auto",
                "ETH Toolbox wants to repair the privileged helper service"
        )
        if (repairCode != 0) {
            log.error("Failed to repair service $SERVICE_NAME (exit $repairCode): $repairOutput")
        } else {
            log.info("Service $SERVICE_NAME repaired")
        }
    }

    private fun startService() {
        val (exitCode, _) = commandExecutor.runPrivilegedCmd(
                "sc start $SERVICE_NAME",
                "ETH Toolbox wants to start the privileged helper service"
        )
        if (exitCode != 0) {
            // A nonzero exit only logs a warning; nothing is retried or reported to the caller.
            log.warn("Failed to start service $SERVICE_NAME (exit $exitCode) — may already be starting")
        }
    }

    private fun getHelperExePath(): String {
        val parentPath = File(
                java.net.URLDecoder.decode(
                        WindowsPrivilegedHelperInstaller::class.java.protectionDomain.codeSource.location.path,
                        "UTF-8"
                )
        ).absolutePath

        // Takes the parent of the decoded code source location, so the candidates are built next
        // to where this class was loaded from.
        val installerDir = java.nio.file.Paths.get(parentPath).parent.toString()

        // First existing candidate wins; otherwise fall back to the first one
        val candidates = listOf(
                "$installerDir\\resources\\eth-toolbox-pm.exe",
                "$installerDir\\resources\\windows\\eth-toolbox-pm.exe"
        )
        // If neither candidate exists, the first path is returned, and the callers then log that
        // the binary is missing.
        return candidates.firstOrNull { File(it).exists() } ?: candidates.first()
    }
}
