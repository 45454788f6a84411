/*
 * Fetches SAM software version metadata for a given operating system group and version from the
 * backend, sending the stored user's access token when available, and decodes the reply into a
 * SamSwVersion.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

class HttpSamService(
    private val environment: EnvironmentStore,
    private val userStore: AuthenticationStore
) : SamService {
    private val log = LoggerFactory.getLogger(javaClass)

    val json = Json {
        ignoreUnknownKeys = true
    }

    override suspend fun samVersionRequest(version: SystemVersion): SamSwVersion {
        val env by environment
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        val uri =
            "/api/regportal/metadata/versions/sam?osGroup=${version.os.name}&osVersion=${version.text}"

        // get token
        val token = userStore.authUser.get()?.user?.accessToken?.value

        // send request
        val response = httpHandler.get(uri, token)

        // handle response
        try {
            // Unknown JSON keys are ignored by the json configuration, but missing or mistyped
            // fields throw and are rewrapped below.
            return json.decodeFromString<SamSwVersion>(response.body())
        } catch (e: Exception) {
            log.error("error while parsing response ${response}: ${e.message}")
            throw Exception("Error while parsing response")
        }
    }
}
