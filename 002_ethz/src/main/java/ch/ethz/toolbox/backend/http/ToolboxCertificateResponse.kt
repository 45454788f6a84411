/*
 * Models one certificate record for kotlinx.serialization, with the two validity timestamps
 * decoded through a nullable Instant serializer.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * Fields without defaults must be present when decoding; the last four fall back to null, or false
 * for allowedToRenew, when their keys are absent.
 */
@Serializable
data class ToolboxCertificateResponse(
    val id: Long,
    val uuid: String,
    val subjectOU: String,
    val subjectCN: String,
    val serial: String,
    val realm: String,
    val certificateBin: String,
    val status: String,
    @Serializable(InstantNullableSerializer::class)
    val validFrom: Instant? = null,
    @Serializable(InstantNullableSerializer::class)
    val validUntil: Instant? = null,
    val revokedBy: String? = null,
    val allowedToRenew: Boolean? = false,
)
