package ch.ethz.toolbox.backend.http

/**
 * A service to request Nessus information
 */
interface NessusService {
    /**
     * Request the nessus version
     *
     * @return The nessus version as [NessusSwVersion]
     */
    suspend fun nessusVersionRequest(version: SystemVersion): NessusSwVersion
}
