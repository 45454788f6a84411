/*
 * Carries one system registration decoded from a serialized payload: version, hostname, serial
 * number, registered users and optional timestamps.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlinx.serialization.Serializable

/**
 * Fields without defaults (systemUuid, version, hostname, serialNumber) must appear in decoded
 * input, and the timestamps use InstantNullableSerializer.
 */
@Serializable
data class RegistrationResponse(
    val id: Long = 0,
    val status: String = "UNKNOWN",               // Default to UNKNOWN

    val systemUuid: String,

    val version: SystemVersion,
    val hostname: String,
    val registeredUsers: List<UserResponse> = emptyList(),

    val serialNumber: String,

    @Serializable(with = InstantNullableSerializer::class)
    val created: kotlin.time.Instant? = null,

    @Serializable(with = InstantNullableSerializer::class)
    val changed: kotlin.time.Instant? = null,

    @Serializable(with = InstantNullableSerializer::class)
    val lastSeen: kotlin.time.Instant? = null
)
