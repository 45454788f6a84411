/*
 * Asks the backend for the Nessus agent version matching an OS name and version, sending the
 * stored bearer token if a user is logged in. A 500 reply is treated as "no version for this OS",
 * and every failure is logged and rethrown as a plain Exception.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

class HttpNessusService(
        private val environment: EnvironmentStore,
        private val userStore: AuthenticationStore
) : NessusService {
    private val log = LoggerFactory.getLogger(this::class.java)
    val json = Json { ignoreUnknownKeys = true }

    override suspend fun nessusVersionRequest(version: SystemVersion): NessusSwVersion {
        val env: Environment by environment
        val handler = HttpHandler(env.config.endpoint.baseUrl)
        // Prefers the reported OS name in upper case, falling back to the enum constant's name
        // when osName is null.
        val osGroup = version.osName?.uppercase() ?: version.os.name
        val uri = "/api/regportal/metadata/versions/nessus?osGroup=$osGroup&osVersion=${version.text}"
        val bearerToken = userStore.authUser.get()?.user?.accessToken?.value
        // 500 is listed alongside 200 so that the missing-version case reaches the check below.
        val response = handler.get(uri, bearerToken, listOf(200, 500))
        try {
            // This exception is caught by the handler below, so it is logged as a parse failure
            // and rethrown with the same message.
            return if (response.statusCode() == 500) {
                throw Exception("No Nessus Agent version was found for your OS version.")
            } else {
                json.decodeFromString(NessusSwVersion.Companion.serializer(), response.body())
            }
        } catch (e: Exception) {
            val message = "Failed to parse response from $uri: ${e.message}"
            log.error(message)
            throw Exception(e.message)
        }
    }
}
