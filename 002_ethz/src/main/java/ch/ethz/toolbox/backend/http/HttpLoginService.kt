/*
 * Logs a user in by getting an OAuth token, either from an injected supplier or from an
 * interactive PKCE browser flow. It then decodes the access token's JWT claims and turns them into
 * an AuthUser, all inside a Sentry transaction named "login".
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.backend.auth.AuthUser
import ch.ethz.toolbox.backend.auth.BearerToken
import ch.ethz.toolbox.backend.auth.LoginService
import ch.ethz.toolbox.backend.http.outh2.flow.BrowserAuthFlowPKCE
import ch.ethz.toolbox.backend.http.outh2.flow.Token
import ch.ethz.toolbox.backend.http.outh2.jwt.TokenDecoder
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.sentry.withSentryTransaction

import kotlin.time.Instant

/**
 * Handle login via [BrowserAuthFlowPKCE].
 *
 * @param environment environment store used to read current endpoint config.
 * @param jwt token decoder.
 * @param tokenSupplier optional token source used instead of the browser flow.
 */
class HttpLoginService(
    private val environment: EnvironmentStore,
    private val jwt: TokenDecoder = TokenDecoder(),
    private val tokenSupplier: (suspend () -> Token)? = null,
) : LoginService {

    override suspend fun login(forceReauth: Boolean) = withSentryTransaction("login") {
        // The environment is read through a property delegate when login runs, so each login uses
        // the endpoint config that is current at that moment.
        val current: Environment by environment
        val config = current.config
        // A non-null tokenSupplier skips the browser flow entirely. Otherwise forceReauth adds
        // prompt=login to the authorization request.
        val token = tokenSupplier?.invoke() ?: BrowserAuthFlowPKCE(
            hostUrl = config.endpoint.authBaseUrl,
            clientId = config.endpoint.authClientId,
            scope = config.endpoint.authScope,
            additionalParams = if (forceReauth) mapOf("prompt" to "login") else emptyMap()
        ).retrieveToken()
        val decoded = jwt.decode(token.accessToken)

        // Username, authorities and expiry come from the decoded claims. The exp claim is read as
        // epoch seconds, while the refresh token is taken straight from the token response.
        AuthUser(
            username = decoded.username,
            accessToken = BearerToken(
                value = token.accessToken,
                expiresAt = Instant.fromEpochSeconds(decoded.exp)
            ),
            authorities = decoded.authorities,
            refreshToken = token.refreshToken
        )
    }
}
