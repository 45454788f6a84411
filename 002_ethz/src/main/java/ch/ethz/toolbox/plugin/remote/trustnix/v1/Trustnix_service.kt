/*
 * Converts a backend single-access response into TrustnixSingleAccessResult. It copies the nested
 * result's fields and uses the service id the caller passes in.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.backend.http.AccessRequestSingleV2Response

/** Map a v2 single-access response into the domain model. */
fun AccessRequestSingleV2Response.toDomain(serviceId: Long): TrustnixSingleAccessResult {
    val r = this.result
    return TrustnixSingleAccessResult(
        id = serviceId,
        conditionsMet = r.conditionsMet,
        explanation = r.explanation,
        zoneFwStatus = when (r.zoneFwStatus) {
            "active" -> ZoneFwStatus.ACTIVE
            "failed" -> ZoneFwStatus.FAILED
            "pending" -> ZoneFwStatus.PENDING
            else -> ZoneFwStatus.NONE
        },
        zoneFwFirewallsDone = r.zoneFwFirewallsDone,
        zoneFwFirewallsTotal = r.zoneFwFirewallsTotal,
    )
}
