/*
 * Lists, requests and revokes a client's certificates through a registration portal REST API and
 * maps its JSON into Certificate objects. Each method runs inside a named Sentry transaction whose
 * value is handed to the HTTP call. Each method also builds a fresh HttpHandler from the current
 * environment's base URL and takes the access token from the authentication store. A 401 while
 * listing emits UserLoggedOut on the event bus. Decode failures are logged with the raw body and
 * rethrown as generic exceptions.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.Environment
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.event.EventBus
import ch.ethz.toolbox.event.UserLoggedOut
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.network.certificate.v1.CertificateService
import ch.ethz.toolbox.sentry.withSentryTransaction
import kotlinx.serialization.json.Json
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class HTTPCertificateService(
    private val authenticationStore: AuthenticationStore,
    private val environment: EnvironmentStore,
    private val eventBus: EventBus
) : CertificateService {
    private val log: Logger = LoggerFactory.getLogger(javaClass)
    /**
     * ignoreUnknownKeys lets the server add response fields that ToolboxCertificateResponse does
     * not declare without breaking decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    override suspend fun listCertificates(clientId: Long): List<Certificate> = withSentryTransaction("list_certificate") {
        // The environment is read through the store's delegate inside the call, so the base URL is
        // not fixed when the service is constructed.
        val env: Environment by environment
        val http = HttpHandler(env.config.endpoint.baseUrl)
        val uri = "/api/regportal/clients/$clientId/certificates"
        // Without a token the call quietly yields an empty list instead of failing.
        val accessToken = authenticationStore.getAuthUser().get()?.user?.accessToken?.value ?: run {
            log.info("listCertificates: no access token")
            return@withSentryTransaction emptyList<Certificate>()
        }

        // 401 is passed along with 200 so that an expired session reaches the check below as a
        // normal response.
        val resp = http.get(
            uri, accessToken, listOf(200, 401), it
        )

        // A rejected token signals a logout to the rest of the app and still returns an empty list
        // to the caller.
        if (resp.statusCode() == 401) {
            eventBus.emit(UserLoggedOut)
            return@withSentryTransaction emptyList()
        }

        try {
            val b = json.decodeFromString<Array<ToolboxCertificateResponse>>(resp.body())

            b.map { c ->
                Certificate(
                    c.id, c.realm, c.uuid, c.subjectOU, c.subjectCN,
                    c.serial, c.certificateBin, convertStatusResponse(c.status), c.validFrom,
                    c.validUntil, c.revokedBy, c.allowedToRenew
                )
            }
        } catch (t: Exception) {
            log.error("listCertificates: failed to parse response: ${t.message}: ${resp.body()}")
            throw Exception("Received an unexpected response.")
        }
    }

    override suspend fun requestCertificate(clientId: Long, csr: String, realm: String): Certificate? = withSentryTransaction("request_certificate") {
        val env: Environment by environment
        val http = HttpHandler(env.config.endpoint.baseUrl)
        val uri = "/api/regportal/clients/$clientId/certificates"
        val accessToken = authenticationStore.getAuthUser().get()?.user?.accessToken?.value ?: run {
            log.info("requestCertificate: no access token")
            return@withSentryTransaction null
        }

        // Replacing "\r\n" before "\n" keeps CRLF endings from being escaped twice: "A\r\nB\nC"
        // becomes the literal text A\r\nB\r\nC.
        val m = try {
            // the CSR is sent on a single line with its line breaks escaped
            val csrSingleLining = csr.replace("\r\n", "\\r\\n").replace("\n", "\\r\\n")
            // Username may be null; it is fetched by a second store lookup, separate from the
            // token lookup above.
            val username = authenticationStore.getAuthUser().get()?.user?.username
            json.encodeToString(ToolboxCertificateRequest.serializer(), ToolboxCertificateRequest(csrSingleLining, realm, username))
        } catch (e: Exception) {
            log.error("could not prepare request: ${e.message}")
            throw Exception("Could not prepare request")
        }

        val resp = http.postAndCheck200(
            uri, m, accessToken, null, it
        )

        try {
            val r = json.decodeFromString(ToolboxCertificateResponse.serializer(), resp.body())

            // A response without certificate bytes counts as a failure; the exception thrown here
            // lands in the catch below.
            if (r.certificateBin.isEmpty()) {
                throw RestClientException("error ${resp.statusCode()}: while calling Regportal REST service for target $uri")
            }

            Certificate(
                r.id, r.realm, r.uuid, r.subjectOU, r.subjectCN,
                r.serial, r.certificateBin, convertStatusResponse(r.status), r.validFrom,
                r.validUntil, r.revokedBy, r.allowedToRenew
            )
        } catch (t: Exception) {
            log.error("requestCertificate: error while sending post to $uri: ${t.message}: ${resp.body()}")
            // The user-facing message is built from the response; if even that fails, only a
            // generic message is thrown.
            val errorMessage = try {
                http.buildErrorMessage(null, resp)
            } catch (t2: Throwable) {
                log.error("requestCertificate: failed to parse response into errorMessage: ${t2.message}", t2)
                throw Exception("Received an unexpected response.")
            }
            throw Exception(errorMessage)
        }
    }

    override suspend fun revokeCertificate(clientId: Long, certificateId: Long): List<Certificate> = withSentryTransaction("revoke_certificate") {
        val env: Environment by environment
        val http = HttpHandler(env.config.endpoint.baseUrl)
        val uri = "/api/regportal/clients/$clientId/certificates/$certificateId/revoke"
        // Unlike the other methods there is no early return, so a null token is passed straight to
        // the GET call.
        val accessToken = authenticationStore.getAuthUser().get()?.user?.accessToken?.value

        val resp = http.get(
            uri, accessToken, null, it
        )

        try {
            // The revoke endpoint answers with the client's certificate array, which is mapped the
            // same way as in listCertificates.
            val b = json.decodeFromString<Array<ToolboxCertificateResponse>>(resp.body())

            b.map { c ->
                Certificate(
                    c.id, c.realm, c.uuid, c.subjectOU, c.subjectCN,
                    c.serial, c.certificateBin, convertStatusResponse(c.status), c.validFrom,
                    c.validUntil, c.revokedBy, c.allowedToRenew
                )
            }
        } catch (t: Exception) {
            log.error("revokeCertificate: failed to parse response: ${t.message}: ${resp.body()}")
            throw Exception("Received an unexpected response.")
        }
    }
}
