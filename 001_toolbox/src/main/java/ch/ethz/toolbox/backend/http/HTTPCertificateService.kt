/*
 * Implements CertificateService on top of a REST API reached through HttpHandler, with each
 * operation wrapped in a Sentry transaction. Every call follows the same path. It builds a handler
 * from the current environment's base URL, reads the access token, and sends a request that
 * expects 200 or 401. On 401 it tries at most one step-up authentication and resends with a
 * freshly read token. If the 401 persists, it emits UserLoggedOut and returns empty or null. A
 * successful body is decoded as JSON into ToolboxCertificateResponse and mapped to Certificate;
 * decode failures are logged with the raw body and rethrown as a generic Exception.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.UserLoggedOut
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateService
import ch.ethz.toolbox.sentry.withSentryTransaction
import java.net.http.HttpResponse
import kotlinx.serialization.json.Json
import org.slf4j.LoggerFactory

/**
 * The authentication store supplies both the token and the username. The step-up service is
 * invoked only when a 401 carries a challenge that parseStepUpChallenge recognises.
 */
class HTTPCertificateService(
    private val authenticationStore: AuthenticationStore,
    private val environment: EnvironmentStore,
    private val eventBus: EventBus,
    private val stepUpAuthService: StepUpAuthService,
) : CertificateService {
    private val log = LoggerFactory.getLogger(this::class.java)
    /**
     * Extra fields in the server's JSON are ignored instead of failing decoding. A required field
     * that is missing still makes decoding throw, which lands in the parse-failure catch blocks.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Read fresh on every call rather than cached, so the retry after step-up picks up whatever
     * token the authentication left in the store. Any null link in the chain yields null.
     */
    private suspend fun token(): String? = authenticationStore.authUser.get()?.user?.accessToken?.value

    /**
     * Returns false when the 401 carries no step-up challenge, so the caller skips the retry.
     * Otherwise it waits for authenticate and returns true. True only means a retry is worth
     * attempting; the retried response is still checked for 401.
     */
    private suspend fun handleUnauthorized(response: HttpResponse<String>): Boolean {
        val challenge = parseStepUpChallenge(response) ?: return false
        log.info("step-up required (acr_values=${challenge.acrValues}) – opening browser")
        stepUpAuthService.authenticate(challenge.acrValues)
        return true
    }

    override suspend fun listCertificates(clientId: Long): List<Certificate> {
        return withSentryTransaction("list_certificate") { sentryTransaction ->
            val env by environment
            // Built per call from the environment's current config, so a change of endpoint
            // applies to the next request.
            val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
            val uri = "/api/regportal/clients/${clientId}/certificates"

            // Without a token no request is sent and the result is simply empty; UserLoggedOut is
            // emitted only after the server itself answers 401.
            val accessToken = token() ?: run {
                log.info("listCertificates: no access token")
                return@withSentryTransaction emptyList()
            }

            var response = httpHandler.get(uri, accessToken, listOf(200, 401), sentryTransaction)

            // Example: a first 401 with a challenge triggers one browser step-up and one resend;
            // if that resend returns 401 again, the inner check below logs the user out. A 401
            // without a challenge skips the resend and reaches that check directly.
            if (response.statusCode() == 401) {
                if (handleUnauthorized(response)) {
                    // The token is re-read because step-up may have replaced it; if it is gone,
                    // the call ends empty without emitting a logout.
                    val retryToken = token() ?: return@withSentryTransaction emptyList()
                    response = httpHandler.get(uri, retryToken, listOf(200, 401), sentryTransaction)
                }
                if (response.statusCode() == 401) {
                    eventBus.emit(UserLoggedOut(false))
                    return@withSentryTransaction emptyList()
                }
            }

            try {
                // A JSON array of any length is accepted, so an empty array gives an empty list
                // rather than an error.
                json.decodeFromString<Array<ToolboxCertificateResponse>>(response.body()).map {
                    Certificate(
                        it.id,
                        it.realm,
                        it.uuid,
                        it.subjectOU,
                        it.subjectCN,
                        it.serial,
                        it.certificateBin,
                        convertStatusResponse(it.status),
                        it.validFrom,
                        it.validUntil,
                        it.revokedBy,
                        it.allowedToRenew
                    )
                }
            } catch (e: Exception) {
                log.error("listCertificates: failed to parse response: ${e.message}: ${response.body()}")
                // Callers only see this generic message; the underlying error and the body go to
                // the log.
                throw Exception("Received an unexpected response.")
            }
        }
    }

    override suspend fun requestCertificate(clientId: Long, csr: String, realm: String): Certificate? {
        return withSentryTransaction("request_certificate") { sentryTransaction ->
            val env by environment
            val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
            val uri = "/api/regportal/clients/${clientId}/certificates"

            // A missing token yields null, the same value returned after a logout, so callers
            // cannot tell the two apart.
            val accessToken = token() ?: run {
                log.info("requestCertificate: no access token")
                return@withSentryTransaction null
            }

            val bodySerialized = try {
                // Both CRLF and bare LF line breaks become the four literal characters backslash,
                // r, backslash, n. CRLF must be replaced first; otherwise the LF inside it would
                // be rewritten and leave a stray CR. Example: "A\r\nB\nC" becomes
                // "A\\r\\nB\\r\\nC" in Kotlin string notation.
                val csrParsed = csr.replace("\r\n", "\\r\\n").replace("\n", "\\r\\n")
                // May be null when no user is stored; it is passed to the request body unchanged.
                val username = authenticationStore.authUser.get()?.user?.username
                val requestBody = ToolboxCertificateRequest(csrParsed, realm, username)
                json.encodeToString(ToolboxCertificateRequest.serializer(), requestBody)
            } catch (e: Exception) {
                log.error("requestCertificate: could not prepare request: ${e.message}")
                throw Exception("Could not prepare request")
            }

            // The same serialized body is reused for the retry, so the CSR is encoded only once.
            var response = httpHandler.postAndCheck200(uri, bodySerialized, accessToken, listOf(200, 401), sentryTransaction)

            if (response.statusCode() == 401) {
                if (handleUnauthorized(response)) {
                    val retryToken = token() ?: return@withSentryTransaction null
                    response = httpHandler.postAndCheck200(uri, bodySerialized, retryToken, listOf(200, 401), sentryTransaction)
                }
                if (response.statusCode() == 401) {
                    eventBus.emit(UserLoggedOut(false))
                    return@withSentryTransaction null
                }
            }

            try {
                val certificateResponse = json.decodeFromString(ToolboxCertificateResponse.serializer(), response.body())

                // A decodable response with an empty certificate is still treated as failure. The
                // exception is thrown inside the try, so it ends up in the catch below like a
                // parse error.
                if (certificateResponse.certificateBin.count() <= 0) {
                    throw RestClientException("error ${response.statusCode()}: while calling Regportal REST service for target ${uri}")
                }

                Certificate(
                    certificateResponse.id,
                    certificateResponse.realm,
                    certificateResponse.uuid,
                    certificateResponse.subjectOU,
                    certificateResponse.subjectCN,
                    certificateResponse.serial,
                    certificateResponse.certificateBin,
                    convertStatusResponse(certificateResponse.status),
                    certificateResponse.validFrom,
                    certificateResponse.validUntil,
                    certificateResponse.revokedBy,
                    certificateResponse.allowedToRenew
                )
            } catch (e: Exception) {
                log.error("requestCertificate: error while sending post to ${uri}: ${e.message}: ${response.body()}")
                // The message shown to callers is derived from the response by HttpHandler. If
                // building it fails, a generic message is thrown instead and the inner exception
                // is logged.
                val errorMessage = try {
                    httpHandler.buildErrorMessage(null, response)
                } catch (e: Throwable) {
                    log.error("requestCertificate: failed to build error message: ${e.message}", e)
                    throw Exception("Received an unexpected response.")
                }
                throw Exception(errorMessage)
            }
        }
    }

    /**
     * Revocation is sent as a GET to a revoke path. A success body is decoded as an array, exactly
     * as in listCertificates, and returned as a list.
     */
    override suspend fun revokeCertificate(clientId: Long, certificateId: Long): List<Certificate> {
        return withSentryTransaction("revoke_certificate") { sentryTransaction ->
            val env by environment
            val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
            val uri = "/api/regportal/clients/${clientId}/certificates/${certificateId}/revoke"

            val accessToken = token() ?: run {
                log.info("revokeCertificate: no access token")
                return@withSentryTransaction emptyList()
            }

            // Accepts the same 200 and 401 codes as the other operations; the step-up and logout
            // handling that follows mirrors listCertificates.
            var response = httpHandler.get(uri, accessToken, listOf(200, 401), sentryTransaction)

            if (response.statusCode() == 401) {
                if (handleUnauthorized(response)) {
                    val retryToken = token() ?: return@withSentryTransaction emptyList()
                    response = httpHandler.get(uri, retryToken, listOf(200, 401), sentryTransaction)
                }
                if (response.statusCode() == 401) {
                    eventBus.emit(UserLoggedOut(false))
                    return@withSentryTransaction emptyList()
                }
            }

            try {
                json.decodeFromString<Array<ToolboxCertificateResponse>>(response.body()).map {
                    Certificate(
                        it.id,
                        it.realm,
                        it.uuid,
                        it.subjectOU,
                        it.subjectCN,
                        it.serial,
                        it.certificateBin,
                        convertStatusResponse(it.status),
                        it.validFrom,
                        it.validUntil,
                        it.revokedBy,
                        it.allowedToRenew
                    )
                }
            } catch (e: Exception) {
                log.error("revokeCertificate: failed to parse response: ${e.message}: ${response.body()}")
                throw Exception("Received an unexpected response.")
            }
        }
    }

    /**
     * Renewal is also a GET on its own path. The result goes through the same single-certificate
     * checks and error-message handling as requestCertificate.
     */
    override suspend fun renewCertificate(clientId: Long, certificateId: Long): Certificate? {
        return withSentryTransaction("renew_certificate") { sentryTransaction ->
            val env by environment
            val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
            val uri = "/api/regportal/clients/${clientId}/certificates/${certificateId}/renew"

            val accessToken = token() ?: run {
                log.info("renewCertificate: no access token")
                return@withSentryTransaction null
            }

            var response = httpHandler.get(uri, accessToken, listOf(200, 401), sentryTransaction)

            if (response.statusCode() == 401) {
                if (handleUnauthorized(response)) {
                    val retryToken = token() ?: return@withSentryTransaction null
                    response = httpHandler.get(uri, retryToken, listOf(200, 401), sentryTransaction)
                }
                if (response.statusCode() == 401) {
                    eventBus.emit(UserLoggedOut(false))
                    return@withSentryTransaction null
                }
            }

            try {
                val certificateResponse = json.decodeFromString(ToolboxCertificateResponse.serializer(), response.body())

                // As in requestCertificate, an empty certificate body counts as failure even on
                // status 200.
                if (certificateResponse.certificateBin.count() <= 0) {
                    throw RestClientException("error ${response.statusCode()}: while calling Regportal REST service for target ${uri}")
                }

                Certificate(
                    certificateResponse.id,
                    certificateResponse.realm,
                    certificateResponse.uuid,
                    certificateResponse.subjectOU,
                    certificateResponse.subjectCN,
                    certificateResponse.serial,
                    certificateResponse.certificateBin,
                    convertStatusResponse(certificateResponse.status),
                    certificateResponse.validFrom,
                    certificateResponse.validUntil,
                    certificateResponse.revokedBy,
                    certificateResponse.allowedToRenew
                )
            } catch (e: Exception) {
                // The log line says "get" because renewal, unlike requestCertificate, sends no
                // POST body.
                log.error("renewCertificate: error while sending get to ${uri}: ${e.message}: ${response.body()}")
                val errorMessage = try {
                    httpHandler.buildErrorMessage(null, response)
                } catch (e: Throwable) {
                    log.error("renewCertificate: failed to build error message: ${e.message}", e)
                    throw Exception("Received an unexpected response.")
                }
                throw Exception(errorMessage)
            }
        }
    }
}
