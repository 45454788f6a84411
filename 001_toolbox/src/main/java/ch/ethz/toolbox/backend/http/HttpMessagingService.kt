/*
 * Fetches and disables a client's messages over HTTP. Both methods follow the same path: take the
 * base URL from the current environment, take the access token from the authentication store, and
 * send a GET request. A 401 reply is treated as a lost session, so the method emits a non-user
 * logout on the event bus. Otherwise it decodes the JSON body as a list of message responses and
 * maps each one to a Message. Failed parsing gives an empty list.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.UserLoggedOut
import ch.ethz.toolbox.messaging.MessagingService
import java.net.http.HttpConnectTimeoutException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * implements messaging
 */
class HttpMessagingService(
    private val userStore: AuthenticationStore,
    private val environment: EnvironmentStore,
    private val eventBus: EventBus
) : MessagingService {
    private val log: Logger = LoggerFactory.getLogger(this::class.java)
    /**
     * Unknown keys are ignored so that extra server fields do not make decoding fail; both methods
     * share this parser.
     */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * call endpoint clients/{clientId}/messages
     */
    override suspend fun findMessagesByClientId(clientId: Long): List<Message> {
        // A local delegated property is read through the EnvironmentStore delegate, so the base
        // URL follows the environment at call time.
        val env: Environment by environment

        // make the request
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        // The path is joined to the base URL; for example, clientId 42 gives
        // "/api/regportal/clients/42/messages".
        val uri = "/api/regportal/clients/${clientId}/messages"

        val user = this.userStore.authUser.get()
        // With no logged-in user or no token, the safe-call chain yields null and the request is
        // sent without a token.
        val accessToken = user?.user?.accessToken?.value
        // Any exception from the request ends the call with an empty list, so callers cannot tell
        // a failure from having no messages.
        val response = try {
            httpHandler.get(
                uri = uri,
                authToken = accessToken,
                allowedResponseCodes = listOf(200, 401)
            )
        } catch (e: HttpConnectTimeoutException) {
            // A connect timeout is logged at info level, while other failures are logged as
            // errors.
            log.info("Timeout when calling ${uri}: ${e.message}")
            return emptyList()
        } catch (e: Exception) {
            log.error("Failed to call ${uri}: ${e.message}")
            return emptyList()
        }

        // check for 401 error
        if (response.statusCode() == 401) {
            // userInitiated = false tells subscribers that the logout came from a rejected token,
            // not from the user.
            eventBus.emit(UserLoggedOut(userInitiated = false))
            return emptyList()
        }

        // parse the response
        return try {
            val body = response.body()
            // Status and type strings outside the known values become null instead of failing; for
            // example, status "ARCHIVED" maps to a null status.
            json.decodeFromString(ListSerializer(MessageResponse.serializer()), body)
                .map { messageResponse ->
                    Message(
                        id = messageResponse.id,
                        clientId = messageResponse.clientId,
                        title = messageResponse.title,
                        description = messageResponse.description,
                        status = when (messageResponse.status) {
                            "ENABLED" -> MessageStatus.ENABLED
                            "DISABLED" -> MessageStatus.DISABLED
                            else -> null
                        },
                        type = when (messageResponse.type) {
                            "INFO" -> MessageType.INFO
                            "ALERT" -> MessageType.ALERT
                            else -> null
                        },
                        navigateTo = messageResponse.navigateTo,
                        relatedRealms = messageResponse.relatedRealms,
                        hyperlink = messageResponse.hyperlink,
                        validUntil = messageResponse.validUntil,
                        changed = messageResponse.changed,
                        created = messageResponse.created,
                    )
                }
        } catch (e: Exception) {
            // Malformed JSON or a missing required field also ends in an empty list.
            log.error("findMessagesByClientId: failed to parse response: ${e.message}")
            emptyList()
        }
    }

    /**
     * call endpoint clients/{clientId}/messages/{messageId}/disable
     */
    override suspend fun deleteMessage(clientId: Long, messageId: Long): List<Message> {
        val env: Environment by environment

        // make the request
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        // The message id comes before the disable suffix; for example, client 42 and message 7
        // give ".../clients/42/messages/7/disable".
        val uri = "/api/regportal/clients/${clientId}/messages/${messageId}/disable"

        val user = this.userStore.authUser.get()
        val accessToken = user?.user?.accessToken?.value
        // This request is not wrapped in try, so request exceptions reach the caller instead of
        // becoming an empty list.
        val response = httpHandler.get(
            uri = uri,
            authToken = accessToken,
            allowedResponseCodes = listOf(200, 401)
        )

        // check for 401 error
        if (response.statusCode() == 401) {
            // The same 401 handling as in findMessagesByClientId applies: emit a non-user logout
            // and return nothing.
            eventBus.emit(UserLoggedOut(userInitiated = false))
            return emptyList()
        }

        // parse the response
        return try {
            val body = response.body()
            // The reply is decoded as a full list of messages and mapped with the same status and
            // type rules as above.
            json.decodeFromString(ListSerializer(MessageResponse.serializer()), body)
                .map { messageResponse ->
                    Message(
                        id = messageResponse.id,
                        clientId = messageResponse.clientId,
                        title = messageResponse.title,
                        description = messageResponse.description,
                        status = when (messageResponse.status) {
                            "ENABLED" -> MessageStatus.ENABLED
                            "DISABLED" -> MessageStatus.DISABLED
                            else -> null
                        },
                        type = when (messageResponse.type) {
                            "INFO" -> MessageType.INFO
                            "ALERT" -> MessageType.ALERT
                            else -> null
                        },
                        navigateTo = messageResponse.navigateTo,
                        relatedRealms = messageResponse.relatedRealms,
                        hyperlink = messageResponse.hyperlink,
                        validUntil = messageResponse.validUntil,
                        changed = messageResponse.changed,
                        created = messageResponse.created,
                    )
                }
        } catch (e: Exception) {
            // A parse failure gives an empty list, the same result as a 401.
            log.error("deleteMessage: failed to parse response: ${e.message}")
            emptyList()
        }
    }
}
