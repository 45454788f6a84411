/*
 * Plain, non-serializable holder for a bearer access token, an optional refresh token and a set of
 * authority strings.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.backend.auth.BearerToken

data class RefreshedTokens(
    val accessToken: BearerToken,
    val refreshToken: String?,
    val authorities: Set<String>
)
