/*
 * Pairs a version string with its creation instant; the instant is serialized through
 * InstantSerializer.
 */
package ch.ethz.toolbox.version

import ch.ethz.toolbox.registration.InstantSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

data class BuildInfo(
    val version: String,
    @Serializable(with = InstantSerializer::class)
    val created: Instant,
)
