/*
 * Serializable user record pairing a bearer token with authority names; expiry checks delegate to
 * the token, and role checks match against authorities.
 */
package ch.ethz.toolbox.backend.auth

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.serialization.Serializable

@Serializable
data class AuthUser(
    val username: String,
    val accessToken: BearerToken,
    val authorities: Set<String> = setOf(),
    val refreshToken: String? = null,
) {
    fun getExpiresIn(duration: Duration = 0.toDuration(DurationUnit.SECONDS)): Boolean = accessToken.getExpiresIn(duration)
    /**
     * Returns false when no roles are passed or authorities is empty.
     */
    fun hasAnyAuthority(vararg roles: String) = authorities.any { it in roles }
}
