/*
 * Carries one manual approval record for HTTP exchange via kotlinx.serialization: who requested it
 * and when, who approved or rejected it, an approval end time, and creation and change stamps.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so a key absent from the JSON decodes to null;
 * each Instant field goes through InstantNullableSerializer.
 */
@Serializable
data class ManualApprovalResponse(
    val id: Long? = null,
    val profileId: Long? = null,

    val requestedBy: String? = null,
    @Serializable(with = InstantNullableSerializer::class)
    val requested: Instant? = null,
    val requestText: String? = null,

    val approvedBy: PersonResponse? = null,
    @Serializable(with = InstantNullableSerializer::class)
    val approved: Instant? = null,

    val rejectedBy: PersonResponse? = null,
    @Serializable(with = InstantNullableSerializer::class)
    val rejected: Instant? = null,

    @Serializable(with = InstantNullableSerializer::class)
    val approvedUntil: Instant? = null,

    @Serializable(with = InstantNullableSerializer::class)
    val created: Instant? = null,
    val createdBy: String? = null,
    @Serializable(with = InstantNullableSerializer::class)
    val changed: Instant? = null,
    val changedBy: String? = null,
)
