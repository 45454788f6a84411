/*
 * Runs an interactive browser PKCE sign-in that forces a fresh login, optionally requesting
 * authentication context values. The endpoint config comes from the environment store, the
 * returned access token is decoded for its user claims, and the resulting AuthUser is stored.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.backend.auth.AuthUser
import ch.ethz.toolbox.backend.auth.BearerToken
import ch.ethz.toolbox.backend.http.outh2.flow.BrowserAuthFlowPKCE
import ch.ethz.toolbox.backend.http.outh2.jwt.TokenDecoder
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import kotlin.time.Instant
import org.slf4j.LoggerFactory

class StepUpAuthService(
    private val environment: EnvironmentStore,
    private val authenticationStore: AuthenticationStore,
    private val jwt: TokenDecoder = TokenDecoder(),
) {

    private val log = LoggerFactory.getLogger(javaClass)

    suspend fun authenticate(acrValues: String? = null) {

        // The environment is read through property delegation, and current is read once here, so
        // one call uses a single config throughout.
        val current by environment
        val config = current.config
        val additionalParams = buildMap {
            // Per OpenID Connect, prompt=login makes the provider re-authenticate even with a live
            // session; acr_values is sent only when non-null.
            put("prompt", "login")
            if (acrValues != null) put("acr_values", acrValues)
        }
        log.info("starting step-up browser authentication (acr_values=$acrValues)")

        val flow = BrowserAuthFlowPKCE(
            hostUrl = config.endpoint.authBaseUrl,
            clientId = config.endpoint.authClientId,
            scope = config.endpoint.authScope,
            additionalParams = additionalParams,
        )

        val response = flow.retrieveToken()
        val decoded = jwt.decode(response.accessToken)

        // The expiry comes from the token's exp claim, which is in epoch seconds.
        val expiresAt = Instant.fromEpochSeconds(decoded.exp)
        val authUser = AuthUser(
            username = decoded.username,
            accessToken = BearerToken(response.accessToken, expiresAt),
            authorities = decoded.authorities,
            refreshToken = response.refreshToken,
        )
        // Reached only if token retrieval and decoding both succeed; otherwise the exception
        // propagates and the store is left untouched.
        authenticationStore.login(authUser)
        log.info("step-up authentication completed for user ${decoded.username}")
    }

}
