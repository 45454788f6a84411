/*
 * Serializable record of one service entry, with its access state, favorite flag, enforcement list
 * and zone firewall progress counts.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import ch.ethz.toolbox.registration.InstantNullableSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from decoded input and take those defaults; description
 * and requestAccess have none, so both must be present. Only requestAccess and lastUpdated can
 * change after construction.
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
    @Serializable(with = InstantNullableSerializer::class)
    var lastUpdated: Instant? = null,
    val isFavorite: Boolean = false,
    val enforcement: List<String> = emptyList(),
    val zoneFwStatus: ZoneFwStatus = ZoneFwStatus.NONE,
    val zoneFwFirewallsDone: Int = 0,
    val zoneFwFirewallsTotal: Int = 0,
)
