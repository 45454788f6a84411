/*
 * Holds one user record that kotlinx.serialization encodes and decodes, with consent kept as an
 * optional Instant handled by a custom serializer.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * When the input omits persid or nuid, they become 0, and a missing consent becomes null; every
 * other field must be present to decode.
 */
@Serializable
data class UserResponse(
    val persid: Long = 0L,
    val nuid: Long = 0L,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val username: String,
    val systemUser: String,
    @Serializable(with = InstantNullableSerializer::class) val consent: Instant? = null,
)
