/*
 * Sends authenticated requests to create or delete a client's manual approval on the backend.
 * Creation PUTs a JSON-encoded request and decodes the reply, and deletion sends a DELETE by
 * approval id. Each call builds its HTTP handler from the current environment's base URL and reads
 * the access token from the authentication store, so no connection state is kept between calls.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

internal class HTTPApprovalService(
    private val authenticationStore: AuthenticationStore,
    private val environment: EnvironmentStore
) : ApprovalService {
    private val log = LoggerFactory.getLogger(this::class.java)
    
    private val json = Json {
        // Response fields this code does not model are skipped instead of making decoding fail.
        ignoreUnknownKeys = true
    }
    
    override suspend fun createManualApproval(
        clientId: Long,
        manualApprovalCreateRequest: ManualApprovalCreateRequest
    ): ManualApprovalResponse? {
        val env: Environment by environment
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        val uri = "/api/regportal/clients/$clientId/manual-approvals"
        
        // This is null when no user is signed in or the user has no token, and the null is passed
        // on to the handler as it is.
        val token = authenticationStore.authUser.get()?.user?.accessToken?.value
        val requestBody = json.encodeToString(ManualApprovalCreateRequest.serializer(), manualApprovalCreateRequest)
        
        val response = httpHandler.putAndCheck200(uri, requestBody, token)
        
        try {
            val body: String? = response.body()
            // An empty body means there is nothing to parse
            body!!.takeIf { it.isNotEmpty() }?.let {
                return json.decodeFromString(ManualApprovalResponse.serializer(), it)
            }
        } catch (e: Exception) {
            log.error("Failed to parse response body. Error: ${e.message}")
        }
        return null
    }
    
    override suspend fun deleteManualApproval(clientId: Long, manualApprovalId: Long) {
        val env: Environment by environment
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        val uri = "/api/regportal/clients/$clientId/manual-approvals/$manualApprovalId"
        
        val token = authenticationStore.authUser.get()?.user?.accessToken?.value
        httpHandler.deleteAndCheck204(uri, token)
    }
}
