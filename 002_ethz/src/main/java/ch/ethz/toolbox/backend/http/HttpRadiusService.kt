/*
 * Asks the backend's radius check-password endpoint whether a password is acceptable, sending the
 * signed-in user's access token when there is one. Each call reads the current environment for the
 * base URL, serializes the password into a JSON body, posts it, and decodes the JSON reply into a
 * CheckRadiusPasswordResult. Failures to prepare the request or to read the reply surface as
 * generic exceptions.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import java.io.IOException
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

class HttpRadiusService(
    private val environment: EnvironmentStore,
    private val authenticationStore: AuthenticationStore,
) : RadiusService {
    private val log = LoggerFactory.getLogger(javaClass)

    val json = Json {
        ignoreUnknownKeys = true
    }

    suspend override fun checkPassword(password: CharArray) : CheckRadiusPasswordResult {
        // The environment is read through the delegate on every call, so a changed endpoint
        // configuration applies to the next check.
        val env by environment
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        val uri = "/api/regportal/radius/check-password"

        // get token
        val token = authenticationStore.authUser.get()?.user?.accessToken?.value

        // build request
        val requestBody = try {
            val checkPasswordOpts = CheckRadiusPasswordRequest(password.concatToString())
            json.encodeToString(checkPasswordOpts)
        } catch (e: Exception) {
            log.error("failed to prepare check password request: ${e.message}")
            throw Exception("Could not prepare request")
        }

        // send request
        val response = try {
            httpHandler.postAndCheck200(uri, requestBody, token, listOf(200))
        } catch (e: IOException) {
            // if we can't check the password, we assume it is correct
            log.warn("could not reach radius check-password endpoint, assuming password is correct: ${e.message}")
            return CheckRadiusPasswordResult(true)
        }

        // handle response
        return try {
            // A non-200 status is thrown inside this try, so it ends in the same "Could not parse
            // response" exception as a malformed body.
            if (response.statusCode() != 200) {
                throw Exception("return code is not expected")
            }
            json.decodeFromString(response.body())
        } catch (e: Exception) {
            log.error("failed to parse response ${uri}", e)
            throw Exception("Could not parse response")
        }
    }
}
