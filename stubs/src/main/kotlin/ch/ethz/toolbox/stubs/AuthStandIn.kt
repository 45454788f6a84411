// Stand-in for the sign-in service (OAuth2 authorization code flow with PKCE, refresh, logout).
// It signs in the test user of the seed data (STANDIN_USER picks another) without a login form,
// and issues signed JWT access tokens that the backend stand-in checks.
package ch.ethz.toolbox.stubs

import com.sun.net.httpserver.HttpExchange
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

class AuthStandIn(private val data: JsonObject, stateDir: Path) {

    private class Grant(val username: String, val clientId: String, val scope: String, val acr: String?,
                        val challenge: String? = null, val redirectUri: String? = null)

    private val random = SecureRandom()
    private val key: ByteArray = stateDir.resolve("auth.key").let { file ->
        if (Files.exists(file)) Files.readAllBytes(file)
        else ByteArray(32).also { random.nextBytes(it); Files.write(file, it) }
    }
    private val codes = ConcurrentHashMap<String, Grant>()
    private val refreshTokens = ConcurrentHashMap<String, Grant>()
    private val b64 = Base64.getUrlEncoder().withoutPadding()

    private val auth get() = data["auth"]!!.jsonObject
    private val lifetime get() = auth["tokenLifetimeSeconds"]?.jsonPrimitive?.long ?: 3600

    /** The user a browser sign-in signs in. */
    private fun signInUser(): String =
        System.getenv("STANDIN_USER") ?: users().first()["username"]!!.jsonPrimitive.content

    fun users(): List<JsonObject> = data["users"]!!.jsonArray.map { it.jsonObject }

    fun user(username: String): JsonObject? = users().firstOrNull { it["username"]?.jsonPrimitive?.content == username }

    private fun newSecret(): String = ByteArray(24).also { random.nextBytes(it) }.let(b64::encodeToString)

    private fun sign(text: String): String =
        b64.encodeToString(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray()))

    private fun accessToken(grant: Grant): String {
        val now = System.currentTimeMillis() / 1000
        val claims = buildJsonObject {
            put("sub", grant.username)
            put("aud", grant.clientId)
            put("nbf", now)
            put("user_name", grant.username)
            put("iss", "stand-in sign-in service")
            put("exp", now + lifetime)
            put("jti", UUID.randomUUID().toString())
            put("client_id", grant.clientId)
            put("authorities", user(grant.username)?.get("roles") ?: JsonArray(emptyList()))
            put("scope", JsonArray(grant.scope.split(' ').filter { it.isNotBlank() }.map(::JsonPrimitive)))
            grant.acr?.let { put("acr", it) }
        }
        val head = b64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = b64.encodeToString(claims.toString().toByteArray())
        return "$head.$body.${sign("$head.$body")}"
    }

    /** The claims of a token this service issued and that has not expired, else null. */
    fun verify(token: String?): JsonObject? {
        val parts = token?.split('.')?.takeIf { it.size == 3 } ?: return null
        if (sign("${parts[0]}.${parts[1]}") != parts[2]) return null
        val claims = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))).jsonObject
        return claims.takeIf { it["exp"]!!.jsonPrimitive.long > System.currentTimeMillis() / 1000 }
    }

    private fun tokenResponse(grant: Grant): String {
        val refresh = newSecret()
        refreshTokens[refresh] = grant
        return buildJsonObject {
            put("access_token", accessToken(grant))
            put("token_type", "bearer")
            put("expires_in", lifetime)
            put("scope", grant.scope)
            put("refresh_token", refresh)
        }.toString()
    }

    fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            path == "/api/uaa/oauth/authorize" && exchange.requestMethod == "GET" -> authorize(exchange)
            path == "/api/uaa/oauth/token" && exchange.requestMethod == "POST" -> token(exchange)
            path == "/api/uaa/logout" -> {
                val username = signInUser()
                refreshTokens.entries.removeIf { it.value.username == username }
                exchange.respond(200, "<html><body>Signed out. You may close this window.</body></html>", "text/html")
            }
            else -> exchange.respond(404, """{"error":"not_found"}""")
        }
    }

    private fun authorize(exchange: HttpExchange) {
        val q = exchange.query()
        val redirect = q["redirect_uri"]
        // A response_type other than code gets a plain 400 here; OAuth2 instead redirects back
        // with unsupported_response_type once client and redirect URI are valid.
        if (q["client_id"] != auth["clientId"]!!.jsonPrimitive.content || redirect == null || q["response_type"] != "code") {
            exchange.respond(400, """{"error":"invalid_request"}""")
            return
        }
        if (q["code_challenge_method"] != "S256" || q["code_challenge"].isNullOrBlank()) {
            exchange.respond(302, headers = mapOf("Location" to "$redirect?error=invalid_request&state=${enc(q["state"])}"))
            return
        }
        val code = newSecret()
        codes[code] = Grant(signInUser(), q["client_id"]!!, q["scope"].orEmpty(), q["acr_values"], q["code_challenge"], redirect)
        exchange.respond(302, headers = mapOf("Location" to "$redirect?code=$code&state=${enc(q["state"])}"))
    }

    private fun token(exchange: HttpExchange) {
        val form = parseForm(exchange.bodyText())
        val grant = when (form["grant_type"]) {
            "authorization_code" -> codes.remove(form["code"])?.takeIf { grant ->
                val verifier = form["code_verifier"].orEmpty()
                val challenge = b64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(StandardCharsets.US_ASCII)))
                grant.challenge == challenge && grant.redirectUri == form["redirect_uri"] && grant.clientId == form["client_id"]
            }
            "refresh_token" -> refreshTokens.remove(form["refresh_token"])?.takeIf { it.clientId == form["client_id"] }
            else -> null
        }
        // An unknown grant_type gets invalid_grant here, where OAuth2 answers
        // unsupported_grant_type.
        if (grant == null) exchange.respond(400, """{"error":"invalid_grant"}""") else exchange.respond(200, tokenResponse(grant))
    }

    private fun enc(value: String?) = URLEncoder.encode(value.orEmpty(), StandardCharsets.UTF_8)
}
