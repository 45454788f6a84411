package ch.ethz.toolbox.plugin.remote.vpn.v1

import org.slf4j.LoggerFactory

const val ciscoDownloadBasePath = "https://downloads.example/mirror/vpn/"

/**
 * Parses the output of cisco vpn client and finds its status.
 */
fun parseVpnStateFromOutput(statusOutput: String): VpnState {
    val log = LoggerFactory.getLogger("parseVpnStateFromOutput")
    // will see if an error or warning occurred, output looks like this: ">> error: some error message"
    val errorPattern = Regex(""">>\s(error|warning):\s(?<error>.+)""", RegexOption.MULTILINE)
    // Only the last error line counts, and any error takes precedence over state lines.
    val lastError = errorPattern.findAll(statusOutput).lastOrNull()?.groups?.get("error")?.value
    if (lastError != null) {
        log.info("could not connect due to an error: $lastError")
        // Each pattern matches the English, German, Spanish and French client wording.
        val pAcquiredByOther = Regex("Another Cisco Secure Client application acquired it" +
                "|Es wird von einer anderen Cisco Secure Client-Anwendung erfasst" +
                "|La ha adquirido otra aplicación de Cisco Secure Client" +
                "|acquise par une autre application Cisco Secure Client")
        val pNoCertificate = Regex("No valid certificates available" +
                "|keine gültigen Zertifikate verfügbar" +
                "|No hay certificados válidos" +
                "|Aucun certificat valide")
        val pAgentBusy = Regex("Unable to proceed")
        val pRoutingConflict = Regex("IP forwarding table") // we have a routing conflict

        return when {
            pAcquiredByOther containsMatchIn lastError -> VpnState.ACQUIRED_BY_OTHER
            pNoCertificate containsMatchIn lastError -> VpnState.NO_CERTIFICATE_AVAILABLE
            pAgentBusy containsMatchIn lastError -> VpnState.AGENT_BUSY
            // A routing conflict leaves the tunnel down, so it is reported as disconnected.
            pRoutingConflict containsMatchIn lastError -> VpnState.DISCONNECTED
            else -> VpnState.UNKNOWN
        }
    }

    // will check the connection status, output looks like ">> state: Disconnected"
    val statePattern = Regex(""">>\sstate:\s(?<state>.+)""", RegexOption.MULTILINE)
    val stateMatches = statePattern.findAll(statusOutput).toList()
    // Output without any state line cannot be classified.
    if (stateMatches.isEmpty())
        return VpnState.UNKNOWN

    val lastState = stateMatches.last().groups["state"]?.value
    if (lastState != null) {
        val pUnconn = Regex("Get|get|Dis|dis|Des|des|Los|los|Déconnecté") // could be 'disconnected', 'connection attempt has failed' or 'Connect'
        val pReconn = Regex("Reco|reco|Recon|recon|Recu|recu|erneut|Volviendo")
        val pConnecting = Regex("onnecting|onectando|onnexion|ird verb") // Verbinde
        val pConn = Regex("Ver|Con") // Verbunden or Connected
       // Order matters because the patterns overlap. "Reconnecting" also contains "onnecting", and
       // "Connecting" contains "Con", so the more specific checks must come first.
       return when {
            pUnconn containsMatchIn lastState -> VpnState.DISCONNECTED
            pReconn containsMatchIn lastState -> VpnState.RECONNECTING
            pConnecting containsMatchIn lastState -> VpnState.CONNECTING
            pConn containsMatchIn lastState -> VpnState.CONNECTED
            else -> VpnState.UNKNOWN
        }
    }
    return VpnState.UNKNOWN
}
