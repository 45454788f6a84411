package ch.ethz.toolbox.backend.http.outh2.flow

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CompletableDeferred
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Lightweight local HTTP server that listens for the OAuth 2.0 redirect from the browser.
 * The server handles exactly one redirect, extracts the `code` and `state` query parameters,
 * shows a result page in the browser, and then stops itself.
 *
 * @param port The port to bind the server to. Pass `0` (default) to let the OS choose a free port.
 *
 * @see LocalCallbackServer.start
 * @see CallbackResult
 */
class LocalCallbackServer(
    private val port: Int = 0,
) {
    /**
     * Starts the server and returns the actual port and a [CompletableDeferred] that will
     * complete with [CallbackResult] once the redirect arrives.
     *
     * @return A [Pair] of:
     *   - `actualPort: Int` — The port the server is listening on (useful when `port = 0`).
     *   - `CompletableDeferred<CallbackResult>` — Completes when the local callback is received.
     */
    fun start(): Pair<Int, CompletableDeferred<CallbackResult>> {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), this.port), 0)
        // Read after binding, because with port 0 the port is only assigned by the OS at create
        // time.
        val actualPort = server.address.port
        val deferred = CompletableDeferred<CallbackResult>()
        // Cancelling the deferred releases the server when no redirect ever arrives.
        deferred.invokeOnCompletion { cause -> if (cause != null) server.stop(0) }

        server.createContext("/callback") { exchange ->
            val query = exchange.requestURI.rawQuery ?: ""
            // Pairs without '=' are dropped, limit 2 keeps any further '=' inside the value, and a
            // repeated key keeps its last value.
            val params = query.split("&")
                .filter { param -> param.contains("=") }
                .associate { param ->
                    val (key, value) = param.split("=", limit = 2)
                    // Decoding happens after splitting, so an encoded '&' or '=' inside a value
                    // cannot break the pairs apart.
                    URLDecoder.decode(key, StandardCharsets.UTF_8) to
                            URLDecoder.decode(value, StandardCharsets.UTF_8)
                }

            // An error redirect without `code` still completes the result below, just with a null
            // code.
            val html = if (params.containsKey("code")) {
                "<!DOCTYPE html><html><head><title>Authentication successful</title><style>body{font-family:system-ui,sans-serif;text-align:center;padding:3rem;color:#222}</style></head><body><h2>Authentication successful!</h2><p>You can now close this tab and return to ETH Toolbox.</p></body></html>"
            } else {
                "<!DOCTYPE html><html><head><title>Authentication failed</title></head><body><h2>Authentication failed</h2><p>Please return to ETH Toolbox and try again.</p></body></html>"
            }

            val responseBytes = html.toByteArray(StandardCharsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            // The length must be the UTF-8 byte count, not the string's character count.
            exchange.sendResponseHeaders(HttpStatus.OK, responseBytes.size.toLong())
            exchange.responseBody.use { outputStream -> outputStream.write(responseBytes) }
            exchange.close()

            // Completed only after the page is written; any later complete call returns false and
            // leaves the first result unchanged.
            deferred.complete(
                value = CallbackResult(
                    code = params["code"],
                    state = params["state"],
                )
            )

            server.stop(0)
        }

        // A null executor runs the handler on the server's own dispatcher thread, one request at a
        // time.
        server.executor = null
        server.start()
        return Pair(actualPort, deferred)
    }
}
