@file:JvmName("Vpn_clientKt")

package ch.ethz.toolbox.plugin.remote.vpn.v1

import org.slf4j.LoggerFactory
import kotlin.text.Regex
import kotlin.text.RegexOption
import kotlin.text.get

const val ciscoDownloadBasePath = "https://downloads.example/mirror/vpn/"

/** Matches dynamic-loader diagnostics like:
 *  "error while loading shared libraries: libcrypto.so.10: cannot open shared object file" */
private val missingLibraryPattern =
    Regex(
        """error while loading shared libraries:\s*(\S+):\s*cannot open shared object file""",
    )

/**
 * If [output] contains a dynamic-loader diagnostic for a missing shared library, returns the
 * requested library name (e.g. `libcrypto.so.10`); otherwise null.
 */
fun missingLibraryName(output: String): String? = missingLibraryPattern.find(output)?.groupValues?.get(1)

/**
 * If [output] indicates a missing shared library, returns a short status message
 * pointing at the download page; otherwise null.
 */
fun missingLibraryStatusMessage(output: String): String? =
    missingLibraryName(output)?.let {
        "Failed: Get help at support.example/en/download#quickstart"
    }

/**
 * Output with neither an error/warning line nor a state line yields UNKNOWN.
 */
fun parseVpnStateFromOutput(statusOutput: String): VpnState {
    val log = LoggerFactory.getLogger("parseVpnStateFromOutput")

    // Error state has higher precedence than normal state
    val errorPattern = Regex(""">>\s(error|warning):\s(?<error>.+)""", RegexOption.MULTILINE)
    // Only the last error or warning line counts, and a warning is handled like an error. For
    // example, ">> warning: Unable to proceed" yields AGENT_BUSY even if state lines follow.
    val lastError = errorPattern.findAll(statusOutput).lastOrNull()?.groups?.get("error")?.value

    if (lastError != null) {
        log.info("could not connect due to an error: $lastError")
        val pAcquiredByOther = Regex(
            "Another Cisco Secure Client application acquired it|" +
                "Es wird von einer anderen Cisco Secure Client-Anwendung erfasst|" +
                "La ha adquirido otra aplicaci\u00f3n de Cisco Secure Client|" +
                "acquise par une autre application Cisco Secure Client",
        )
        val pNoCertificate = Regex(
            "No valid certificates available|keine g\u00fcltigen Zertifikate verf\u00fcgbar|No hay certificados v\u00e1lidos|Aucun certificat valide",
        )
        val pAgentBusy = Regex("Unable to proceed")
        val pRoutingConflict = Regex("IP forwarding table")
        // The first match wins, so an error matching several patterns takes the earliest state
        // listed.
        return when {
            pAcquiredByOther.containsMatchIn(lastError) -> VpnState.ACQUIRED_BY_OTHER
            pNoCertificate.containsMatchIn(lastError) -> VpnState.NO_CERTIFICATE_AVAILABLE
            pAgentBusy.containsMatchIn(lastError) -> VpnState.AGENT_BUSY
            // A forwarding-table conflict is treated as disconnected
            pRoutingConflict.containsMatchIn(lastError) -> VpnState.DISCONNECTED
            else -> VpnState.UNKNOWN
        }
    }

    // Only the last ">> state: " line decides the result. Earlier states are ignored.
    val statePattern = Regex(""">>\sstate:\s(?<state>.+)""", RegexOption.MULTILINE)
    val states = statePattern.findAll(statusOutput).toList()

    if (states.isEmpty()) {
        return VpnState.UNKNOWN
    }

    val lastState = states.last().groups["state"]?.value ?: return VpnState.UNKNOWN

    // Matches translations of "Disconnected" and multiple other langs
    val pUnconn = Regex("Get|get|Dis|dis|Des|des|Los|los|D\u00e9connect\u00e9")

    val pReconn = Regex("Reco|reco|Recon|recon|Recu|recu|erneut|Volviendo")
    val pConnecting = Regex("onnecting|onectando|onnexion|ird verb")
    val pConn = Regex("Ver|Con")

    // The order matters because the patterns overlap. "Reconnecting" contains "onnecting", so
    // pReconn must come before pConnecting. "Connecting" contains "Con", so pConn has to be
    // checked last.
    return when {
        pUnconn.containsMatchIn(lastState) -> VpnState.DISCONNECTED
        pReconn.containsMatchIn(lastState) -> VpnState.RECONNECTING
        // Needs to be exactly "Connecting", to avoid matching "Connected"
        pConnecting.containsMatchIn(lastState) -> VpnState.CONNECTING
        pConn.containsMatchIn(lastState) -> VpnState.CONNECTED
        else -> VpnState.UNKNOWN
    }
}
