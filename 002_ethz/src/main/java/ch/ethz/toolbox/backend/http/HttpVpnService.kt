/*
 * Fetches VPN settings from the registration portal over HTTP and decodes the JSON replies into
 * VPN config, token and Cisco version objects. Each call reads the base URL from the environment
 * store, builds a fresh HttpHandler, takes the signed-in user's access token and sends a GET.
 * Failures end differently: config and token lookups return null, while the Cisco version lookup
 * throws.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.Platform

import java.net.http.HttpResponse

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import org.slf4j.LoggerFactory

class HttpVpnService(
    private val environment: EnvironmentStore,
    private val authenticationStore: AuthenticationStore
) : VpnService {

    private val log = LoggerFactory.getLogger(javaClass);
    /**
     * Unknown keys are skipped, so replies may carry fields the target types lack without failing
     * the decode.
     */
    val json = Json {
        ignoreUnknownKeys = true
    }

    override suspend fun getXmlConfigRequest(tungroup: String): VpnXmlConfig? {
        // The environment is read on every call, so a changed endpoint takes effect on the next
        // request.
        val env by environment
        val httpHandler = HttpHandler(baseUrl = env.config.endpoint.baseUrl)
        val uri = "/api/regportal/vpn/config/" + tungroup
        // The token is null when no user is signed in, and it is passed on unchanged.
        val token = authenticationStore.authUser.get()?.user?.accessToken?.value
        val response: HttpResponse<String> = httpHandler.get(uri, token)
        return try {
            json.decodeFromString(response.body())
        } catch (e: Exception) {
            // some error in from server
            log.error("getXmlConfigRequest: error while parsing response $response: ${e.message}")
            null
        }
    }

    override suspend fun getToken(): VpnTokenConfig? {
        val env by environment
        val httpHandler = HttpHandler(baseUrl = env.config.endpoint.baseUrl)
        val uri = "/api/regportal/vpn/token"
        val token = authenticationStore.authUser.get()?.user?.accessToken?.value
        // a 404 means there is no token, so it is accepted as well
        val response: HttpResponse<String> = httpHandler.get(uri, token, listOf(200, 404))
        return try {
            //check if the response has a body
            if (response.body().isBlank()) {
                log.info("getToken: got no token: blank")
                return null
            }
            json.decodeFromString(response.body())
        } catch (e: Exception) {
            // some error in from server
            try {
                //try to parse the error message
                val message = json.decodeFromString<httpStatusMessage>(response.body())
                log.info("getToken: got no token: ${message.status}")
            } catch (e: Exception) {
                // error while parsing the error message
                log.error("getToken: error while parsing response $response: ${e.message}")
            }
            //return null cause we got an error
            return null
        }
    }

    override suspend fun ciscoVersionRequest(version: SystemVersion): CiscoSwVersion? {
        val env by environment
        val httpHandler = HttpHandler(baseUrl = env.config.endpoint.baseUrl)
        val uri =
            "/api/regportal/metadata/versions/cisco?osGroup=${version.os.name}&osVersion=${version.text}&arch=${Platform.physical.alias}"
        val token = authenticationStore.authUser.get()?.user?.accessToken?.value
        val response: HttpResponse<String> = httpHandler.get(uri, token)
        return try {
            json.decodeFromString(response.body())
        } catch (e: Exception) {
            // some error in from server
            log.error("ciscoVersionRequest: error while parsing response $response: ${e.message}")
            // This throws instead of returning null, so callers must catch it.
            throw Exception("Error while parsing response")
        }
    }
}
