package ch.ethz.toolbox.device.linux

import java.io.File
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.SocketChannel
import java.nio.file.Paths
import kotlin.text.Charsets
import org.slf4j.LoggerFactory

/**
 * Startup diagnostic for the Linux privileged helper.
 *
 * The helper is expected to be installed as a `.deb`/`.rpm` package with an
 * active systemd unit. This class therefore does not *install* anything: if the
 * helper socket is missing or the current user can't connect to it, the log
 * points straight at the broken installation.
 *
 * All failures are logged, never thrown — the app must still start.
 */
class LinuxPrivilegedHelperInstaller {
    private val log = LoggerFactory.getLogger(this.javaClass)

    companion object {
        /** Socket the helper daemon listens on. */
        const val SOCKET_PATH = "/var/run/eth-toolbox-pm.sock"
    }

    /**
     * Probe the privileged-helper socket and log a clear diagnosis if it isn't
     * reachable.
     */
    fun ensureServiceRunning() {
        val sock = File(SOCKET_PATH)
        // No socket means the daemon isn't running. Probing would only add a vaguer error, so warn
        // and stop.
        if (!sock.exists()) {
            log.warn(
                "Privileged helper not running — socket absent at $SOCKET_PATH "
                    + "(deb/rpm package must be installed and systemd unit active)"
            )
            return
        }
        // Null means the connect succeeded. The channel is closed at once, so this only checks
        // reachability.
        val probe = probeConnect()
        if (probe != null) {
            // stat runs only on failure, to put mode, owner and group into the error.
            val perms = statSocketPerms()
            log.error(
                "Privileged helper socket exists at $SOCKET_PATH (perms: $perms) "
                    + "but connect() failed: ${probe.javaClass.simpleName}: ${probe.message}. "
                    + "Most likely the current user is not in the helper's socket group. "
                    + "On Debian/Ubuntu the socket group is 'sudo', on Fedora/RHEL 'wheel'. "
                    + "Check with: ls -la $SOCKET_PATH && id"
            )
        }
    }

    private fun probeConnect(): Throwable? {
        return try {
            SocketChannel.open(StandardProtocolFamily.UNIX).use { ch ->
                // Unix-domain channels have no Socket adaptor, so no socket timeout can be set here.
                val addr = UnixDomainSocketAddress.of(Paths.get(SOCKET_PATH))
                // A blocking channel's connect returns true or throws. False is turned into an
                // exception so callers see one failure shape.
                if (ch.connect(addr)) null else IllegalStateException("connect() returned false (no completion)")
            }
        } catch (e: Exception) {
            // Exceptions are returned rather than thrown so startup continues.
            e
        }
    }

    private fun statSocketPerms(): String {
        return runCatching {
            // Prints octal mode, owner and group, e.g. "660 root sudo". stderr is merged so stat's
            // own message isn't lost.
            val pb = ProcessBuilder("stat", "-c", "%a %U %G", SOCKET_PATH)
                .redirectErrorStream(true)
            val proc = pb.start()
            val out = proc.inputStream.bufferedReader(Charsets.UTF_8).readText().trim()
            // The output is read before waiting so a full pipe can't stall stat.
            proc.waitFor()
            if (proc.exitValue() == 0) out else "stat failed (exit ${proc.exitValue()})"
        }.getOrElse { "stat unavailable" }
    }
}
