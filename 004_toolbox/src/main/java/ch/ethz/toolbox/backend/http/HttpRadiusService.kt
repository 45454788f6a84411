/*
 * Checks a password against the backend's radius endpoint by posting it as JSON with the stored
 * bearer token and decoding the result. Errors while building the request or reading the response
 * are logged with detail, but callers only receive a generic "Could not prepare request" or "Could
 * not parse response" exception.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

class HttpRadiusService(
        private val environment: EnvironmentStore,
        private val authenticationStore: AuthenticationStore
) : RadiusService {
    private val log = LoggerFactory.getLogger(this::class.java)
    val json = Json { ignoreUnknownKeys = true }

    override suspend fun checkPassword(password: CharArray): CheckRadiusPasswordResult {
        val env: Environment by environment
        val handler = HttpHandler(env.config.endpoint.baseUrl)
        val uri = "/api/regportal/radius/check-password"
        val bearerToken = authenticationStore.authUser.get()?.user?.accessToken?.value
        // Build the request body
        val requestBody = try {
            // The password is turned into an immutable String here so it can be serialized into
            // the request body.
            val opts = CheckRadiusPasswordRequest(password.concatToString())
            json.encodeToString(CheckRadiusPasswordRequest.serializer(), opts)
        } catch (e: Exception) {
            val message = "failed to prepare check password request: ${e.message}"
            log.error(message)
            throw Exception("Could not prepare request")
        }

        // Only status 200 is listed as accepted for this call.
        val response = handler.postAndCheck200(uri, requestBody, bearerToken, listOf(200))

        // Parse the response
        return try {
            // A non-200 status is thrown inside the try, so it surfaces to callers as the same
            // generic parse failure.
            if (response.statusCode() == 200) {
                json.decodeFromString(CheckRadiusPasswordResult.serializer(), response.body())
            } else {
                throw Exception("return code is not expected")
            }
        } catch (e: Exception) {
            log.error("failed to parse response $uri", e)
            throw Exception("Could not parse response")
        }
    }
}
