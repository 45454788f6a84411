/*
 * Logs a user in by running a PKCE authorization-code flow against the current environment's auth
 * endpoint and turning the returned access token into an AuthUser. When a retrieveToken function
 * is supplied it performs the token exchange; otherwise the flow object does. The whole login runs
 * inside a Sentry transaction named "login".
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.backend.auth.AuthUser
import ch.ethz.toolbox.backend.auth.BearerToken
import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.backend.http.outh2.flow.AuthorizationCodeFlowPKCE
import ch.ethz.toolbox.backend.http.outh2.flow.Token
import ch.ethz.toolbox.backend.http.outh2.jwt.TokenDecoder
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.sentry.withSentryTransaction
import kotlin.time.Instant

class HttpLoginService(
    private val environment: EnvironmentStore,
    private val retrieveToken: ((flow: AuthorizationCodeFlowPKCE, username: String, password: CharArray, header: String) -> Token)? = null,
    private val jwt: TokenDecoder = TokenDecoder()
) : LoginService {
  override suspend fun login(username: String, password: CharArray): AuthUser {
    return withSentryTransaction("login") {
      val current: Environment by environment
      val config = current.config
      val flow = AuthorizationCodeFlowPKCE(config.endpoint.authBaseUrl, config.endpoint.authClientId, config.endpoint.authScope)
      // The auth base URL is passed both to the flow constructor and as the last argument of the
      // retrieval call.
      val response = retrieveToken?.invoke(flow, username, password, config.endpoint.authBaseUrl) ?: flow.retrieveToken(username, password, config.endpoint.authBaseUrl)
      // Overwrites the caller's password array with NUL characters once the token response is
      // back, so callers must not reuse it.
      password.fill('\u0000')
      val token = jwt.decode(response.accessToken)
      // The JWT exp claim is read as seconds since the Unix epoch, so an exp of 3600 yields an
      // instant one hour after the epoch.
      val expiresAt = Instant.fromEpochSeconds(token.exp)
      AuthUser(token.username, BearerToken(response.accessToken, expiresAt), token.authorities)
    }
  }
}
