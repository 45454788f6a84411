/*
 * Serializable holder for an optional AuthUser; user may be null.
 */
package ch.ethz.toolbox.backend.auth

import kotlinx.serialization.Serializable

@Serializable
data class Authentication(
    val user: AuthUser?,
)
