/*
 * Serializable wrapper holding the list of RealmResponse entries under the key realms.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class ToolboxRealmsResponse(
        val realms: List<RealmResponse>
)
