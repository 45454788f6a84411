package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.backend.http.AccessRequestSingleV2Response
import ch.ethz.toolbox.backend.http.TrustnixServiceDefinition
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate

interface TrustnixService {
    /**
     * The error is returned next to the list instead of being thrown.
     */
    suspend fun getServices(
        certificate: Certificate?,
    ): Pair<Error?, List<TrustnixServiceDefinition>>

    /** Registers the caller's IPs with the Trustnix backend. */
    suspend fun registerIps()

    /**
     * This requests access for several service IDs in one call.
     */
    suspend fun requestAccess(
        certificate: Certificate?,
        serviceIds: List<Long>,
    ): Pair<Error?, List<TrustnixAccessResult>>

    /**
     * Requests access to a single service.
     *
     * [serviceId] is the Trustnix service ID.
     */
    suspend fun requestAccessSingle(
        certificate: Certificate?,
        serviceId: Long,
    ): Pair<Error?, AccessRequestSingleV2Response?>
}
