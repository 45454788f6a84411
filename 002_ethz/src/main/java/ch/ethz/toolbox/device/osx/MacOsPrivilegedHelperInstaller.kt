/*
 * Logs a warning when the privileged helper's socket file is missing; it installs, starts and
 * throws nothing, and it gives callers no result to act on.
 */
package ch.ethz.toolbox.device.osx

import java.io.File
import org.slf4j.LoggerFactory

/**
 * Verifies that the privileged helper is running (socket must exist).
 */
class MacOsPrivilegedHelperInstaller {

    private val log = LoggerFactory.getLogger(javaClass)

    companion object {
        const val SOCKET_PATH = "/var/run/eth-toolbox-pm.sock"
    }

    fun ensureDaemonRegistered() {
        if (!File(SOCKET_PATH).exists()) {
            log.warn("Privileged helper not running — socket absent at $SOCKET_PATH (pkg installer required)")
        }
    }
}
