package ch.ethz.toolbox.backend.http

interface SamService {
    /**
     * A failed request or an unreadable answer is thrown, never returned as a missing version.
     */
    suspend fun samVersionRequest(version: SystemVersion): SamSwVersion
}
