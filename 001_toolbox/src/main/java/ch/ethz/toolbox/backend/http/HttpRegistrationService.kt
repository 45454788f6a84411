/*
 * Looks up, registers and updates this client against a backend over HTTP, turning the JSON
 * replies into ClientRemote values. Both public methods build an HttpHandler from the current
 * environment's base URL and attach the logged-in user's access token when there is one. They then
 * pass the response to one shared parser. The parser also picks out the consent of the registered
 * user whose username matches the logged-in user.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.client.remote.ClientRemote
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.NessusAgent
import ch.ethz.toolbox.device.SamAgentV2
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.UserLoggedOut
import ch.ethz.toolbox.registration.RegistrationService

import java.net.http.HttpResponse

import kotlinx.serialization.json.Json

import org.slf4j.Logger
import org.slf4j.LoggerFactory

// THIS SERVICE MAY ITSELF CARRY AUTH TOKENS TO BACKEND (IF LOGGED IN)
class HttpRegistrationService(
    private val userStore: AuthenticationStore,
    private val environment: EnvironmentStore,
    private val eventBus: EventBus,
) : RegistrationService {

    private val log: Logger = LoggerFactory.getLogger(this::class.java)

    /**
     * Backend fields that RegistrationResponse does not declare are skipped instead of failing the
     * decode.
     */
    val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * A blank body and any exception during decoding both give null after logging, so callers
     * cannot tell "no data" from "bad data".
     */
    private suspend fun parseResponseToClientRemote(response: HttpResponse<String>): ClientRemote? {
        try {
            val raw = response.body()
            if (raw.isBlank()) {
                log.warn("Received empty response from ${response.uri()}")
                return null
            }

            val body = json.decodeFromString(RegistrationResponse.serializer(), response.body())

            // Find the entry of the currently logged-in user to read its consent
            var thisUser: UserResponse? = null
            // The first entry whose username matches wins; with no match, the ClientRemote carries
            // a null consent.
            for (it in body.registeredUsers) {
                if (it.username == userStore.authUser.get()?.user?.username) {
                    thisUser = it
                    break
                }
            }

            return ClientRemote(
                body.id,
                body.status,
                thisUser?.consent,
                body.created,
                body.changed,
                body.lastSeen,
            )
        } catch (e: Exception) {
            log.error("Failed to parse response from ${response.uri()}", e)
            return null
        }
    }

    override suspend fun findClientById(clientId: Long?): ClientRemote? {
        // The environment is read through the store's delegate on each call, so an endpoint change
        // is picked up by the next request.
        val env: Environment by environment

        val handler = HttpHandler(
            env.config.endpoint.baseUrl
        )

        val uri = "/api/regportal/clients/$clientId"

        // 401 is passed among the accepted status codes so that it is handled by the when below.
        val response = handler.get(
            uri,
            userStore.authUser.get()?.user?.accessToken?.value,
            listOf(200, 401)  // Allow 401 to be returned
        )

        return when (response.statusCode()) {
            401 -> {
                // A 401 is taken to mean the session is no longer valid: a UserLoggedOut event is
                // emitted and null is returned without parsing the body.
                eventBus.emit(UserLoggedOut(false))
                return null
            }

            else -> parseResponseToClientRemote(response)
        }
    }

    override suspend fun registerClient(
        id: Long?,  // if non-null, then use PUT, else use POST
        systemUuid: String,
        version: SystemVersion,
        toolboxVersion: String,
        hostname: String,
        systemUser: String,
        serialNumber: String,
        consent: Boolean,
        interfaces: List<InterfaceClient>,
        storedNessusAgent: NessusAgent?,  // installed agent (if any)
        storedSamAgent: SamAgentV2?,  // installed agent (if any)
    ): ClientRemote? {
        // An OS that convertOS cannot map ends registration with null before any request is built
        // or sent.
        val operatingSystem = convertOS(version.os) ?: return null

        val systemVersion = SystemVersion(
            operatingSystem,
            version.osName,
            version.major,
            version.minor,
            version.patch,
        )

        // A missing agent gives a null uuid and version and AgentStatus.UNSPECIFIED; an agent
        // version of 10, 4, 1 is sent as "10.4.1".
        val reg = RegistrationRequest(
            systemUuid,
            systemVersion,
            toolboxVersion,
            hostname,
            systemUser,
            serialNumber,
            consent,
            interfaces,
            NessusAgentRequest(
                storedNessusAgent?.uuid,
                storedNessusAgent?.version?.let { "${it.major}.${it.minor}.${it.patch}" },
                storedNessusAgent?.installed ?: AgentStatus.UNSPECIFIED
            ),
            SamAgentRequest(
                storedSamAgent?.installed ?: AgentStatus.UNSPECIFIED
            )
        )

        val env: Environment by environment

        val handler = HttpHandler(
            env.config.endpoint.baseUrl
        )

        // The token is null when nobody is logged in, and the request is still sent with it.
        val token = userStore.authUser.get()?.user?.accessToken?.value

        // Unlike decoding errors, a serialization failure is not turned into null; it is logged
        // and rethrown as IllegalStateException.
        val reqBody = try {
            json.encodeToString(RegistrationRequest.serializer(), reg)
        } catch (e: Exception) {
            log.error("Could not prepare / serialize request: $reg")
            throw IllegalStateException("Could not serialize RegistrationRequest", e)
        }

        // A null id POSTs to the client collection to create an entry; otherwise the known client
        // is PUT at its own path.
        val response = if (id == null) {
            handler.postAndCheck200(
                "/api/regportal/clients",
                reqBody,
                token,
            )
        } else {
            handler.putAndCheck200(
                "/api/regportal/clients/${id}",
                reqBody,
                token,
            )
        }

        return parseResponseToClientRemote(response)
    }

}
