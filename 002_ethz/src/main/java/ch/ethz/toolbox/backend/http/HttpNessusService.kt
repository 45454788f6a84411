package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore

import java.net.http.HttpResponse

import kotlinx.serialization.json.Json

import org.slf4j.LoggerFactory

/**
 * HTTP implementation of [NessusService].
 *
 * Sends the active Bearer token (if any) with each request.
 *
 * @param environment environment store used to read the base URL.
 * @param userStore authentication store used to read the active token.
 *
 * @see NessusService
 */
class HttpNessusService(
    private val environment: EnvironmentStore,
    private val userStore: AuthenticationStore
) : NessusService {

    private val log = LoggerFactory.getLogger(javaClass)
    /**
     * Extra fields in the response are ignored rather than failing the decode.
     */
    val json = Json { ignoreUnknownKeys = true }

    override suspend fun nessusVersionRequest(version: SystemVersion): NessusSwVersion {
        val env: Environment by environment
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        val uri =
            "/api/regportal/metadata/versions/nessus?osGroup=${version.os.name}&osVersion=${version.text}"

        val authentication = userStore.authUser.get()
        // Null when nobody is logged in; null is then passed on as the token.
        val token = authentication?.user?.accessToken?.value

        // 500 is accepted alongside 200 so the no-match case reaches the check below.
        val response: HttpResponse<*> = httpHandler.get(
            uri,
            token,
            allowedResponseCodes = listOf(200, 500)
        )

        return try {
            // The backend answers 500 when no agent version matches the OS
            if (response.statusCode() == 500) {
                throw Exception("No Nessus Agent version was found for your OS version.")
            }
            val text = response.body() as String
            json.decodeFromString<NessusSwVersion>(text)
        } catch (e: Exception) {
            log.error("Failed to parse response from $uri: ${e.message}")
            // Only the message survives the rethrow, so callers get the no-match text or the parse
            // error text.
            throw Exception(e.message)
        }
    }
}
