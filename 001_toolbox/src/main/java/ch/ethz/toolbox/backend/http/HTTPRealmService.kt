/*
 * Fetches and saves a client's realm data over HTTP, using the base URL from the current
 * environment. Each call runs inside a named Sentry transaction, builds a new HttpHandler and
 * sends the stored access token when one is present. The three reads accept 200 and 401. A 401
 * emits UserLoggedOut(false) and returns an empty or null result without parsing. The metadata
 * read and save share one path and turn parse failures into null, while the two realm-list reads
 * log the failure and throw.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.UserLoggedOut
import ch.ethz.toolbox.realm.RealmMetadata
import ch.ethz.toolbox.realm.RealmService
import ch.ethz.toolbox.sentry.withSentryTransaction
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

class HTTPRealmService(
    private val authenticationStore: AuthenticationStore,
    private val environment: EnvironmentStore,
    private val eventBus: EventBus
) : RealmService {

    private val log = LoggerFactory.getLogger(this.javaClass)
    /**
     * ignoreUnknownKeys lets responses carry fields that the serializable classes do not declare
     * without making decoding fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun getRealms(clientId: Long): List<RealmResponse> {
        return withSentryTransaction("get_realms") { transaction ->
            val env by environment
            val httpHandler =
                HttpHandler(
                    baseUrl = env.config.endpoint.baseUrl
                )
            val path = "/api/regportal/clients/$clientId/realms"
            // The token is null when no user is stored, and it is passed on unchanged.
            val token = authenticationStore.authUser.get()?.user?.accessToken?.value

            // 401 is listed as accepted so it can be handled below as a logout instead of a failed
            // request.
            val response = httpHandler.get(path, token, listOf(200, 401), transaction)
            if (response.statusCode() == 401) {
                eventBus.emit(UserLoggedOut(false))
                return@withSentryTransaction emptyList()
            }
            try {
                // The body is decoded into the ToolboxRealmsResponse wrapper, and only its realms
                // list is returned.
                return@withSentryTransaction json.decodeFromString(ToolboxRealmsResponse.serializer(), response.body()).realms
            } catch (e: Exception) {
                log.error("getRealms: error while parsing response $response: ${e.message}")
                // The parse cause appears only in the log, and the thrown exception carries a
                // fixed message.
                throw Exception("Error while parsing response")
            }
        }
    }

    override suspend fun getRealmsByIp(clientId: Long): RealmsListResponse {
        return withSentryTransaction("get_realms_by_ip") { transaction ->
            val env by environment
            val httpHandler =
                HttpHandler(
                    baseUrl = env.config.endpoint.baseUrl
                )
            val path = "/api/regportal/clients/$clientId/realms-by-ip"
            val token = authenticationStore.authUser.get()?.user?.accessToken?.value

            val response = httpHandler.get(path, token, listOf(200, 401), transaction)
            if (response.statusCode() == 401) {
                eventBus.emit(UserLoggedOut(false))
                // On logout the caller still gets a non-null wrapper, holding an empty list.
                return@withSentryTransaction RealmsListResponse(emptyList())
            }
            try {
                return@withSentryTransaction json.decodeFromString(RealmsListResponse.serializer(), response.body())
            } catch (e: Exception) {
                log.error("getRealmsByIp: error while parsing response $response: ${e.message}")
                throw Exception("Error while parsing response")
            }
        }
    }

    override suspend fun getRealmMetadataList(clientId: Long): List<RealmMetadata>? {
        return withSentryTransaction("get_realm_metadata_list") { transaction ->
            val env by environment
            val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
            val path = "/api/regportal/clients/$clientId/realms-metadata"
            val token = authenticationStore.authUser.get()?.user?.accessToken?.value

            val response = httpHandler.get(path, token, listOf(200, 401), transaction)
            if (response.statusCode() == 401) {
                eventBus.emit(UserLoggedOut(false))
                return@withSentryTransaction null
            }
            try {
                val body = response.body()
                // An empty body skips decoding and falls through to the null return.
                if (body.isNotEmpty()) {
                    return@withSentryTransaction json.decodeFromString(ListSerializer(RealmMetadata.serializer()), body)
                }
            } catch (e: Exception) {
                log.error("getRealmMetadataList: failed to parse response body. Error: ${e.message}")
            }
            // This is reached for an empty body or a parse failure, so callers see the same null
            // as after a 401.
            return@withSentryTransaction null
        }
    }

    override suspend fun saveRealmMetadataList(realmMetadataList: List<RealmMetadata>?, clientId: Long): List<RealmMetadata>? {
        return withSentryTransaction("save_realm_metadata_list") { transaction ->
            val env by environment
            val httpHandler =
                HttpHandler(
                    baseUrl = env.config.endpoint.baseUrl
                )
            val path = "/api/regportal/clients/$clientId/realms-metadata"
            val token = authenticationStore.authUser.get()?.user?.accessToken?.value
            // A null list is encoded as an empty JSON array, so the request always has a body.
            val requestBody = json.encodeToString(ListSerializer(RealmMetadata.serializer()), realmMetadataList ?: emptyList())

            // This call has no 401 branch, so a rejected token does not emit UserLoggedOut here.
            val response = httpHandler.postAndCheck200(path, requestBody, token, null, transaction)
            try {
                val body = response.body()
                if (body.isNotEmpty()) {
                    return@withSentryTransaction json.decodeFromString(ListSerializer(RealmMetadata.serializer()), body)
                }
            } catch (e: Exception) {
                log.error("saveRealmMetadataList: failed to parse response body. Error: ${e.message}")
            }
            // Null means the server replied with an empty or unparseable body.
            return@withSentryTransaction null
        }
    }
}
