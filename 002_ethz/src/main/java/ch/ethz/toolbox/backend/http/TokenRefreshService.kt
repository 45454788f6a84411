/*
 * Exchanges an OAuth2 refresh token for new tokens by POSTing a form-encoded refresh_token grant
 * to the token endpoint under the configured auth base URL. The JSON reply is parsed into a Token,
 * and its access token is decoded as a JWT to read the expiry and authorities. These are returned
 * in RefreshedTokens together with the newly issued refresh token.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.backend.auth.AuthenticationException
import ch.ethz.toolbox.backend.auth.BearerToken
import ch.ethz.toolbox.backend.http.outh2.flow.Token
import ch.ethz.toolbox.backend.http.outh2.jwt.TokenDecoder
import ch.ethz.toolbox.device.EnvironmentStore
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.charset.StandardCharsets
import kotlin.time.Instant
import kotlinx.serialization.json.Json

class TokenRefreshService(
    private val environment: EnvironmentStore,
    private val jwt: TokenDecoder = TokenDecoder(),
) {

    private val client: HttpClient = HttpClient.newHttpClient()
    private val json = Json { ignoreUnknownKeys = true }

    fun refresh(refreshToken: String): RefreshedTokens {
        // The environment's config is resolved inside each call, so the endpoint and client id
        // reflect whatever is current at refresh time.
        val current by environment
        val config = current.config
        val params = mapOf(
            "grant_type" to "refresh_token",
            "refresh_token" to refreshToken,
            "client_id" to config.endpoint.authClientId,
        )
        // Each value is URL-encoded as UTF-8, while the fixed ASCII keys are left as they are.
        val form = params.entries.joinToString("&") {
            "${it.key}=${URLEncoder.encode(it.value, StandardCharsets.UTF_8)}"
        }
        val req = HttpRequest.newBuilder()
            .uri(URI.create("${config.endpoint.authBaseUrl}/api/uaa/oauth/token"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form))
            .build()
        val res = client.send(req, HttpResponse.BodyHandlers.ofString())
        // Any status except exactly 200, including other 2xx codes, raises
        // AuthenticationException.
        if (res.statusCode() != 200) {
            throw AuthenticationException("Token refresh failed: HTTP ${res.statusCode()}")
        }
        val token = json.decodeFromString<Token>(res.body())
        val decoded = jwt.decode(token.accessToken)
        // The JWT exp claim is read as epoch seconds for the bearer token's expiry.
        return RefreshedTokens(
            accessToken = BearerToken(token.accessToken, Instant.fromEpochSeconds(decoded.exp)),
            refreshToken = token.refreshToken,
            authorities = decoded.authorities,
        )
    }
}
