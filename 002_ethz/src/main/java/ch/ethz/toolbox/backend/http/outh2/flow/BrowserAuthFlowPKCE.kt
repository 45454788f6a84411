/*
 * Runs an OAuth 2 authorization-code login with PKCE from the desktop: it opens the browser at the
 * host's authorize endpoint, waits for the redirect on a local callback server, then trades the
 * returned code for a Token. retrieveToken drives the whole sequence. The verifier is created
 * first: its challenge goes into the browser URL, and the verifier itself is sent only in the
 * token exchange. The redirect URI built from the server's port must be identical in both
 * requests.
 */
package ch.ethz.toolbox.backend.http.outh2.flow

import ch.ethz.toolbox.backend.auth.AuthenticationException
import ch.ethz.toolbox.device.DeviceDesktop
import java.io.IOException
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.charset.StandardCharsets
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString
import org.slf4j.LoggerFactory

/**
 * callbackPort is only handed to the callback server; the redirect URI uses the port that the
 * server reports back.
 */
class BrowserAuthFlowPKCE(
    private val hostUrl: String,
    private val clientId: String,
    private val scope: String,
    private val callbackPort: Int = 0,
    private val callbackTimeout: Duration = 5.minutes,
    private val additionalParams: Map<String, String> = emptyMap()
) {
    private val log = LoggerFactory.getLogger(javaClass)

    private val json = Json {
        // Lets the token response carry fields that Token does not declare without failing the
        // decode.
        ignoreUnknownKeys = true
    }

    suspend fun retrieveToken(): Token {
        val codeVerifier = createCodeVerifier()
        val codeChallenge = createCodeChallenge(codeVerifier)
        val state = generateState()

        // The returned port, not callbackPort, is the one the browser must be sent back to.
        val (port, callbackDeferred) = LocalCallbackServer(callbackPort).start()

        val redirectUri = "http://localhost:$port/callback"

        val callbackResult = try {
            // Opening the browser may block, so it runs on the IO dispatcher rather than the
            // caller's.
            withContext(Dispatchers.IO) {
                DeviceDesktop().openUrlInBrowser(buildAuthUrl(codeChallenge, state, redirectUri))
            }
            // If no redirect arrives within callbackTimeout (five minutes by default), this throws
            // TimeoutCancellationException to the caller.
            withTimeout(callbackTimeout) {
                callbackDeferred.await()
            }
        } finally {
            // Releases the callback server on a timeout, cancel or failure; once a redirect completed it, this does nothing.
            callbackDeferred.cancel()
        }

        // The callback must echo the exact state generated for this call; any other value aborts
        // before a code is exchanged.
        if (callbackResult.state != state) {
            throw AuthenticationException("State mismatch – possible CSRF attack")
        }

        val code = callbackResult.code
            ?: throw AuthenticationException("No authorization code received in callback")

        return exchangeCode(code, codeVerifier, redirectUri)
    }

    private fun buildAuthUrl(
        codeChallenge: String,
        state: String,
        redirectUri: String
    ): String {
        // The additionalParams map is added last, so an entry with an existing key such as "scope"
        // replaces the standard value.
        val params = mapOf(
            "response_type" to "code",
            "client_id" to clientId,
            "scope" to scope,
            "redirect_uri" to redirectUri,
            "code_challenge" to codeChallenge,
            "code_challenge_method" to "S256",
            "state" to state
        ) + additionalParams
        // Only values are URL-encoded; keys are written as they stand.
        val queryString = params.entries.joinToString("&") { (k, v) ->
            "$k=${URLEncoder.encode(v, StandardCharsets.UTF_8)}"
        }
        return "$hostUrl/api/uaa/oauth/authorize?$queryString"
    }

    private suspend fun exchangeCode(
        code: String,
        codeVerifier: String,
        redirectUri: String
    ): Token {
        // The redirect_uri must match the one sent to the authorize endpoint.
        val formBody = mapOf(
            "grant_type" to "authorization_code",
            "code" to code,
            "client_id" to clientId,
            "code_verifier" to codeVerifier,
            "redirect_uri" to redirectUri
        ).entries.joinToString("&") { (k, v) ->
            "$k=${URLEncoder.encode(v, StandardCharsets.UTF_8)}"
        }

        val request = HttpRequest.newBuilder()
            .uri(URI.create("$hostUrl/api/uaa/oauth/token"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .timeout(java.time.Duration.ofSeconds(30))
            .POST(HttpRequest.BodyPublishers.ofString(formBody))
            .build()

        // Only I/O failures are retried, with a growing pause between attempts
        var lastException: IOException? = null
        repeat(TOKEN_EXCHANGE_ATTEMPTS) { attempt ->
            try {
                // A fresh client is built on each attempt. Since redirects are never followed, a
                // 3xx response counts as a non-200 status.
                val client = HttpClient.newBuilder()
                    .connectTimeout(java.time.Duration.ofSeconds(10))
                    .followRedirects(HttpClient.Redirect.NEVER)
                    .build()
                val response = client.send(request, HttpResponse.BodyHandlers.ofString())

                // A non-200 status throws AuthenticationException, which is not an IOException, so
                // it escapes the loop without a retry.
                return when (response.statusCode()) {
                    HttpStatus.OK -> json.decodeFromString<Token>(response.body())
                    else -> throw AuthenticationException(
                        "Token exchange failed: HTTP ${response.statusCode()}"
                    )
                }
            } catch (e: IOException) {
                lastException = e
                log.warn("token exchange attempt {}/{} failed: {}", attempt + 1, TOKEN_EXCHANGE_ATTEMPTS, e.toString())
                // Waits 1s after the first failure and 2s after the second; after the third it
                // goes straight to the final throw.
                if (attempt < TOKEN_EXCHANGE_ATTEMPTS - 1) delay((attempt + 1).seconds)
            }
        }
        // Reached only when all three attempts threw IOException; the last one is kept as the
        // cause.
        throw AuthenticationException("Token exchange failed after $TOKEN_EXCHANGE_ATTEMPTS attempts", lastException)
    }

    companion object {
        private const val TOKEN_EXCHANGE_ATTEMPTS = 3
    }
}
