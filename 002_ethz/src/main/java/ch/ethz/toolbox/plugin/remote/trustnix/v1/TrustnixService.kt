package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.backend.http.AccessRequestSingleV2Response
import ch.ethz.toolbox.backend.http.TrustnixServiceDefinition
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate

/**
 * Every call returns an Error paired with its result, so callers must read both parts; a null
 * error means success.
 */
interface TrustnixService {
    suspend fun getServices(
        certificate: Certificate?
    ): Pair<Error?, List<TrustnixServiceDefinition>>

    suspend fun requestAccess(
        certificate: Certificate?, serviceIds: List<Long>
    ): Pair<Error?, List<TrustnixAccessResult>>

    suspend fun requestAccessSingle(
        certificate: Certificate?, serviceId: Long
    ): Pair<Error?, AccessRequestSingleV2Response>
}
