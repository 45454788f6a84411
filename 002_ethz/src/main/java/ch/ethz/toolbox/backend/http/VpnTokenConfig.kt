/*
 * Serializable wrapper for the single token string that getToken returns.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class VpnTokenConfig(val token: String)
