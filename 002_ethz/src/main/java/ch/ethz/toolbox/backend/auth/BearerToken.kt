package ch.ethz.toolbox.backend.auth

import ch.ethz.toolbox.registration.InstantSerializer
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Instant
import kotlinx.serialization.Serializable

/**
 * getExpiresIn compares strictly, so a token expiring exactly at now plus duration still counts as
 * valid.
 */
@Serializable
data class BearerToken(
    val value: String,
    @Serializable(with = InstantSerializer::class)
    val expiresAt: Instant
) {
    // True if the token is already expired or will expire within the given duration.
    fun getExpiresIn(duration: Duration): Boolean =
        Clock.System.now().plus(duration) > this.expiresAt
}
