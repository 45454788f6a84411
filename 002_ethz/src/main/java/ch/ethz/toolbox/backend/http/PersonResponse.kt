/*
 * Serializable person record; every field is nullable and defaults to null when absent from the
 * input.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class PersonResponse(
    val persid: Long? = null,
    val email: String? = null,
    val firstname: String? = null,
    val lastname: String? = null
)
