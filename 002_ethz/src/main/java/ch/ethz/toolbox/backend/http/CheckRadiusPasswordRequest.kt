/*
 * Carries a single password string, convertible to and from serialized form by
 * kotlinx.serialization.
 */
package ch.ethz.toolbox.backend.http

import kotlinx.serialization.Serializable

@Serializable
data class CheckRadiusPasswordRequest(
        val password: String
)
