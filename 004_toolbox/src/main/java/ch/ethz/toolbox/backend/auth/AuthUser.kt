/*
 * Serializable login result that pairs a username with its bearer token and set of authorities.
 */
package ch.ethz.toolbox.backend.auth

import kotlinx.serialization.Serializable
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

@Serializable
data class AuthUser(
    val username: String,
    val accessToken: BearerToken,
    val authorities: Set<String> = emptySet()
) {
  fun getExpiresIn(duration: Duration = 0.seconds): Boolean = accessToken.getExpiresIn(duration)

  /**
   * Returns false when no roles are passed or the authority set is empty.
   */
  fun hasAnyAuthority(vararg roles: String) = authorities.any { it in roles }
}
