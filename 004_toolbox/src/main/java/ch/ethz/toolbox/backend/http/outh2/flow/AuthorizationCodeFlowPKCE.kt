/*
 * Obtains an OAuth2 token through the authorization-code flow with PKCE by making three HTTP calls
 * against one host, in a fixed order. First a form login returns cookies. Next an authorize
 * request carries those cookies and the code challenge, and it answers with a redirect. Last, a
 * token request trades the code from that redirect, together with the verifier, for a Token. All
 * three calls share one HttpClient and the base hostUrl.
 */
package ch.ethz.toolbox.backend.http.outh2.flow

import ch.ethz.toolbox.backend.auth.AuthenticationException
import ch.ethz.toolbox.backend.auth.BadCredentialsException
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.charset.StandardCharsets
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toJavaDuration
import kotlinx.serialization.json.Json

open class AuthorizationCodeFlowPKCE(
    private val hostUrl: String,
    private val clientId: String,
    private val scope: String,
) {

    /**
     * Tells the authorize endpoint how the challenge was derived, so the verifier sent later to
     * the token endpoint must match it under S256.
     */
    private val codeChallengeMethod = "S256"

    private val contentTypeForm = "application/x-www-form-urlencoded"

    /**
     * One client serves every request of this instance; it has no cookie handler, so cookies from
     * login are passed on by hand as headers.
     */
    private val client = HttpClient.newHttpClient()
    constructor(
        scheme: String,
        host: String,
        port: Int,
        clientId: String,
        scope: String
    ) : this(
        hostUrl = "$scheme://$host${if (port == 443 || port == 80) "" else ":$port"}",
        clientId = clientId,
        scope = scope
    )

    /**
     * Runs login, then authorize, then token; any step that fails throws, so a Token is returned
     * only when all three succeed.
     */
    fun retrieveToken(
        username: String,
        password: CharArray,
        redirectUrl: String
    ): Token {
        // The challenge goes out with authorize and the verifier only with token, so both must
        // come from this same call.
        val codeVerifier: String = createCodeVerifier()
        val codeChallenge: String = createCodeChallenge(codeVerifier)

        val cookies: Cookies = this.login(username, password)
        // check if we got a session cookie
        if (cookies.session?.value.isNullOrBlank()) throw AuthenticationException("expected session cookie")
        val authorizeLocation: String = this.authorize(scope, codeChallenge, cookies, redirectUrl)
        // Only the code is used; the state value in the redirect is ignored.
        val code = authorizeLocation.parseCode().first
        if (code.isNullOrBlank()) throw AuthenticationException("expected code")
        return this.token(code, codeVerifier, redirectUrl)
    }

    /**
     * Expects a 302 whose Location is the redirect URL carrying the code; any other status, or a
     * missing Location, throws.
     */
    private fun authorize(
        scope: String,
        codeChallenge: String,
        cookies: Cookies,
        redirectUrl: String
    ): String {
        // Only the values are URL-encoded; the keys are fixed ASCII names.
        val query = mapOf(
            "client_id" to clientId,
            "code_challenge_method" to codeChallengeMethod,
            "code_challenge" to codeChallenge,
            "redirect_uri" to redirectUrl,
            "response_type" to "code",
            "scope" to scope,
        ).map { "${it.key}=${URLEncoder.encode(it.value, StandardCharsets.UTF_8)}" }
            .joinToString("&")
        val uri = "$hostUrl/api/uaa/oauth/authorize?$query"
        var request = HttpRequest.newBuilder()
            .uri(URI.create(uri))
        request = request.sessionId(cookies.session)
        request = request.routing(cookies.routing)
        val res = client.send(request.GET().build(), HttpResponse.BodyHandlers.ofString())

        if (res.statusCode() != HttpStatus.FOUND)
            throw AuthenticationException("expected status code ${HttpStatus.FOUND} but got ${res.statusCode()}")
        return res.location() ?: throw AuthenticationException("expected location header")
    }

    /**
     * Turns a 302 into the cookies from Set-Cookie; the session cookie is checked only by the
     * caller.
     */
    private fun login(username: String, password: CharArray): Cookies {
        // The password array is made into a String for encoding, and this request alone times out
        // after 7 seconds.
        val req = HttpRequest.newBuilder()
            .uri(URI.create("$hostUrl/api/uaa/login"))
            .header("Content-Type", contentTypeForm)
            .POST(
                HttpRequest.BodyPublishers.ofString(
                    "username=${URLEncoder.encode(username, StandardCharsets.UTF_8)}" +
                        "&password=${URLEncoder.encode(password.concatToString(), StandardCharsets.UTF_8)}"
                )
            )
            .timeout(7.seconds.toJavaDuration())
            .build()
        val res: HttpResponse<String> = client.send(req, HttpResponse.BodyHandlers.ofString())
        // Any status other than 302 throws a plain Exception, not an AuthenticationException.
        return when (res.statusCode()) {
            HttpStatus.FOUND -> {
                // A Location containing "error" means rejected credentials; a 302 with no Location
                // throws NullPointerException at the !!.
                if (!res.location()!!.contains("error")) {
                    parseSessionCookie(res)
                } else {
                    throw BadCredentialsException("Invalid username and password")
                }
            }
            else -> throw Exception("Authentication service unavailable")
        }
    }

    /**
     * Sends the code, the verifier and the same redirect URL used in authorize, and decodes a 200
     * body into a Token.
     */
    private fun token(
        code: String,
        codeVerifier: String,
        redirectUrl: String
    ): Token {
        val form = mapOf(
            "grant_type" to "authorization_code",
            "code" to code,
            "client_id" to clientId,
            "code_verifier" to codeVerifier,
            "redirect_uri" to redirectUrl,
        ).map { "${it.key}=${URLEncoder.encode(it.value, StandardCharsets.UTF_8)}" }
            .joinToString("&")

        val req = HttpRequest.newBuilder()
            .uri(URI.create("$hostUrl/api/uaa/oauth/token"))
            .header("Content-Type", contentTypeForm)
            .POST(HttpRequest.BodyPublishers.ofString(form)).build()
        val res = client.send(req, HttpResponse.BodyHandlers.ofString())
        if (res.statusCode() == HttpStatus.OK) {
            // A body missing fields required by Token makes decoding throw; extra fields are ignored.
            return Json { ignoreUnknownKeys = true }.decodeFromString(res.body())
        }
        throw AuthenticationException("expected status code ${HttpStatus.OK} but got ${res.statusCode()}")
    }
}
