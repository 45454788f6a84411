// Starts the stand-ins for the hosts the toolbox talks to and this machine lacks: the backend and
// Trustnix API, the sign-in service, the mirror hosts (through an HTTPS proxy) and the privileged
// helper. They listen where the LOCAL environment points (see README). Not part of the program.
package ch.ethz.toolbox.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.slf4j.LoggerFactory

internal val standInJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }

/** Where the stand-ins keep their state: STANDIN_STATE, or a folder in the temp dir. */
fun standInStateDir(): Path =
    Paths.get(System.getenv("STANDIN_STATE") ?: "${System.getProperty("java.io.tmpdir")}/toolbox-standins")

/** The stand-ins' seed data: STANDIN_DATA, or stubs/data/backend.json. */
fun standInData(): JsonObject =
    Json.parseToJsonElement(Files.readString(Paths.get(System.getenv("STANDIN_DATA") ?: "stubs/data/backend.json"))).jsonObject

internal fun HttpExchange.respond(code: Int, body: String = "", type: String = "application/json", headers: Map<String, String> = emptyMap()) {
    val bytes = body.toByteArray()
    responseHeaders.add("Content-Type", type)
    headers.forEach { (k, v) -> responseHeaders.add(k, v) }
    sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) } else close()
}

internal fun HttpExchange.respond(code: Int, body: JsonElement) = respond(code, body.toString())

internal fun HttpExchange.query(): Map<String, String> = parseForm(requestURI.rawQuery)

internal fun HttpExchange.bodyText(): String = requestBody.readBytes().toString(StandardCharsets.UTF_8)

internal fun parseForm(text: String?): Map<String, String> =
    text.orEmpty().split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), StandardCharsets.UTF_8) to URLDecoder.decode(it.substringAfter('='), StandardCharsets.UTF_8)
    }

/** An HTTP server on localhost:[port] that hands every request to [handler], answering 500 on a failure. */
internal fun serve(name: String, port: Int, handler: (HttpExchange) -> Unit): HttpServer {
    val log = LoggerFactory.getLogger(name)
    val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    server.createContext("/") { exchange ->
        try {
            log.info("{} {}", exchange.requestMethod, exchange.requestURI)
            handler(exchange)
        } catch (e: Exception) {
            log.error("failed {} {}", exchange.requestMethod, exchange.requestURI, e)
            runCatching { exchange.respond(500, """{"error":"${e.message}"}""") }
        }
    }
    server.executor = Executors.newCachedThreadPool()
    server.start()
    log.info("{} listening on localhost:{}", name, port)
    return server
}

/** Starts every stand-in; the privileged helper only where its socket can be made. */
fun startStandIns(helperSocket: String = System.getenv("STANDIN_HELPER_SOCKET") ?: "/var/run/eth-toolbox-pm.sock") {
    val log = LoggerFactory.getLogger("StandIns")
    val state = standInStateDir()
    Files.createDirectories(state)
    val data = standInData()
    val ca = TestCa(state)
    val auth = AuthStandIn(data, state)
    serve("sign-in stand-in", 6003, auth::handle)
    serve("backend stand-in", 9000, BackendStandIn(data, ca, auth, state.resolve("backend-state.json"))::handle)
    MirrorProxy(ca, state).start(System.getenv("STANDIN_PROXY_PORT")?.toInt() ?: 9443)
    // The same hosts as a device on the campus network sees them (-Dhttps.proxyPort=9444): the
    // address check answers the campus address of the seed data
    data["campus"]?.jsonObject?.let { MirrorProxy(ca, state, it["address"]!!.jsonPrimitive.content).start(it["proxyPort"]!!.jsonPrimitive.int) }
    try {
        PrivilegedHelperStandIn(state).start(helperSocket)
    } catch (e: Exception) {
        log.warn("privileged helper stand-in not started: {}", e.message)
    }
}

fun main() {
    startStandIns()
    Thread.currentThread().join()
}
