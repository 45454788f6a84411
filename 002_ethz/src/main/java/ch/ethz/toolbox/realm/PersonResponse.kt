/*
 * Serializable person record whose four fields default to null when absent.
 */
package ch.ethz.toolbox.realm

import kotlinx.serialization.Serializable

@Serializable
data class PersonResponse(
    val persid: Long? = null,
    val email: String? = null,
    val firstname: String? = null,
    val lastname: String? = null
)
