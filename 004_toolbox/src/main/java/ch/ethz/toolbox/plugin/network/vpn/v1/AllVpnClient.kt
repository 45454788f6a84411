/*
 * Drives an external VPN command-line client by starting it as a child process, answering its
 * prompts on standard input and turning its combined output into a VpnState through
 * parseVpnStateFromOutput. connect and disconnect run on the IO dispatcher and report each step to
 * the shared VpnStore: first CONNECTING or DISCONNECTING, then the outcome, or UNKNOWN when an
 * exception is thrown. User-facing progress text goes into a Compose MutableState supplied by the
 * caller. The HTTP helpers fetch an XML config, a token and the client download version, and
 * downloadCiscoSecureClient returns the path of the downloaded file in the JVM temp directory.
 */
package ch.ethz.toolbox.plugin.network.vpn.v1

import androidx.compose.runtime.MutableState
import ch.ethz.toolbox.backend.http.HttpVpnService
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.device.CertificateOnDisk
import ch.ethz.toolbox.device.FileDownloader
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

class AllVpnClient(
    private val httpVpnService: HttpVpnService,
    private val clientLocalStore: ClientLocalStore,
    private val downloader: FileDownloader,
    private val vpnCredentials: VpnCredentials,
    private val vpnStore: VpnStore
) {

    private val log = LoggerFactory.getLogger(javaClass)

    /**
     * Runs the client with "-s state" and reads all of its output before waitFor, so a full output
     * pipe cannot stall the child while this thread waits for it to exit.
     */
    fun getVpnState(
        ciscoBinaryPath: String
    ): VpnState {
        try {
            log.info("getting state of cisco anyconnect")

            val process = ProcessBuilder(ciscoBinaryPath, "-s", "state")
                .redirectErrorStream(true)
                .start()

            // ISO-8859-1 maps every byte to a character, so decoding cannot fail on unexpected
            // bytes.
            val statusOutput = process.inputStream.bufferedReader(Charsets.ISO_8859_1).use {
                it.readText()
            }
            log.debug(statusOutput)

            val exitCode = process.waitFor()
            // A nonzero exit code gives UNKNOWN without parsing the output.
            if (exitCode != 0) {
                log.error("cisco could not get state: $exitCode")
                return VpnState.UNKNOWN
            }

            return parseVpnStateFromOutput(statusOutput)

        } catch (e: Exception) {
            log.error(e.printStackTrace().toString())
            return VpnState.UNKNOWN
        }
    }

    /**
     * Both a null response and an exception give null, so callers cannot tell the two apart.
     */
    suspend fun getXmlConfig(tungroup: String): String? {
        try {
            val config = httpVpnService.getXmlConfigRequest(tungroup)
            return config?.xmlConfig
        } catch (e: Exception) {
            log.error("could not get xmlconfig: ${e.message}")
            return null
        }
    }

    suspend fun getToken(): String? {
        try {
            val config = httpVpnService.getToken()
            return config?.token
        } catch (e: Exception) {
            log.error("could not get token: ${e.message}")
            return null
        }
    }

    suspend fun downloadCiscoSecureClient(
        status: MutableState<String>
    ): String? {

        // A missing local record and a missing version both end here with the same status message.
        val local = clientLocalStore.clientLocal.get()
        val osVersion = local?.version
        if (osVersion == null) {
            status.value = "Failed to determine OS version"
            return null
        }

        // This call and the download are outside any try, so their exceptions reach the caller
        // instead of being turned into null.
        val swUpdateDownloadUrl = httpVpnService.ciscoVersionRequest(osVersion)
        val downloadVersion = swUpdateDownloadUrl.swVersionName
        val downloadFile = "https://toolbox.campus.example/mirror/vpn/$downloadVersion"
        // The file is named after the version, so the same version always maps to the same temp
        // path.
        val dstFile = File(System.getProperty("java.io.tmpdir"), downloadVersion)

        val errDownload = downloader.download(downloadFile, dstFile.path, status)
        // A non-null return from the downloader means failure; the status holder is also passed to
        // it.
        if (errDownload != null) {
            status.value = "Failed to download Cisco Secure Client"
            return null
        }

        return dstFile.absolutePath
    }

    suspend fun connect(
        connectionParams: VpnConnectionParams,
        status: MutableState<String>,
        ciscoBinaryPath: String,
        temporaryPassword: CharArray? = null,
        temporaryOtp: String? = null,
        certOnDisk: CertificateOnDisk? = null
    ): Boolean = withContext(Dispatchers.IO) {

        // CONNECTING is published before the process starts, so observers see it even if starting
        // throws, after which the catch sets UNKNOWN.
        vpnStore.setState(VpnState.CONNECTING)

        // For example, username "user1" and realm "staff" give "user1@staff" followed by the fixed
        // campus suffix.
        val username = "${connectionParams.username}@${connectionParams.realm}.campus.example"
        val url = connectionParams.url
        // A temporary password given by the caller wins over the stored credential.
        val password = temporaryPassword ?: vpnCredentials.password

        try {
            log.info("starting cisco anyconnect")
            status.value = "Connecting to VPN..."

            val process = ProcessBuilder(
                ciscoBinaryPath,
                "-s",
                "connect",
                url
            )
                .redirectErrorStream(true)
                .start()

            // Answers are written in a fixed order: key passphrase only when one is set, then
            // username, password and second factor, each flushed. Closing the writer at the end of
            // use closes stdin before the output is read.
            BufferedWriter(OutputStreamWriter(process.outputStream)).use { writer ->
                if (certOnDisk?.keyPassphrase != null) {
                    // the private key passphrase is sent as the first line
                    writer.write("${certOnDisk.keyPassphrase}\n")
                    writer.flush()
                }
                writer.write("$username\n")
                writer.flush()
                writer.write("${password.concatToString()}\n")
                writer.flush()

                // A temporary OTP overrides the token from vpnCredentials.
                val secondPassword = temporaryOtp ?: vpnCredentials.getToken()
                writer.write("$secondPassword\n")
                writer.flush()
            }

            val output = process.inputStream.bufferedReader(Charsets.UTF_8).use {
                it.readText()
            }

            val exitCode = process.waitFor()
            log.debug(output)

            // A failed connect marks the store DISCONNECTED, unlike getVpnState, which reports
            // UNKNOWN on a nonzero exit.
            if (exitCode != 0) {
                log.error("cisco could not connect: $exitCode")
                status.value = "Failed to connect"
                vpnStore.setState(VpnState.DISCONNECTED)
                return@withContext false
            }

            // The parsed state is stored whatever branch follows, so the store matches what the
            // client printed.
            val state = parseVpnStateFromOutput(output)
            vpnStore.setState(state)

            return@withContext when (state) {
                VpnState.CONNECTED -> {
                    status.value = "Connection established"
                    true
                }
                VpnState.DISCONNECTED -> {
                    // The output text decides which message a DISCONNECTED result shows.
                    if (output.contains("Certificate Validation Failure")) {
                        status.value = "Failed: Certificate Validation Failure"
                    } else {
                        status.value = "Login failed"
                    }
                    false
                }
                VpnState.ACQUIRED_BY_OTHER -> {
                    status.value = "Failed: Close the already running Cisco Secure Client first"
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
                    status.value = "Status unknown"
                    false
                }
            }

        } catch (e: Exception) {
            log.error(e.printStackTrace().toString())
            vpnStore.setState(VpnState.UNKNOWN)
            return@withContext false
        }
    }

    suspend fun disconnect(
        ciscoBinaryPath: String
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // Unlike the other commands, disconnect is called without "-s". A nonzero exit or an
            // exception leaves the store UNKNOWN, not DISCONNECTED.
            vpnStore.setState(VpnState.DISCONNECTING)
            log.info("disconnecting cisco anyconnect")

            val process = ProcessBuilder(ciscoBinaryPath, "disconnect")
                .redirectErrorStream(true)
                .start()

            val output = process.inputStream.bufferedReader(Charsets.UTF_8).use {
                it.readText()
            }
            log.debug(output)

            val exitCode = process.waitFor()
            if (exitCode != 0) {
                log.error("cisco could not disconnect: $exitCode")
                vpnStore.setState(VpnState.UNKNOWN)
                return@withContext false
            }

            vpnStore.setState(VpnState.DISCONNECTED)
            return@withContext true

        } catch (e: Exception) {
            log.error(e.printStackTrace().toString())
            vpnStore.setState(VpnState.UNKNOWN)
            return@withContext false
        }
    }

    /**
     * A missing file gives false. Otherwise the result is true only when the connection is
     * certificate-authenticated and the profile still names the SSL VPN host; for example, an
     * existing profile with that host but password login gives false.
     */
    fun profileFileNeedsUpdate(profileFile: File, connectionParams: VpnConnectionParams): Boolean {
        if (!profileFile.exists()) {
            return false
        }

        val profileFileContainsSslUrl = profileFile.readText().contains("sslvpn.campus.example")
        return connectionParams.isCertificateAuthenticated && profileFileContainsSslUrl
    }

}
