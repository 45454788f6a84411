// Stand-in for the toolbox backend (registration portal API) and the Trustnix API, on the address
// of the LOCAL environment. It keeps the clients, certificates, messages, approvals, realm metadata,
// error reports and access grants it is sent, seeded from stubs/data/backend.json, and answers from that state,
// which it keeps in the stand-ins' state folder across a restart; it signs certificate requests with the stand-ins' test CA and checks the bearer
// tokens the sign-in stand-in issued. It logs the requests it receives to backend-requests in that folder.
// It also takes the Sentry client's reports (the seed's DSN points here): each event of an envelope is
// logged and kept as a line in sentry-events.log of the state folder.
package ch.ethz.toolbox.stubs

import com.sun.net.httpserver.HttpExchange
import inet.ipaddr.IPAddressString
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.GZIPInputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import org.bouncycastle.crypto.generators.X25519KeyPairGenerator
import org.bouncycastle.crypto.params.X25519KeyGenerationParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.slf4j.LoggerFactory

class BackendStandIn(
    private val data: JsonObject,
    private val ca: TestCa,
    private val auth: AuthStandIn,
    private val stateFile: Path? = null,
) {

    private class Client(var registration: JsonObject, var interfaces: JsonArray)

    private class Certificate(val json: JsonObject, val cert: X509Certificate)

    private val ids = AtomicLong(1000)
    private val clients = ConcurrentHashMap<Long, Client>()
    private val certificates = ConcurrentHashMap<Long, MutableList<Certificate>>()
    private val messages = ConcurrentHashMap<Long, MutableList<JsonObject>>()
    private val approvals = ConcurrentHashMap<Long, MutableMap<Long, JsonObject>>()
    private val realmsMetadata = ConcurrentHashMap<Long, JsonArray>()
    private val helpRequests = ConcurrentHashMap<Long, String>()
    private val vpnTokens = ConcurrentHashMap<String, String>()
    private val wireguardPeers = ConcurrentHashMap<String, String>()
    private val zoneFwProgress = ConcurrentHashMap<String, Int>()
    private val random = SecureRandom()
    private val wireguardServer = X25519KeyPairGenerator().apply { init(X25519KeyGenerationParameters(random)) }.generateKeyPair()

    init {
        stateFile?.takeIf { Files.exists(it) }?.let { Json.parseToJsonElement(Files.readString(it)).jsonObject }?.let { s ->
            fun <T> each(key: String, put: (Long, JsonElement) -> T) = s[key]?.jsonObject?.forEach { (k, v) -> put(k.toLong(), v) }
            ids.set(s["ids"]!!.jsonPrimitive.long)
            each("clients") { id, c -> clients[id] = Client(c.jsonObject["registration"]!!.jsonObject, c.jsonObject["interfaces"]!!.jsonArray) }
            each("certificates") { id, l ->
                certificates[id] = l.jsonArray.mapTo(mutableListOf()) {
                    val der = Base64.getDecoder().decode(str(it.jsonObject, "certificateBin"))
                    Certificate(it.jsonObject, CertificateFactory.getInstance("X.509").generateCertificate(der.inputStream()) as X509Certificate)
                }
            }
            each("messages") { id, l -> messages[id] = l.jsonArray.mapTo(mutableListOf()) { it.jsonObject } }
            each("approvals") { id, m -> approvals[id] = ConcurrentHashMap(m.jsonObject.entries.associate { it.key.toLong() to it.value.jsonObject }) }
            each("realmsMetadata") { id, l -> realmsMetadata[id] = l.jsonArray }
            each("helpRequests") { id, t -> helpRequests[id] = t.jsonPrimitive.content }
        }
    }

    /** Writes what the backend keeps to the state file. */
    @Synchronized
    private fun save() {
        val file = stateFile ?: return
        fun <V> map(m: Map<Long, V>, value: (V) -> JsonElement) = JsonObject(m.entries.associate { it.key.toString() to value(it.value) })
        val state = buildJsonObject {
            put("ids", ids.get())
            put("clients", map(clients) { buildJsonObject { put("registration", it.registration); put("interfaces", it.interfaces) } })
            put("certificates", map(certificates) { l -> JsonArray(l.map { it.json }) })
            put("messages", map(messages) { JsonArray(it) })
            put("approvals", map(approvals) { m -> JsonObject(m.entries.associate { it.key.toString() to it.value }) })
            put("realmsMetadata", map(realmsMetadata) { it })
            put("helpRequests", map(helpRequests) { JsonPrimitive(it) })
        }
        // Written through a temp file, so a reader never sees a half-written state
        val temp = Files.writeString(file.resolveSibling("${file.fileName}.tmp"), state.toString())
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }

    private fun now() = Instant.now().toString()

    private fun arr(key: String): List<JsonObject> = data[key]?.jsonArray?.map { it.jsonObject } ?: emptyList()

    private fun str(o: JsonObject, key: String) = o[key]?.jsonPrimitive?.contentOrNull

    fun handle(exchange: HttpExchange) {
        stateFile?.let { Files.writeString(it.resolveSibling("backend-requests"), "${exchange.requestMethod} ${exchange.requestURI}\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND) }
        try {
            answer(exchange)
        } finally {
            if (exchange.requestMethod != "GET" || exchange.requestURI.path.matches(Regex(".*/(disable|revoke|renew|help)$"))) save()
        }
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val q = exchange.query()
        // Answers that need no token
        when {
            path == "/api/regportal/metadata/version" -> return exchange.respond(200, buildJsonObject {
                val latest = data["latestVersion"]?.takeIf { it is JsonObject && (q["stage"] == null || str(it, "stage") == q["stage"]) }
                put("latestVersion", latest ?: JsonNull)
                put("plugins", data["plugins"]!!)
            })
            path == "/api/regportal/metadata/sentry" -> return exchange.respond(200, data["sentry"]!!)
            // Unlike Sentry, this endpoint checks no DSN key or X-Sentry-Auth header and ignores
            // the project number in the path.
            path.matches(Regex("^/api/\\d+/envelope/$")) && method == "POST" -> return sentryEnvelope(exchange)
            path.startsWith("/api/regportal/metadata/versions/") -> {
                val name = data["softwareVersions"]?.jsonObject?.get(path.substringAfterLast('/'))?.jsonPrimitive?.content
                return if (name == null) exchange.respond(500, """{"error":"no version"}""")
                else exchange.respond(200, buildJsonObject { put("swVersionName", name) })
            }
            path == "/api/regportal/metadata/help" -> {
                val id = ids.incrementAndGet()
                helpRequests[id] = "client ${q["clientId"]} (${q["uuid"]}): ${q["msg"]}"
                return exchange.respond(200, buildJsonObject { put("id", id) })
            }
        }
        val claims = auth.verify(exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim())
            ?: return exchange.respond(401, """{"error":"unauthorized"}""", headers = mapOf("WWW-Authenticate" to "Bearer error=\"invalid_token\""))
        val username = claims["user_name"]!!.jsonPrimitive.content
        val client = Regex("^/api/regportal/clients/(\\d+)(/.*)?$").find(path)
        when {
            path == "/api/regportal/clients" && method == "POST" -> register(exchange, null, username)
            client != null -> clientCall(exchange, client.groupValues[1].toLong(), client.groupValues[2], username, claims)
            path == "/api/regportal/radius/check-password" && method == "POST" -> {
                val password = Json.parseToJsonElement(exchange.bodyText()).jsonObject["password"]?.jsonPrimitive?.content
                val correct = auth.user(username)?.get("networkPassword")?.jsonPrimitive?.content == password
                exchange.respond(200, buildJsonObject { put("passwordCorrect", correct) })
            }
            path.startsWith("/api/regportal/vpn/config/") -> {
                val tungroup = path.substringAfterLast('/')
                exchange.respond(200, buildJsonObject { put("tungroup", tungroup); put("xmlConfig", vpnProfile(tungroup)) })
            }
            path == "/api/regportal/vpn/token" ->
                exchange.respond(200, buildJsonObject { put("token", vpnTokens.getOrPut(username) { UUID.randomUUID().toString() }) })
            path == "/api/regportal/wireguard/keypair" -> {
                val pair = X25519KeyPairGenerator().apply { init(X25519KeyGenerationParameters(random)) }.generateKeyPair()
                exchange.respond(200, buildJsonObject {
                    put("privateKey", b64((pair.private as X25519PrivateKeyParameters).encoded))
                    put("publicKey", b64((pair.public as X25519PublicKeyParameters).encoded))
                })
            }
            path == "/api/regportal/wireguard/registerclient" && method == "POST" -> {
                val body = Json.parseToJsonElement(exchange.bodyText()).jsonObject
                val wg = data["wireguard"]!!.jsonObject
                val publicKey = str(body, "clientPublicKey")!!
                val clientIp = wireguardPeers.getOrPut(publicKey) { "${str(wg, "clientNetwork")}${wireguardPeers.size + 2}" }
                exchange.respond(200, buildJsonObject {
                    put("serverIps", wg["serverIps"]!!)
                    put("serverPort", wg["serverPort"]!!)
                    put("serverKey", b64((wireguardServer.public as X25519PublicKeyParameters).encoded))
                    put("clientIp", clientIp)
                })
            }
            path.startsWith("/api/trustnix/toolbox/") && method == "POST" -> trustnix(exchange, path.removePrefix("/api/trustnix/toolbox/"), username)
            else -> exchange.respond(404, """{"error":"not_found"}""")
        }
    }

    /** A Sentry envelope: a header line, then per item a header line and its payload (of the length given, or a line). */
    private fun sentryEnvelope(exchange: HttpExchange) {
        val raw = exchange.requestBody.readBytes()
        val body = if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(raw.inputStream()).readBytes() else raw
        fun lineEnd(from: Int) = (from until body.size).firstOrNull { body[it] == '\n'.code.toByte() } ?: body.size
        var at = lineEnd(0) + 1
        while (at < body.size) {
            val headerEnd = lineEnd(at)
            if (headerEnd == at) { at++; continue }
            val header = Json.parseToJsonElement(String(body, at, headerEnd - at)).jsonObject
            val start = headerEnd + 1
            val end = header["length"]?.jsonPrimitive?.int?.let { start + it } ?: lineEnd(start)
            // Only event items are read; any other item, such as a session, transaction or
            // attachment, is skipped, whereas Sentry ingests those too.
            if (str(header, "type") == "event") {
                val event = Json.parseToJsonElement(String(body, start, end - start)).jsonObject
                val message = event["message"]?.jsonObject?.let { str(it, "formatted") ?: str(it, "message") }
                val line = "${str(event, "event_id")} ${str(event, "level")} $message"
                LoggerFactory.getLogger("sentry stand-in").info("event {}", line)
                stateFile?.resolveSibling("sentry-events.log")?.let { Files.writeString(it, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND) }
            }
            at = end + 1
        }
        exchange.respond(200, "{}")
    }

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    private fun vpnProfile(tungroup: String) =
        """<?xml version="1.0" encoding="UTF-8"?>
          |<AnyConnectProfile xmlns="http://schemas.xmlsoap.org/encoding/">
          |  <ServerList><HostEntry><HostName>$tungroup</HostName><HostAddress>vpn.example</HostAddress><UserGroup>$tungroup</UserGroup></HostEntry></ServerList>
          |</AnyConnectProfile>""".trimMargin()

    private fun register(exchange: HttpExchange, existing: Long?, username: String) {
        val req = Json.parseToJsonElement(exchange.bodyText()).jsonObject
        val id = existing ?: ids.incrementAndGet()
        val old = clients[id]?.registration
        val user = auth.user(username)
        val consent = req["consent"]?.jsonPrimitive?.booleanOrNull == true
        val registration = buildJsonObject {
            put("id", id)
            put("status", "ACTIVE")
            put("systemUuid", req["systemUuid"]!!)
            put("version", req["version"]!!)
            put("hostname", req["hostname"]!!)
            put("serialNumber", req["serialNumber"]!!)
            put("registeredUsers", buildJsonArray {
                add(buildJsonObject {
                    put("persid", user?.get("persid") ?: JsonPrimitive(0))
                    put("nuid", user?.get("nuid") ?: JsonPrimitive(0))
                    put("firstName", user?.get("firstName") ?: JsonPrimitive(username))
                    put("lastName", user?.get("lastName") ?: JsonPrimitive(""))
                    put("email", user?.get("email") ?: JsonNull)
                    put("username", username)
                    put("systemUser", req["systemUser"]!!)
                    put("consent", if (consent) JsonPrimitive(now()) else JsonNull)
                })
            })
            put("created", old?.get("created") ?: JsonPrimitive(now()))
            put("changed", now())
            put("lastSeen", now())
        }
        clients[id] = Client(registration, req["interfaces"]?.jsonArray ?: JsonArray(emptyList()))
        messages.computeIfAbsent(id) {
            arr("messages").mapTo(mutableListOf()) { m ->
                JsonObject(m + mapOf("id" to JsonPrimitive(ids.incrementAndGet()), "clientId" to JsonPrimitive(id),
                    "status" to JsonPrimitive("ENABLED"), "created" to JsonPrimitive(now()), "changed" to JsonPrimitive(now())))
            }
        }
        exchange.respond(200, registration)
    }

    private fun clientCall(exchange: HttpExchange, id: Long, rest: String, username: String, claims: JsonObject) {
        val method = exchange.requestMethod
        val client = clients[id] ?: return exchange.respond(404, """{"error":"unknown client"}""")
        when {
            rest.isEmpty() && method == "PUT" -> register(exchange, id, username)
            rest.isEmpty() -> exchange.respond(200, client.registration)
            rest == "/realms" -> exchange.respond(200, buildJsonObject { put("realms", JsonArray(realms(id))) })
            rest == "/realms-by-ip" -> exchange.respond(200, buildJsonObject { put("realms", JsonArray(realmsByIp(client).map(::JsonPrimitive))) })
            rest == "/realms-metadata" && method == "POST" -> {
                realmsMetadata[id] = Json.parseToJsonElement(exchange.bodyText()).jsonArray
                exchange.respond(200, realmsMetadata[id]!!)
            }
            rest == "/realms-metadata" -> exchange.respond(200, realmsMetadata[id] ?: JsonArray(emptyList()))
            rest == "/messages" -> exchange.respond(200, enabledMessages(id))
            rest.matches(Regex("/messages/\\d+/disable")) -> {
                val messageId = rest.split('/')[2].toLong()
                messages[id]?.replaceAll { if (it["id"]!!.jsonPrimitive.long == messageId) JsonObject(it + ("status" to JsonPrimitive("DISABLED"))) else it }
                exchange.respond(200, enabledMessages(id))
            }
            rest.startsWith("/certificates") -> certificateCall(exchange, id, rest.removePrefix("/certificates"), username, claims)
            rest == "/manual-approvals" && method == "PUT" -> {
                val req = Json.parseToJsonElement(exchange.bodyText()).jsonObject
                val profileId = req["profileId"]!!.jsonPrimitive.long
                val approval = buildJsonObject {
                    put("id", ids.incrementAndGet())
                    put("profileId", profileId)
                    put("requestedBy", username)
                    put("requested", now())
                    put("requestText", req["requestText"] ?: JsonNull)
                    put("created", now())
                    put("createdBy", username)
                }
                approvals.computeIfAbsent(id) { ConcurrentHashMap() }[profileId] = approval
                exchange.respond(200, approval)
            }
            rest.startsWith("/manual-approvals/") && method == "DELETE" -> {
                val approvalId = rest.substringAfterLast('/').toLong()
                val removed = approvals[id]?.values?.removeIf { it["id"]!!.jsonPrimitive.long == approvalId } == true
                exchange.respond(if (removed) 204 else 404)
            }
            else -> exchange.respond(404, """{"error":"not_found"}""")
        }
    }

    private fun enabledMessages(id: Long) = JsonArray(messages[id].orEmpty().filter { str(it, "status") == "ENABLED" })

    /** The realms of the seed data, with this client's manual approval state. */
    private fun realms(id: Long): List<JsonObject> = arr("realms").map { realm ->
        val fields = realm.toMutableMap()
        fields.remove("networks")
        if (realm["manualApprovalNeeded"]?.jsonPrimitive?.boolean == true) {
            // The program asks approval for the realm's NAC profile (profileId = nacProfileId)
            val approval = approvals[id]?.get(realm["nacProfileId"]!!.jsonPrimitive.long)
            fields["manualApproval"] = approval ?: JsonNull
            fields["clientProfileStatus"] = JsonPrimitive(if (approval == null) "UNSPECIFIED" else "MANUAL_REQUESTED")
        } else {
            fields["clientProfileStatus"] = JsonPrimitive("NO_APPROVAL_NEEDED")
        }
        JsonObject(fields)
    }

    /** The realms whose networks hold one of the addresses the client registered. */
    private fun realmsByIp(client: Client): List<String> {
        val addresses = client.interfaces.flatMap { it.jsonObject["inetAddresses"]?.jsonArray.orEmpty() }
            .mapNotNull { IPAddressString(it.jsonPrimitive.content.substringBefore('/').substringBefore('%')).address }
        return arr("realms").filter { realm ->
            realm["networks"]?.jsonArray.orEmpty().any { net ->
                val range = IPAddressString(net.jsonPrimitive.content).address
                addresses.any { range != null && range.contains(it) }
            }
        }.map { str(it, "realm")!! }
    }

    private fun certificateJson(id: Long, realm: String, cert: X509Certificate, status: String, revokedBy: String? = null) = buildJsonObject {
        val subject = cert.subjectX500Principal.name
        put("id", id)
        put("uuid", UUID.randomUUID().toString())
        put("subjectOU", Regex("OU=([^,]+)").find(subject)?.groupValues?.get(1) ?: "")
        put("subjectCN", Regex("CN=([^,]+)").find(subject)?.groupValues?.get(1) ?: "")
        put("serial", cert.serialNumber.toString(16))
        put("realm", realm)
        put("certificateBin", b64(cert.encoded))
        put("status", status)
        put("validFrom", cert.notBefore.toInstant().toString())
        put("validUntil", cert.notAfter.toInstant().toString())
        put("revokedBy", revokedBy?.let(::JsonPrimitive) ?: JsonNull)
        put("allowedToRenew", status == "VALID")
    }

    private fun certificateCall(exchange: HttpExchange, clientId: Long, rest: String, username: String, claims: JsonObject) {
        val list = certificates.computeIfAbsent(clientId) { mutableListOf() }
        val stepUp = data["stepUp"]?.jsonObject
        val acr = stepUp?.get("acr")?.jsonPrimitive?.content
        val asksStepUp = exchange.requestMethod != "GET" || rest.endsWith("/renew")
        if (acr != null && asksStepUp && claims["acr"]?.jsonPrimitive?.contentOrNull != acr) {
            return exchange.respond(401, """{"error":"insufficient_user_authentication"}""",
                headers = mapOf("WWW-Authenticate" to "Bearer error=\"insufficient_user_authentication\", acr_values=\"$acr\""))
        }
        fun all() = JsonArray(list.map { it.json })
        when {
            rest.isEmpty() && exchange.requestMethod == "POST" -> {
                val req = Json.parseToJsonElement(exchange.bodyText()).jsonObject
                val pem = str(req, "pkcs10Request")!!
                // The program sends the PEM with its line breaks written as the text \r\n
                val der = Base64.getMimeDecoder().decode(pem.replace("\\r\\n", "\n").replace(Regex("-----[A-Z ]+-----"), ""))
                val cert = ca.sign(der)
                val entry = Certificate(certificateJson(ids.incrementAndGet(), str(req, "realm")!!, cert, "VALID"), cert)
                list += entry
                exchange.respond(200, entry.json)
            }
            rest.isEmpty() -> exchange.respond(200, all())
            rest.endsWith("/revoke") || rest.endsWith("/renew") -> {
                val cid = rest.split('/')[1].toLong()
                val index = list.indexOfFirst { it.json["id"]!!.jsonPrimitive.long == cid }
                if (index < 0) return exchange.respond(404, """{"error":"unknown certificate"}""")
                val old = list[index]
                val realm = str(old.json, "realm")!!
                list[index] = Certificate(certificateJson(cid, realm, old.cert, "REVOKED", username), old.cert)
                if (rest.endsWith("/revoke")) return exchange.respond(200, all())
                val cert = ca.issue(old.cert.subjectX500Principal.name, old.cert.publicKey)
                val entry = Certificate(certificateJson(ids.incrementAndGet(), realm, cert, "VALID"), cert)
                list += entry
                exchange.respond(200, entry.json)
            }
            else -> exchange.respond(404, """{"error":"not_found"}""")
        }
    }

    /** Trustnix: the services the user may reach and the access they asked for. */
    private fun trustnix(exchange: HttpExchange, call: String, username: String) {
        val req = Json.parseToJsonElement(exchange.bodyText()).jsonObject
        if (str(req, "username") != username) return exchange.respond(403, """{"error":"forbidden"}""")
        val trustnix = data["trustnix"]!!.jsonObject
        val services = trustnix["services"]!!.jsonArray.map { it.jsonObject }
        val hasCert = !str(req, "cert").isNullOrBlank()
        fun conditionsMet(service: JsonObject) = service["requiresCertificate"]?.jsonPrimitive?.boolean != true || hasCert
        fun explanation(service: JsonObject) = if (conditionsMet(service)) null else "A client certificate is needed for ${str(service, "name")}"
        when (call) {
            "services/v2" -> exchange.respond(200, buildJsonObject {
                put("services", JsonArray(services.map { s ->
                    JsonObject(s - "requiresCertificate" + mapOf("conditionsMet" to JsonPrimitive(conditionsMet(s)),
                        "explanation" to (explanation(s)?.let(::JsonPrimitive) ?: JsonNull)))
                }))
            })
            "access-request/v2" -> {
                val service = services.firstOrNull { it["id"]!!.jsonPrimitive.long == req["serviceId"]!!.jsonPrimitive.long }
                    ?: return exchange.respond(404, """{"error":"unknown service"}""")
                val zoneFw = service["enforcement"]?.jsonArray?.any { it.jsonPrimitive.content == "zoneFw" } == true
                val total = if (zoneFw) trustnix["zoneFwFirewallsTotal"]!!.jsonPrimitive.int else 0
                // Each request of a zone firewall service sees one more firewall rolled out.
                val done = if (zoneFw && conditionsMet(service)) zoneFwProgress.merge("$username/${str(service, "id")}", 1) { a, b -> minOf(a + b, total) }!! else 0
                exchange.respond(200, buildJsonObject {
                    put("result", buildJsonObject {
                        put("conditionsMet", conditionsMet(service))
                        put("explanation", explanation(service)?.let(::JsonPrimitive) ?: JsonNull)
                        put("zoneFwStatus", if (!zoneFw) JsonNull else JsonPrimitive(if (done >= total) "active" else "pending"))
                        put("zoneFwFirewallsDone", done)
                        put("zoneFwFirewallsTotal", total)
                    })
                })
            }
            "access-requests/v2" -> exchange.respond(200, buildJsonObject {
                put("results", JsonArray(req["serviceIds"]!!.jsonArray.mapNotNull { sid ->
                    services.firstOrNull { it["id"]!!.jsonPrimitive.long == sid.jsonPrimitive.long }?.let { s ->
                        buildJsonObject {
                            put("id", s["id"]!!)
                            put("conditionsMet", conditionsMet(s))
                            put("explanation", explanation(s)?.let(::JsonPrimitive) ?: JsonNull)
                        }
                    }
                }))
            })
            else -> exchange.respond(404, """{"error":"not_found"}""")
        }
    }
}

private operator fun JsonObject.minus(key: String): Map<String, JsonElement> = this.filterKeys { it != key }
