package ch.ethz.toolbox.backend.http

interface SamService {
    /**
     * The result is nullable, so callers must handle receiving no version.
     */
    suspend fun samVersionRequest(version: SystemVersion): SamSwVersion?
}
