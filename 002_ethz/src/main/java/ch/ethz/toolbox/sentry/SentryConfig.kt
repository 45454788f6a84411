/*
 * Serializable Sentry settings where sending defaults to enabled and every other field defaults to
 * null.
 */
package ch.ethz.toolbox.sentry

import kotlinx.serialization.Serializable

@Serializable
data class SentryConfig(
    val sendEnabled: Boolean = true,
    val dsn: String? = null,
    val tracesSampleRate: Double? = null,
    val release: String? = null,
    val dist: String? = null,
)
