package ch.ethz.toolbox.backend.http.outh2.flow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Names follow the OAuth 2 token response; the first four have no default and are required, the
 * refresh token may be absent.
 */
@Serializable
data class Token(
    @SerialName("access_token")
    val accessToken: String,

    @SerialName("token_type")
    val tokenType: String,

    @SerialName("expires_in")
    val expiresIn: Int,

    @SerialName("scope")
    val scope: String,

    @SerialName("refresh_token")
    val refreshToken: String? = null
)
