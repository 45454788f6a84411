/*
 * Serializable Sentry settings: an enabled flag, a DSN string and a traces sample rate.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class SentryBackendConfig(val enabled: Boolean, val dsn: String, val tracesSampleRate: Double)
