/*
 * Serializable Trustnix service record with identity, description, access details and flags; only
 * requestAccess and lastUpdated can change after construction, and lastUpdated is encoded through
 * a nullable Instant serializer.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * Any field with a default value may be omitted when decoding.
 */
@Serializable
data class TrustnixServiceAvailable(
  val id: Long,
  val name: String,
  val description: String?,
  val conditionsMet: Boolean = true,
  val explanation: String? = null,
  val accessType: TrustnixAccessType? = null,

  var requestAccess: Boolean,

  @Serializable(InstantNullableSerializer::class)
  var lastUpdated: Instant? = null,

  val isFavorite: Boolean = false,
)
