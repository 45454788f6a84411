/*
 * Serializable result of a help request, with a nullable id and a nullable error text.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class HelpResponse(val id: Long? = null, val error: String? = null)
