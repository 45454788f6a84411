package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * Fields with a null default may be missing from the payload and then decode as null, while id,
 * clientId, title and description are required. The three timestamps use
 * InstantNullableSerializer.
 */
@Serializable
data class Message(
    /** The ID. */
    val id: Long,
    /** The client ID. */
    val clientId: Long,
    /** The title. */
    val title: String,
    /** The description. */
    val description: String,
    /** The status. */
    val status: MessageStatus? = null,
    /** The type. */
    val type: MessageType? = null,
    /** The navigate to. */
    val navigateTo: String? = null,
    /** The related realms. */
    val relatedRealms: String? = null,
    /** The hyperlink. */
    val hyperlink: String? = null,
    /** The valid until. */
    @Serializable(with = InstantNullableSerializer::class)
    val validUntil: Instant? = null,
    /** The changed timestamp. */
    @Serializable(with = InstantNullableSerializer::class)
    val changed: Instant? = null,
    /** The created timestamp. */
    @Serializable(with = InstantNullableSerializer::class)
    val created: Instant? = null
)
