/*
 * Serializable wrapper for a list of realm names; the realms field has no default, so it is
 * required.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class RealmsListResponse(val realms: List<String>)
