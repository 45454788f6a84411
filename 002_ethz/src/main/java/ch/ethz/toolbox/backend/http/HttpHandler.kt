package ch.ethz.toolbox.backend.http

import io.sentry.ISpan
import io.sentry.Sentry
import io.sentry.SpanStatus
import java.net.ConnectException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpRequest.BodyPublishers
import java.net.http.HttpResponse
import java.net.http.HttpResponse.BodyHandlers
import java.net.http.HttpTimeoutException
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Every request URI is built by appending the relative path to baseUrl. Each instance owns one
 * HttpClient, so all calls through it share its connection settings.
 */
class HttpHandler(
    private val baseUrl: String
) {
    private val log: Logger = LoggerFactory.getLogger(javaClass)

    // Shared thread-safe HttpClient configured with a 5 second connect timeout.
    private val httpClient: HttpClient = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(5))
        .build()

    /**
     * Sends the given HTTP request using the shared HttpClient and returns the response.
     *
     * This function offloads the blocking send operation to the IO dispatcher
     * and logs both request initiation and error details.
     *
     * @param request The HTTP request to send.
     * @param parentSpan Optional Sentry span under which a child span for this request is recorded.
     * @return The HTTP response once received.
     */
    private suspend fun send(
        request: HttpRequest,
        parentSpan: ISpan? = if (Sentry.isEnabled()) Sentry.getSpan() else null
    ): HttpResponse<String> {
        // A child span is recorded only when a parent span exists. The default parent is read at
        // call time and is null while Sentry is disabled. The description holds only the method
        // and host, so paths and query strings stay out of traces.
        val span = parentSpan?.startChild(
            "http.client",          // op
            "${request.method()} ${request.uri().host}" // description
        )

        try {
            log.debug("sending {} {}", request.method(), request.uri())
            // HttpClient.send blocks the calling thread, so it runs on the IO dispatcher to keep
            // the caller's thread free.
            val res = withContext(Dispatchers.IO) {
                // Only connecting is bounded (5 seconds). No per-request timeout is set, so this
                // waits as long as the server takes to respond.
                httpClient.send(request, BodyHandlers.ofString())
            }
            span?.setStatus(SpanStatus.OK)
            return res
        } catch (hte: HttpTimeoutException) {
            log.info("server timeout: ${hte.message}")
            span?.setStatus(SpanStatus.UNAVAILABLE)
            throw hte
        } catch (ce: ConnectException) {
            log.info("no connection to server / connection refused: ${ce.message}")
            span?.setStatus(SpanStatus.UNKNOWN_ERROR)
            throw ce
        } catch (t: Throwable) {
            log.error("error while sending request to ${request.uri()}: ${t.cause}: ${t.message}")
            span?.setStatus(SpanStatus.UNKNOWN_ERROR)
            throw t
        } finally {
            // The span is finished in finally, so it is closed on success and on every rethrown
            // failure.
            span?.finish()
        }
    }

    /**
     * Sends a GET request to the backend endpoint specified by <uri>.
     *
     * If an authToken is given, it is sent in the HTTP header
     * "Authorization: Bearer <authToken>".
     *
     * @param uri The URI of the backend endpoint.
     * @param authToken Bearer token for the Authorization header, or null to send none.
     * @param allowedResponseCodes Accepted status codes, or null to accept any.
     * @return The HTTP response received from the endpoint.
     * @throws RestClientException if the response status is not in allowedResponseCodes.
     */
    suspend fun get(
        uri: String,
        authToken: String? = null,
        allowedResponseCodes: List<Int>? = listOf(200),
        parentSpan: ISpan? = if (Sentry.isEnabled()) Sentry.getSpan() else null,
    ): HttpResponse<String> {
        val url = URI(baseUrl + uri)
        // The header is omitted only for a null token. An empty token still sends "Bearer ".
        val httpRequest = if (authToken == null) {
            HttpRequest.newBuilder()
                .uri(url)
                .header("Content-Type", "application/json")
                .GET()
                .build()
        } else {
            HttpRequest.newBuilder()
                .uri(url)
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer $authToken")
                .GET()
                .build()
        }
        val response = send(httpRequest, parentSpan)

        // A null list disables the check. An empty list rejects every status. The body has already
        // been read in full when this throws.
        if (allowedResponseCodes != null && !allowedResponseCodes.contains(response.statusCode())) {
            throw RestClientException(buildErrorMessage(httpRequest, response))
        }

        return response
    }

    /**
     * Sends a POST request with the given request body to the specified endpoint and returns the HTTP response after
     * checking that the response status is allowed (200 by default).
     *
     * If an authToken is given, it is sent in the
     * "Authorization" header, formatted as "Bearer <token>".
     *
     * @param uri The URI of the backend endpoint.
     * @param body The request body to be sent.
     * @return The HTTP response received from the endpoint.
     * @throws RestClientException if the response status is not in allowedResponseCodes.
     */
    suspend fun postAndCheck200(
        uri: String,
        body: String,
        authToken: String? = null,
        allowedResponseCodes: List<Int>? = listOf(200),
        parentSpan: ISpan? = if (Sentry.isEnabled()) Sentry.getSpan() else null,
    ): HttpResponse<String> {
        val url = URI(baseUrl + uri)
        // Despite the name, allowedResponseCodes replaces the 200 default when given.
        val httpRequest = if (authToken == null) {
            HttpRequest.newBuilder()
                .uri(url)
                .header("Content-Type", "application/json")
                .POST(BodyPublishers.ofString(body))
                .build()
        } else {
            HttpRequest.newBuilder()
                .uri(url)
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer $authToken")
                .POST(BodyPublishers.ofString(body))
                .build()
        }

        val response = send(httpRequest, parentSpan)
        if (allowedResponseCodes != null && !allowedResponseCodes.contains(response.statusCode())) {
            throw RestClientException(buildErrorMessage(httpRequest, response))
        }

        return response
    }

    /**
     * Sends an HTTP PUT request to the specified backend endpoint, including the request body
     * and an optional authorization header with a bearer token. And checks the response
     * status is allowed otherwise throws a RestClientException.
     *
     * If an authToken is given, it is sent in the
     * "Authorization" header, formatted as "Bearer <token>".
     *
     * @param uri The backend endpoint URI to be called.
     * @param body The request body for the PUT request.
     * @return The HTTP response received from the endpoint.
     * @throws RestClientException if the response status is not in allowedResponseCodes (default 200)
     */
    suspend fun putAndCheck200(
        uri: String,
        body: String,
        authToken: String? = null,
        allowedResponseCodes: List<Int>? = listOf(200),
        parentSpan: ISpan? = if (Sentry.isEnabled()) Sentry.getSpan() else null,
    ): HttpResponse<String> {
        // Despite the name, allowedResponseCodes replaces the 200 default when given.
        val url = URI(baseUrl + uri)
        val httpRequest = if (authToken == null) {
            HttpRequest.newBuilder()
                .uri(url)
                .header("Content-Type", "application/json")
                .PUT(BodyPublishers.ofString(body))
                .build()
        } else {
            HttpRequest.newBuilder()
                .uri(url)
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer $authToken")
                .PUT(BodyPublishers.ofString(body))
                .build()
        }

        val response = send(httpRequest, parentSpan)
        if (allowedResponseCodes != null && !allowedResponseCodes.contains(response.statusCode())) {
            throw RestClientException(buildErrorMessage(httpRequest, response))
        }

        return response
    }

    /**
     * Sends a DELETE request to the specified backend endpoint and returns the HTTP response.
     * It verifies that the response status code is allowed (204 by default).
     *
     * @param uri The relative URI string to call.
     * @param allowedResponseCodes The accepted status codes, default is 204.
     * @return The HTTP response received from the endpoint.
     * @throws RestClientException if the response status code is not in allowedResponseCodes.
     */
    suspend fun deleteAndCheck204(
        uri: String,
        authToken: String? = null,
        allowedResponseCodes: List<Int>? = listOf(204),
        parentSpan: ISpan? = if (Sentry.isEnabled()) Sentry.getSpan() else null,
    ): HttpResponse<String> {
        // Despite the name, allowedResponseCodes replaces the 204 default when given.
        val url = URI(baseUrl + uri)
        val httpRequest = if (authToken == null) {
            HttpRequest.newBuilder()
                .uri(url)
                .header("Content-Type", "application/json")
                .DELETE()
                .build()
        } else {
            HttpRequest.newBuilder()
                .uri(url)
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer $authToken")
                .DELETE()
                .build()
        }
        val response = send(httpRequest, parentSpan)
        if (allowedResponseCodes != null && !allowedResponseCodes.contains(response.statusCode())) {
            throw RestClientException(buildErrorMessage(httpRequest, response))
        }

        return response
    }

    // Escapes line breaks and truncates to n characters, appending an ellipsis when cut.
    fun preview(s: String, n: Int = 300): String =
        s.replace("\n", "\\n").replace("\r", "\\r").let { if (it.length <= n) it else it.take(n) + "…" }

    /**
     * A null request prints "null" for the method and URI. The message stays on one line because
     * the body preview escapes line breaks.
     */
    fun buildErrorMessage(request: HttpRequest?, response: HttpResponse<String>): String {
        val code = response.statusCode()
        val body = response.body().orEmpty()
        // A missing X-Request-Id header becomes "", and the blank check below then skips it.
        val reqId = response.headers().firstValue("X-Request-Id").orElse("")

        return buildString {
            append("HTTP ${request?.method()} ${request?.uri()} failed: status=$code")
            if (reqId.isNotBlank()) {
                append(", requestId=")
                append(reqId)
            }
            // bodyLen counts the raw body, while the preview limit counts escaped characters. For
            // example, "a\nb" has bodyLen 3 but a preview of "a\\nb", which is 4 characters.
            append(", bodyLen=")
            append(body.length)
            if (body.isNotBlank()) {
                append(", bodyPreview=")
                append(preview(body))
            }
        }
    }
}
