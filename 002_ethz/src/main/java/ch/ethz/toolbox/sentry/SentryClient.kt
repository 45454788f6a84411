/*
 * Contract for applying the Sentry configuration and setting single Sentry tags.
 */
package ch.ethz.toolbox.sentry

interface SentryClient {
    suspend fun applyConfiguration()
    fun updateTag(name: String, value: String)
}
