package ch.ethz.toolbox.plugin.network.trustnix.v1

import ch.ethz.toolbox.backend.http.TrustnixServiceDefinition
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate

/**
 * Interface towards the Trustnix server
 */
interface TrustnixService {
    /**
     * Result is a pair of an optional error and definitions.
     */
    suspend fun getServices(
        certificate: Certificate,
    ): Pair<Error?, List<TrustnixServiceDefinition>>

    suspend fun requestAccess(
        certificate: Certificate,
        serviceIds: List<Long>
    ): Error?
}
