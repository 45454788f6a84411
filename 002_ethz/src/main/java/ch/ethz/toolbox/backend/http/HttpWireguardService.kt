/*
 * Fetches a WireGuard keypair and registers a client configuration with the backend over HTTP.
 * Each call reads the current environment, builds a new HttpHandler for its base URL and attaches
 * the signed-in user's access token. Responses are decoded from JSON, and any parsing failure is
 * logged and turned into a null result.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import kotlinx.serialization.json.Json
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class HttpWireguardService(
    private val environment: EnvironmentStore,
    private val authenticationStore: AuthenticationStore,
) : WireguardBackendService {

    private val log: Logger = LoggerFactory.getLogger(javaClass)
    val json = Json {
        // Extra fields in the server's JSON are skipped rather than making decoding throw.
        ignoreUnknownKeys = true
    }

    override suspend fun getKeypair(): KeypairResponse? {
        val env by environment
        val uri = "/api/regportal/wireguard/keypair"
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        // The token is null when no user or access token is stored, and it is passed on as is.
        val token = authenticationStore.authUser.get()?.user?.accessToken?.value
        val response = httpHandler.get(uri, token)

        // Any exception raised while reading the body or decoding it is caught here, so callers
        // only see null.
        return try {
            val body = response.body()
            json.decodeFromString<KeypairResponse>(body)
        } catch (e: Exception) {
            log.error("getKeypair: error while parsing response $response: ${e.message}")
            null
        }
    }

    override suspend fun getConfigByRealm(wireguardConfigRequest: WireguardConfigRequest): WireguardConfigResponse? {
        val env by environment
        val uri = "/api/regportal/wireguard/registerclient"
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        val token = authenticationStore.authUser.get()?.user?.accessToken?.value
        val requestBody = json.encodeToString(WireguardConfigRequest.serializer(), wireguardConfigRequest)
        val response = httpHandler.postAndCheck200(uri, requestBody, token)

        return try {
            val body = response.body()
            json.decodeFromString<WireguardConfigResponse>(body)
        } catch (e: Exception) {
            log.error("getConfigByRealm: error while parsing response $response: ${e.message}")
            null
        }
    }
}
