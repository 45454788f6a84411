/*
 * Suspending source of SentryBackendConfig, whose getConfig may return null instead.
 */
package ch.ethz.toolbox.backend.http

interface SentryService {

    suspend fun getConfig(): SentryBackendConfig?

}
