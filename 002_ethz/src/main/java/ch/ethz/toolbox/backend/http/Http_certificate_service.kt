/*
 * Maps backend certificate status text to CertStatus, and detects step-up authentication
 * challenges in HTTP responses.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.plugin.network.certificate.v1.CertStatus
import java.net.http.HttpResponse

fun convertStatusResponse(request: String?): CertStatus {
    // Matching ignores case, so "valid" gives VALID, while null or an unknown status gives FAILED.
    return when (request?.uppercase()) {
        "CREATING" -> CertStatus.CREATING
        "ORDERED" -> CertStatus.ORDERED
        "VALID" -> CertStatus.VALID
        "OUTDATED" -> CertStatus.OUTDATED
        "APPROVING" -> CertStatus.APPROVING
        "REVOKED" -> CertStatus.REVOKED
        "DENIED" -> CertStatus.DENIED
        "FAILED" -> CertStatus.FAILED
        else -> CertStatus.FAILED
    }
}

fun parseStepUpChallenge(response: HttpResponse<String>): StepUpChallenge? {
    // Only the first WWW-Authenticate value is checked.
    val header = response.headers().firstValue("WWW-Authenticate").orElse(null) ?: return null
    if (!header.contains("insufficient_user_authentication")) return null

    // extract acr_values="..."
    val acr = Regex("""acr_values="([^"]+)"""").find(header)?.groupValues?.get(1)
    return StepUpChallenge(acr)
}
