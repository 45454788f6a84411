package ch.ethz.toolbox.plugin.network.vpn.v1

import kotlin.text.get
import org.slf4j.LoggerFactory

// The following url should be used by the vpn client to download asset files for the client only!
// DO NOT USE THIS URL IN ANY OTHER CASE
const val ciscoDownloadBasePath: String = "https://downloads.example/mirror/vpn/"

/**
 * Uses the last ">> state:" line; any ">> error:" or ">> warning:" line takes precedence, and an
 * error matching no known pattern yields UNKNOWN.
 */
fun parseVpnStateFromOutput(statusOutput: String): VpnState {
    val log = LoggerFactory.getLogger("parseVpnStateFromOutput")

    // Match the last error message in the status output
    val errorPattern = """>>\s(error|warning):\s(?<error>.+)""".toRegex(RegexOption.MULTILINE)
    // With MULTILINE, ".+" stops at the line end, so only the rest of that line is captured; the
    // last match wins.
    val errorMatches = errorPattern.findAll(statusOutput);
    val error = errorMatches.lastOrNull()?.groups?.get("error")?.value

    if (error != null) {
        log.info("could not connect due to an error: $error")

        // Define error strings
        val pAcquiredByOther = Regex("Another Cisco Secure Client application acquired it|Es wird von einer anderen Cisco Secure Client-Anwendung erfasst|La ha adquirido otra aplicación de Cisco Secure Client|acquise par une autre application Cisco Secure Client")
        val pNoCertificate = Regex("No valid certificates available|keine gültigen Zertifikate verfügbar|No hay certificados válidos|Aucun certificat valide")

        return when {
            pAcquiredByOther.containsMatchIn(error) -> VpnState.ACQUIRED_BY_OTHER
            pNoCertificate.containsMatchIn(error) -> VpnState.NO_CERTIFICATE_AVAILABLE
            else -> VpnState.UNKNOWN
        }
    }

    // Match the last state found in the status output
    val statePattern = """>>\sstate:\s(?<state>.+)""".toRegex(RegexOption.MULTILINE)
    val stateMatches = statePattern.findAll(statusOutput).toList();

    // If no state could be found, we return "unknown"
    if (stateMatches.isEmpty()) {
        return VpnState.UNKNOWN;
    }

    val state = stateMatches.last().groups["state"]?.value
    if (state != null) {
        // We have matched a last connection state
        // Define connection strings
        val pUnconn = Regex("Get|get|Dis|dis|Des|des|Los|los|Déconnecté")
        val pReconn = Regex("Reco|reco|Recon|recon|Recu|recu|erneut|Volviendo")
        val pConn = Regex("Ver|Con")

        // Order matters: the first matching pattern wins, so a state containing both "Dis" and
        // "Con" is DISCONNECTED. Matching is case-sensitive.
        return when {
            pUnconn.containsMatchIn(state) -> VpnState.DISCONNECTED
            pReconn.containsMatchIn(state) -> VpnState.RECONNECTING
            pConn.containsMatchIn(state) -> VpnState.CONNECTED
            else -> VpnState.UNKNOWN
        }
    }
    return VpnState.UNKNOWN;
}
