/*
 * Serializable record of an available service, where requestAccess and lastUpdated can still
 * change after construction.
 */
package ch.ethz.toolbox.plugin.network.trustnix.v1

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * When lastUpdated is missing from the input, it decodes as null through its default.
 */
@Serializable
data class TrustnixServiceAvailable(
    val id: Long,
    val name: String,
    val description: String,
    var requestAccess: Boolean,
    @Serializable(with = InstantNullableSerializer::class) var lastUpdated: Instant? = null,
)
