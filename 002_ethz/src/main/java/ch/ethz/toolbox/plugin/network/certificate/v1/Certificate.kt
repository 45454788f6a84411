/*
 * Holds one certificate record for kotlinx.serialization, with its two validity timestamps encoded
 * through InstantSerializer.
 */
package ch.ethz.toolbox.plugin.network.certificate.v1

import ch.ethz.toolbox.registration.InstantSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * Under the default Json settings, uuid, revokedBy and allowedToRenew may be missing from input
 * and take their defaults, while validFrom and validUntil have no default, so they must be present
 * even when null.
 */
@Serializable
data class Certificate(
        val id: Long,
        val realm: String,
        val uuid: String? = "",
        val subjectOU: String,
        val subjectCN: String,
        val serial: String,
        val content: String,
        val status: CertStatus,
        @Serializable(with = InstantSerializer::class)
        val validFrom: Instant?,
        @Serializable(with = InstantSerializer::class)
        val validUntil: Instant?,
        val revokedBy: String? = null,
        val allowedToRenew: Boolean? = null
)
