/*
 * Holds one message for kotlinx.serialization; id, clientId, title and description must be
 * present, and every other field defaults to null when missing.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * The three timestamp fields are encoded and decoded through InstantNullableSerializer.
 */
@Serializable
data class MessageResponse(
        val id: Long,
        val clientId: Long,
        val title: String,
        val description: String,
        val status: String? = null,
        val type: String? = null,
        val navigateTo: String? = null,
        val relatedRealms: String? = null,
        val hyperlink: String? = null,
        @Serializable(InstantNullableSerializer::class)
        val validUntil: Instant? = null,
        @Serializable(InstantNullableSerializer::class)
        val changed: Instant? = null,
        @Serializable(InstantNullableSerializer::class)
        val created: Instant? = null
)
