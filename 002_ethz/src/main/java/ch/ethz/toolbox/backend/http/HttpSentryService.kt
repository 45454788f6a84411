/*
 * Fetches the Sentry configuration from the backend for the current environment, sending the
 * signed-in user's access token, and decodes the JSON reply into a SentryBackendConfig; a reply
 * that cannot be decoded is logged and yields null.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

class HttpSentryService(private val environment: EnvironmentStore, private val authenticationStore: AuthenticationStore) : SentryService {

    private val log = LoggerFactory.getLogger(this.javaClass)
    /**
     * With ignoreUnknownKeys, extra fields in the reply do not make decoding fail.
     */
    val json = Json { ignoreUnknownKeys = true }

    override suspend fun getConfig(): SentryBackendConfig? {
        // The environment is read through the store's delegate on each call, not kept in a field.
        val env: Environment by environment
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        val endpoint = "/api/regportal/metadata/sentry"
        val auth = authenticationStore.authUser.get()
        // The request is sent without a token when no user is signed in
        val token = auth?.user?.accessToken?.value
        val response = httpHandler.get(endpoint, token)
        // Only decoding is inside the try, so an exception thrown by the request itself reaches
        // the caller, while an error body that is not valid config JSON becomes null.
        return try {
            json.decodeFromString<SentryBackendConfig>(response.body())
        } catch (e: Exception) {
            log.error("SentryBackendConfig: error while parsing response $response: ${e.message}")
            null
        }
    }
}
