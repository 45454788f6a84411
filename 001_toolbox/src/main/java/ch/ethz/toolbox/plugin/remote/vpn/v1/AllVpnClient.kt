/*
 * Drives a command-line VPN client as a child process and fetches the data it needs from a backend
 * service. Each process call starts the binary at a caller-supplied path with stderr merged into
 * stdout. It reads all of the output before waiting for the exit code, then turns the code and the
 * text into a VpnState. connect and disconnect run on the IO dispatcher and write each state
 * change into the shared vpnStore, while getVpnState only returns its result. connect and
 * downloadCiscoSecureClient report progress through a Compose MutableState that the UI can
 * observe.
 */
package ch.ethz.toolbox.plugin.remote.vpn.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.backend.http.HttpVpnService
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.FileDownloader
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * Combines a backend service, a local store for the OS version, a downloader, stored credentials
 * and a shared VPN state store. Apart from these injected collaborators, it keeps no state of its
 * own beyond a logger.
 */
class AllVpnClient(
    private val httpVpnService: HttpVpnService,
    private val clientLocalStore: ClientLocalStore,
    private val downloader: FileDownloader,
    private val vpnCredentials: VpnCredentials,
    private val vpnStore: VpnStore
) {

    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Runs the client with "-s state" and returns the parsed state without touching vpnStore. A
     * non-zero exit code or any exception yields UNKNOWN. ISO-8859-1 maps every byte to exactly
     * one character, so the text is read byte for byte.
     */
    fun getVpnState(ciscoBinaryPath: String): VpnState {
        return try {
            log.info("getting state of cisco anyconnect")
            val process = ProcessBuilder(ciscoBinaryPath, "-s", "state")
                .redirectErrorStream(true)
                .start()

            // Read stdout/stderr before waitFor — large output can fill the pipe
            // buffer and block the process indefinitely if not drained.
            val statusOutput = process.inputStream.bufferedReader(StandardCharsets.ISO_8859_1).use { it.readText() }
            log.debug(statusOutput)

            // Get process exit value
            val exitCode = process.waitFor()
            if (exitCode != 0) {
                // When the exit code is non-zero, the log names the missing library if the output
                // reveals one, and otherwise shows the exit code.
                val missingLib = missingLibraryName(statusOutput)
                log.error("cisco could not get state: ${missingLib?.let { "missing library $it" } ?: exitCode}")
                return VpnState.UNKNOWN
            }

            parseVpnStateFromOutput(statusOutput)
        } catch (e: Exception) {
            e.printStackTrace()
            log.error(Unit.toString())
            VpnState.UNKNOWN
        }
    }

    /*
        Request the xmlConfig for the user
     */
    suspend fun getXmlConfig(tungroup : String): String? {
        // Returns the xmlConfig field of the backend response for the given tunnel group. A null
        // response and a thrown exception both give null, and only the exception is logged.
        try{

            val config = httpVpnService.getXmlConfigRequest(tungroup)
            if (config != null) {
                return config.xmlConfig
            }

        }catch(e : Exception){
            log.error("could not get xmlconfig: ${e.message}")
            return null
        }
        return null
    }

    /**
     * Same pattern as getXmlConfig: returns the token field of the response, or null on a null
     * response or an exception.
     */
    suspend fun getToken(): String? {
        try{
            val config = httpVpnService.getToken()
            if (config != null) {
                return config.token
            }

        } catch (e: Exception) {
            log.error("could not get token: ${e.message}")
            return null
        }
        return null
    }

    /**
     * Chains three steps: OS version from the local store, then a version name from the backend,
     * then a download into the temp directory. Returns the file's absolute path, or null. No
     * status message is set when the backend returns no version name, and exceptions from the
     * version request reach the caller.
     */
    suspend fun downloadCiscoSecureClient(status : MutableState<String>): String? {

        val clientLocal = clientLocalStore.clientLocal
        val osVersion = clientLocal.get()?.version
        if (osVersion == null) {
            status.value = "Failed to determine OS version"
            return null
        }
        val ciscoVersion = httpVpnService.ciscoVersionRequest(osVersion)

        // Downloads AnyConnect binaries archive
        val ciscoVersionStr = ciscoVersion?.swVersionName ?: return null
        val downloadFile = "https://downloads.example/mirror/vpn/${ciscoVersionStr}"

        // The file is named after the version name, so the same version always maps to the same
        // temp path.
        val dstFile = File(System.getProperty("java.io.tmpdir"), ciscoVersionStr)
        val errDownload = downloader.download(
            downloadFile,
            dstFile.path,
            status
        )

        // The downloader reports failure by returning a non-null value, which is not inspected
        // further.
        if (errDownload != null) {
            status.value = "Failed to download Cisco Secure Client"

            return null
        }
        return dstFile.absolutePath
    }

    @Suppress("kotlin:S3776", "kotlin:S3358")
    suspend fun connect(
        connectionParams: VpnConnectionParams,
        status: MutableState<String>,
        ciscoBinaryPath: String,
        temporaryPassword: CharArray? = null,
        secondPassword: CharArray? = null,
        certOnDisk: CertificateOnDisk? = null
    ): Boolean {

        // The body blocks on process I/O, hence the IO dispatcher. The state is set to CONNECTING
        // first, and every exit path below sets a final state.
        return withContext(Dispatchers.IO) {
            vpnStore.setState(VpnState.CONNECTING)

            val username = connectionParams.username + "@" + connectionParams.realm + ".example"
            val url = connectionParams.url
            // A temporary password, when given, takes priority over the stored credential.
            val password = temporaryPassword ?: vpnCredentials.password
            // An empty password or a missing second password ends the attempt before any process
            // starts, and the state is reset to DISCONNECTED.
            if (password.isEmpty() || secondPassword == null) {
                status.value = "Failed to determine password"
                log.error("AllVpnClient: no secondPassword is given")
                vpnStore.setState(VpnState.DISCONNECTED)
                return@withContext false
            }

            try {
                // Only the lengths of the passwords are logged, never their contents.
                log.info("starting cisco anyconnect with password length ${password.size} and secondPassword length ${secondPassword.size}")
                status.value = "Connecting to VPN..."

                val process = ProcessBuilder(ciscoBinaryPath, "-s", "connect", url)
                    .redirectErrorStream(true)
                    .start()

                try {
                    // The answers go to the client's stdin in this fixed order: the key passphrase
                    // (only if the certificate has one), username, password, second password. Each
                    // is flushed on its own, and leaving the use block closes stdin.
                    BufferedWriter(OutputStreamWriter(process.outputStream)).use { writer ->
                        // If the certificate has a key passphrase, send it first
                        if (certOnDisk?.keyPassphrase != null) {
                            writer.write(certOnDisk.keyPassphrase + "\n")
                            writer.flush()
                        }
                        writer.write(username + "\n")
                        writer.flush()
                        writer.write(String(password) + "\n")
                        writer.flush()
                        writer.write(String(secondPassword) + "\n")
                        writer.flush()
                    }
                } catch (e: Exception) {
                    // If the process exits before reading all of its input, the write throws. The
                    // exception is swallowed so that the output and the exit code are still
                    // collected.
                    log.debug("stdin pipe closed early, process may have already exited")
                }

                // As in getVpnState, the output is drained fully before waitFor so the process
                // cannot block on a full pipe.
                val output = process.inputStream.bufferedReader(StandardCharsets.UTF_8).use { it.readText() }
                // Get process exit value
                val status_value = process.waitFor()
                log.debug(output)

                // A non-zero exit code always ends in DISCONNECTED. The status shows the
                // missing-library message when one can be built from the output, and otherwise a
                // generic failure.
                if (status_value != 0) {
                    log.error("cisco could not connect: $status_value")
                    status.value = missingLibraryStatusMessage(output) ?: "Failed to connect"
                    vpnStore.setState(VpnState.DISCONNECTED)
                    return@withContext false
                }

                // Use our common parsing function, then override with connect-specific failure messages
                val parsedState = parseVpnStateFromOutput(output)
                // The parsed state is stored before the user-facing message is chosen, so the
                // store holds the raw state even for failures.
                vpnStore.setState(parsedState)

                // Only CONNECTED makes connect return true; every other state returns false.
                return@withContext when (parsedState) {
                    VpnState.CONNECTED -> {
                        status.value = "Connection established"
                        true
                    }
                    VpnState.DISCONNECTED -> {
                        // Override the generic "disconnected" message with connect-specific errors
                        if (output.contains("Certificate Validation Failure")) {
                            status.value = "Failed: Certificate Validation Failure"
                        } else if (output.contains("IP forwarding table")) {
                            status.value = "Failed: Routing conflict — another VPN or tunnel is active"
                        } else {
                            status.value = "Login failed"
                        }
                        false
                    }
                    VpnState.ACQUIRED_BY_OTHER -> {
                        status.value = "Failed: Close the already running Cisco Secure Client first"
                        false
                    }
                    VpnState.AGENT_BUSY -> {
                        status.value = "Failed: VPN client is busy with another request, try again shortly"
                        false
                    }
                    VpnState.NO_CERTIFICATE_AVAILABLE -> {
                        status.value = "Failed: No certificate available for authentication"
                        false
                    }
                    VpnState.UNKNOWN -> {
                        status.value = "Status unknown"
                        false
                    }
                    else -> {
                        // Remaining states map to unknown
                        status.value = "Status unknown"
                        false
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                log.error(Unit.toString())
                // An exception anywhere after the password check leaves the state UNKNOWN rather
                // than DISCONNECTED.
                vpnStore.setState(VpnState.UNKNOWN)
                false
            }
        }
    }

    /**
     * Disconnects Cisco Secure Client.
     */
    @Suppress("kotlin:S3776", "kotlin:S3358")
    suspend fun disconnect(ciscoBinaryPath: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {

                vpnStore.setState(VpnState.DISCONNECTING)

                log.info("disconnecting cisco anyconnect")
                // Unlike the state and connect calls, this runs the binary with "disconnect" and
                // no "-s" flag.
                val process = ProcessBuilder(ciscoBinaryPath, "disconnect")
                    .redirectErrorStream(true)
                    .start()

                val output = process.inputStream.bufferedReader(StandardCharsets.UTF_8).use { it.readText() }
                log.debug(output)

                val status_value = process.waitFor()
                // A non-zero exit code sets UNKNOWN, not DISCONNECTED, and returns false; only a
                // zero exit code records DISCONNECTED.
                if (status_value != 0) {
                    log.error("cisco could not disconnect: $status_value")
                    vpnStore.setState(VpnState.UNKNOWN)
                    return@withContext false
                }
                vpnStore.setState(VpnState.DISCONNECTED)
                return@withContext true
            } catch (e: Exception) {
                // Exceptions from starting the process or reading its output also set UNKNOWN.
                e.printStackTrace()
                log.error(Unit.toString())
                vpnStore.setState(VpnState.UNKNOWN)
                return@withContext false
            }
        }
    }

    /**
     * Returns true only when the file exists, the connection uses certificate authentication and
     * the file contains the host substring. A missing file gives false. An existing file is read
     * in full even when certificate authentication is off.
     */
    fun profileFileNeedsUpdate(profileFile: File, connectionParams: VpnConnectionParams): Boolean {

        if (!profileFile.exists()) {
            return false
        }
        // Check if profile XML needs to be updated
        val contents = profileFile.readText()
        val containsSslUrl = contents.contains("sslvpn.example")
        return connectionParams.isCertificateAuthenticated && containsSslUrl
    }
}
