/*
 * Serializable plugin entry with a sort order; rolesRestricted may be absent from input and then
 * defaults to null.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class ToolboxPlugin(
    val name: String,
    val version: String,
    val enabled: Boolean,
    val rolesRestricted: String?= null,
    val sort: Int,
)
