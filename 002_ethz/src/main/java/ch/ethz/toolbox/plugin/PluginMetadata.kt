/*
 * Serializable plugin description; null or empty rolesRestricted means no role restriction
 * applies.
 */
package ch.ethz.toolbox.plugin

import ch.ethz.toolbox.backend.auth.Role
import kotlinx.serialization.Serializable

@Serializable
data class PluginMetadata(
    val name: String,
    val version: String,
    val enabled: Boolean,
    val rolesRestricted: List<Role>? = null,
    val sort: Int
)
