package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.backend.http.TrustnixServiceDefinition
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate

interface TrustnixService {

    /**
     * Both calls return an Error, null on success, paired with the result list; certificate may
     * be null.
     */
    suspend fun getServices(certificate: Certificate?): Pair<Error?, List<TrustnixServiceDefinition>>

    suspend fun requestAccess(
        certificate: Certificate?,
        serviceIds: List<Long>
    ): Pair<Error?, List<TrustnixAccessResult>>

}
