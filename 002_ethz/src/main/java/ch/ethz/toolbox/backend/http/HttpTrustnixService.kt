/*
 * Talks to a Trustnix server over HTTP to list the services the signed-in user may reach, to
 * request access to one or several of them, and to register the device's IP addresses. Each
 * request method reads the username and token from the authentication store, collects the device's
 * addresses with allIps, encodes a JSON body and then picks a transport. It uses a mutual-TLS
 * client from mtlsClientOrNull and httpSslClient when a certificate is given, the environment is
 * not LOCAL and the certificate matches the local key, and a plain HttpHandler call with a bearer
 * token otherwise. Results come back as a Pair of an optional Error and a value, so most failures
 * are reported rather than thrown. The environment store is read through a delegated property on
 * each call, and again inside the TLS trust manager during the handshake.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.AllCertificateManager
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.NetworkManager
import ch.ethz.toolbox.device.TrustnixConfig
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixAccessResult
import ch.ethz.toolbox.plugin.remote.trustnix.v1.TrustnixService

import java.io.ByteArrayInputStream
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.Base64
import java.util.UUID

import javax.naming.ldap.LdapName
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

import org.slf4j.LoggerFactory

/**
 * Keeps no per-request state: every call rebuilds its HTTP client, so concurrent calls share only
 * the logger and the JSON configuration.
 */
class HttpTrustnixService(
    private val environment: EnvironmentStore,
    private val authenticationStore: AuthenticationStore,
    private val networkManager: NetworkManager,
    private val certificateManager: AllCertificateManager
) : TrustnixService {

    private val log = LoggerFactory.getLogger(this.javaClass)
    /**
     * Ignoring unknown keys lets responses carry fields that the response classes don't declare
     * without failing decoding.
     */
    private val json = Json {
        this.ignoreUnknownKeys = true
    }

    /**
     * Collects the addresses of every interface that is up and skips loopback and link-local ones.
     * The result may be empty and keeps duplicates if two interfaces report the same address.
     */
    private fun allIps(): List<String> {
        val ips = mutableListOf<String>()
        for (interf in networkManager.interfaces) {
            if (interf.isUp) {
                val netIps = interf.inetAddresses
                for (ip in netIps) {
                    if (ip.isLoopbackAddress || ip.isLinkLocalAddress) {
                        continue
                    }
                    // Strips an IPv6 zone suffix, e.g. "2001:db8::1%en0" becomes "2001:db8::1". An
                    // address without '%' is kept whole.
                    ips.add(ip.hostAddress.substringBefore('%'))
                }
            }
        }
        return ips
    }

    /**
     * Tries to build an [HttpClient] that presents [certificate] as a TLS client certificate,
     * using the local key pair for the certificate's [Certificate.realm].
     *
     * Everything that could go wrong here (missing key pair, garbled key, ...) is logged as a
     * warning and yields null, so the caller can fall back to a plain JWT-authenticated request.
     */
    private fun mtlsClientOrNull(op: String, certificate: Certificate): HttpClient? {
        // Reading the key pair can fail in two ways, by throwing or by returning null, and each is
        // handled separately below with its own warning.
        val keyPair = try {
            certificateManager.getKeyPairKeystore(certificate.realm)
        } catch (e: Exception) {
            log.warn("$op: failed to read the key pair for realm ${certificate.realm}: ${e.message}, continuing with JWT only")
            return null
        }
        if (keyPair == null) {
            log.warn("$op: no key pair for realm ${certificate.realm}, continuing with JWT only")
            return null
        }

        // The decoded pair supplies both halves: the public key for the match check and the
        // private key for the TLS key store.
        val decoded = try {
            keyPair.decode()
        } catch (e: Exception) {
            log.warn("$op: key pair for realm ${certificate.realm} is not decodable: ${e.message}, continuing with JWT only")
            return null
        }

        // content is taken as Base64 text. A bad Base64 string, bytes that are not a certificate,
        // or a non-X.509 result all land in the catch below.
        val clientCert = try {
            val bytes = Base64.getDecoder().decode(certificate.content)
            CertificateFactory.getInstance("X.509")
                .generateCertificate(ByteArrayInputStream(bytes)) as X509Certificate
        } catch (e: Exception) {
            log.warn("$op: certificate ${certificate.id} is not parsable: ${e.message}, continuing with JWT only")
            return null
        }

        // Only use the certificate if it matches this toolbox's local key.
        // If the keys don't match we don't send the certificate at all.
        if (!Arrays.equals(clientCert.publicKey.encoded, decoded.public.encoded)) {
            log.warn("$op: certificate ${certificate.id} (serial ${certificate.serial}, realm ${certificate.realm}) does not match the local key of this toolbox, not sending it (JWT only)")
            return null
        }

        // Reached only when the DER-encoded public keys are byte-for-byte equal, so the presented
        // certificate always pairs with the private key sent alongside it.
        return httpSslClient(clientCert, decoded.private)
    }

    /** Renders a throwable together with its cause chain. */
    private fun Throwable.describe(): String =
        generateSequence(this) { it.cause?.takeIf { c -> c !== it } }
            .joinToString(" <- ") { "${it.javaClass.simpleName}: ${it.message}" }


    /**
     * Builds a one-off HTTP client whose TLS context presents the given certificate and key and
     * checks the server against the configured Trustnix host.
     */
    private fun httpSslClient(clientCert: X509Certificate, privateKey: PrivateKey): HttpClient {
        // A random password is used both to store the key entry and to unlock it in the key
        // manager below. It exists only inside this method.
        val keyPassword = UUID.randomUUID().toString()
        val keyStore = KeyStore.getInstance("PKCS12")
        // Loading with a null stream creates an empty in-memory key store. setKeyEntry would fail
        // on a key store that was never loaded.
        keyStore.load(null, keyPassword.toCharArray())
        // The chain holds only the client certificate itself, so no intermediate certificates are
        // sent to the server.
        keyStore.setKeyEntry(
            "client",
            privateKey,
            keyPassword.toCharArray(),
            arrayOf(clientCert)
        )
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        // The key manager must be initialised with the same password the entry was stored under,
        // or recovering the key fails.
        kmf.init(keyStore, keyPassword.toCharArray())

        // Use the platform's default trusted CA certificates.
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null key store makes the factory use the platform's default CA set.
        tmf.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory offers no X509TrustManager.
        val defaultTm = tmf.trustManagers.filterIsInstance<X509TrustManager>().first()
        // Wraps the default trust manager: client checks and accepted issuers pass straight
        // through, and server checks get an extra host test.
        val restrictedTm = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
                defaultTm.checkClientTrusted(chain, authType)
            }

            // Besides the default chain validation, the server must present a certificate for the configured trustnix host.
            override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
                defaultTm.checkServerTrusted(chain, authType)
                // The environment is read at handshake time, so the host is compared against the
                // configuration current at that moment.
                val env by environment
                // With no base URL configured, or a URL that has no host part, only the default
                // chain validation applies.
                val host = env.trustnixConfig?.trustnixBaseUrl?.let { URI(it).host } ?: return
                // The leaf certificate is the first element of the chain the server sends.
                val serverCert = chain.first()
                // Either a DNS subject alternative name or the subject CN must equal the host,
                // ignoring case. Both helpers compare exact strings, so a wildcard name such as
                // "*.example.org" does not equal "a.example.org".
                if (!serverCert.matchesDns(host) && !serverCert.matchesCn(host)) {
                    throw CertificateException("server certificate does not match host $host")
                }
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTm.acceptedIssuers
        }

        val sslContext = SSLContext.getInstance("TLS")
        // Only restrictedTm is installed, so every server certificate goes through the host test
        // above.
        sslContext.init(kmf.keyManagers, arrayOf(restrictedTm), SecureRandom())

        // The client is returned unshared. Each mTLS request in this class builds a fresh one.
        return HttpClient.newBuilder().sslContext(sslContext).build()

    }

    /**
     * Extension function to check if the subject CN of a certificate equals [expected], ignoring case
     */
    private fun X509Certificate.matchesCn(expected: String): Boolean {
        // Parses the RFC 2253 form of the subject name and takes the first CN relative name found
        // in the parsed list.
        val dn     = LdapName(subjectX500Principal.name)
        val cn     = dn.rdns.firstOrNull { it.type.equals("CN", ignoreCase = true) }
            ?.value?.toString()
        // A subject without a CN yields null here, and null never equals a non-null expected host,
        // so the result is false.
        return cn.equals(expected, ignoreCase = true)
    }

    /**
     * Extension function to check if a DNS subject alternative name of a certificate equals [expected], ignoring case
     */
    private fun X509Certificate.matchesDns(expected: String): Boolean {
        /*
           SubjectAlternativeNames returns Collection<List<*>> where:
             list[0] = Int  → general name type  (2 == dNSName, 7 == iPAddress …)
             list[1] = Any  → value (String for DNS/email/URI, ByteArray for raw IP)

           We match only DNS entries.
        */
        val altNames = try {
            // A malformed extension throws CertificateParsingException. That case, and a
            // certificate without alternative names, both count as no match.
            subjectAlternativeNames                       // may be null
        } catch (_: CertificateParsingException) {
            null
        } ?: return false

        // Entries whose value is not a String, such as raw IP bytes, can never match.
        return altNames.any { entry ->
            val type = entry.getOrNull(0) as? Int
            val value = entry.getOrNull(1) as? String
            type == 2 && value.equals(expected, ignoreCase = true)
        }
    }


    /**
     * Fetches the service definitions available to the current user from the first active
     * Trustnix environment. Failures come back as an Error with an empty list, except
     * request-body encoding, which throws to the caller.
     */
    override suspend fun getServices(certificate: Certificate?): Pair<Error?, List<TrustnixServiceDefinition>> {

        // All of the work, including the blocking HttpClient.send, runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val env by environment
            val url = "/api/trustnix/toolbox/services/v2"

            // The token may be null while a username exists. Only a missing username stops the
            // call.
            val token = authenticationStore.authUser.get()?.user?.accessToken?.value
            val username = authenticationStore.authUser.get()?.user?.username ?: return@withContext Pair(
                Error("getServices: no username available"), emptyList()
            )

            // Uses the first active configuration. Without one, a default PRODUCTION configuration
            // is built, and if that has no base URL the call ends at the check below.
            val trustnixConfig = env.activeTrustnixConfigs().firstOrNull()
                ?: TrustnixConfig(EnvironmentType.PRODUCTION)
            val mtlsBaseUrl = trustnixConfig.trustnixBaseUrl
            if (mtlsBaseUrl == null) {
                log.info("trustnix base url is not yet set, aborting")
                return@withContext Pair(Error("trustnix base url not yet set"), emptyList())
            }
            val uri = try {
                // The base URL and the path are joined as plain strings, so the base URL must not
                // end with a slash for the path to stay single-slashed.
                URI("$mtlsBaseUrl$url")
            } catch (e: Exception) {
                return@withContext Pair(
                    Error("failed to parse URI with base url $mtlsBaseUrl and url $url: ${e.message}", e),
                    emptyList()
                )
            }

            // The serial is sent only in LOCAL, with its colons removed, e.g. "0A:1B:2C" becomes
            // "0A1B2C". In any other environment the field is null.
            val requestBody = try {
                json.encodeToString(
                    ServicesV2Request.serializer(),
                    ServicesV2Request(
                        username,
                        allIps(),
                        certificate?.serial?.replace(":", "")
                            .takeIf { trustnixConfig.env == EnvironmentType.LOCAL },
                    )
                )
            } catch (e: Exception) {
                log.error("getServices https: failed to prepare getServices request: ${e.message}")
                // Unlike every other failure in this method, an encoding error is thrown to the
                // caller instead of returned as a Pair.
                throw Exception("Could not prepare request")
            }

            // Use mTLS only in non-LOCAL environments with a certificate; otherwise send without a client certificate.
            val mtlsClient = if (certificate != null && trustnixConfig.env != EnvironmentType.LOCAL) {
                mtlsClientOrNull("getServices", certificate)
            } else {
                null
            }
            val response: HttpResponse<String> = if (mtlsClient != null) {
                // The mTLS request pins HTTP/1.1 and carries the JWT in addition to the client
                // certificate.
                val request = HttpRequest.newBuilder().uri(uri).version(HttpClient.Version.HTTP_1_1)
                    .header("Content-Type", "application/json").header("Authorization", "Bearer $token")
                    .POST(HttpRequest.BodyPublishers.ofString(requestBody)).build()

                log.debug("getServices: sending request with certificate to {}", uri)
                try {
                    mtlsClient.send(request, HttpResponse.BodyHandlers.ofString())
                } catch (e: Exception) {
                    log.warn("getServices: mTLS request to {} failed: {}", uri, e.describe())
                    return@withContext Pair(Error("getServices: trustnix server https unreachable", e), emptyList())
                }
            } else {
                // No certificate, no mTLS client available, or we are in LOCAL environment.
                log.debug("getServices: sending request without certificate to {}", uri)
                try {
                    // HttpHandler takes the base URL and the relative path separately. The list of
                    // allowed codes includes 401, which the status handling below treats like any
                    // other unexpected code.
                    HttpHandler(mtlsBaseUrl)
                        .postAndCheck200(
                            uri = url, body = requestBody, authToken = token, allowedResponseCodes = listOf(200, 401, 404, 403)
                        )
                } catch (e: Exception) {
                    log.warn("getServices: request to {} failed: {}", uri, e.describe())
                    return@withContext Pair(Error("getServices: trustnix server https unreachable", e), emptyList())
                }
            }

            log.debug("getServices: got a response")

            try {
                // Only 200, 403 and 404 have their own handling. Every other code throws into the
                // catch at the end.
                if (response.statusCode() == 200) {
                    // The nullable serializer lets a JSON null body decode to null, which becomes
                    // an empty list just like a body without services.
                    val services =
                        json.decodeFromString(ServicesV2Response.serializer().nullable, response.body())?.services
                            ?: emptyList()

                    return@withContext Pair(null, services)
                } else if (response.statusCode() == 403) {
                    log.warn(
                        "getServices: server rejected request without client certificate (403): {}",
                        response.body().take(200)
                    )
                    return@withContext Pair(Error("getServices: client certificate required (status=403)"), emptyList())
                } else if (response.statusCode() == 404) {
                    // no trustnix service
                    log.debug("getServices: got no trustnix services for cert with serial ${certificate?.serial}")

                    // A 404 means no services, not a failure, so the error slot stays null.
                    return@withContext Pair(null, emptyList())
                } else {
                    // The thrown exception is caught right below, so, for example, a 401 comes
                    // back as "failed to parse response, got status code: 401".
                    throw Exception("return code is not expected")
                }
            } catch (e: Exception) {
                log.error("getServices: failed to parse response " + url, e)
                return@withContext Pair(Error("failed to parse response, got status code: ${response.statusCode()}"), emptyList())
            }
        }
    }

    /**
     * True when an interface that is up has an address that passes [matches] and is neither
     * loopback nor link-local.
     */
    private fun hasRoutableAddress(matches: (InetAddress) -> Boolean): Boolean =
        networkManager.interfaces.asSequence()
            .filter { iface -> iface.isUp }
            .flatMap { iface -> iface.inetAddresses.asSequence() }
            .filterNotNull()
            .any { ip -> !ip.isLoopbackAddress && !ip.isLinkLocalAddress && matches(ip) }

    /**
     * Registers the caller's IPs with every active Trustnix environment: the register URL of an
     * address family is called only when this device has a routable address of that family, so
     * the server sees the device's public address of it. An environment without register URLs
     * (LOCAL) is skipped. Failures are only logged.
     */
    override suspend fun registerIps() {
        // Returns nothing. Every problem is only logged, so callers can't tell whether any
        // registration succeeded.
        withContext(Dispatchers.IO) {
            val env by environment
            // Without an access token no request is sent at all.
            val token = authenticationStore.authUser.get()?.user?.accessToken?.value ?: run {
                log.debug("registerIps: no access token, skipping")
                return@withContext
            }
            // Both address-family checks run once and apply to every environment in the loop
            // below.
            val hasIpv4 = hasRoutableAddress { it is Inet4Address }
            val hasIpv6 = hasRoutableAddress { it is Inet6Address }

            for (trustnixConfig in env.activeTrustnixConfigs()) {
                // listOfNotNull drops URLs the configuration lacks and URLs for families the
                // device has no routable address in. Each environment therefore gets at most two
                // calls, for example only the IPv4 one on an IPv4-only device.
                val registerUrls = listOfNotNull(
                    trustnixConfig.ipv4RegisterUrl.takeIf { hasIpv4 },
                    trustnixConfig.ipv6RegisterUrl.takeIf { hasIpv6 },
                )
                for (registerUrl in registerUrls) {
                    try {
                        // Calls the register URL itself with an empty path and the bearer token.
                        // The response is not inspected.
                        HttpHandler(registerUrl).get("", token)
                        log.debug("registerIps: registered at {}", registerUrl)
                    } catch (e: Exception) {
                        // A failure for one URL is logged and the loop moves on to the next URL
                        // and environment.
                        log.warn("registerIps: request to {} failed: {}", registerUrl, e.describe())
                    }
                }
            }
        }
    }

    /**
     * Asks for access to a single service. It returns the decoded response with a null error only
     * on a 200 whose body parses.
     */
    override suspend fun requestAccessSingle(certificate: Certificate?, serviceId: Long): Pair<Error?, AccessRequestSingleV2Response?> {

        return withContext(Dispatchers.IO) {
            val env by environment
            val uri = "/api/trustnix/toolbox/access-request/v2"
            // Read the JWT token from the auth store
            val bearerToken = authenticationStore.authUser.get()?.user?.accessToken?.value
            // As in getServices, a missing username ends the call, while a missing token does not.
            val username = authenticationStore.authUser.get()?.user?.username
                ?: return@withContext Pair(Error("requestAccessSingle: no username available"), null)
            
            val requestBody = try {
                val req = GrantAccessSingleV2Request(
                    username = username,
                    serviceId = serviceId,
                    remoteIps = allIps(),
                    cert = if (env.trustnixConfig?.env == EnvironmentType.LOCAL) null else null  // always null
                )
                json.encodeToString(GrantAccessSingleV2Request.serializer(), req)
            } catch (e: Exception) {
                log.error("requestAccessSingle: failed to prepare request: ${e.message}")
                return@withContext Pair(Error("could not prepare requestAccessSingle for service $serviceId"), null)
            }
            
            // The transport choice here reads env.trustnixConfig, not the active-configuration
            // list that getServices uses.
            val httpClient = if (certificate != null && env.trustnixConfig?.env != EnvironmentType.LOCAL) {
                mtlsClientOrNull("requestAccessSingle", certificate)
            } else {
                null
            }

            val response: HttpResponse<String>

            if (httpClient != null) {
                // The base URL is checked only after the mTLS client is built, so a client can be
                // built and then dropped when no base URL is set.
                val trustnixConfig = env.trustnixConfig ?: TrustnixConfig(env = EnvironmentType.PRODUCTION)
                val baseUrl = trustnixConfig.trustnixBaseUrl
                    ?: return@withContext Pair(Error("trustnix base url not yet set"), null)
                val httpBaseUri = URI("$baseUrl${uri}")

                val request = HttpRequest.newBuilder()
                    .uri(httpBaseUri)
                    .version(HttpClient.Version.HTTP_1_1)
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer $bearerToken")
                    .POST(HttpRequest.BodyPublishers.ofString(requestBody))
                    .build()

                // Only the relative path is logged, not the full URI.
                log.debug("requestAccessSingle: sending request with certificate to {}", uri)
                response = try {
                    httpClient.send(request, HttpResponse.BodyHandlers.ofString())
                } catch (e: Exception) {
                    log.warn("requestAccessSingle: mTLS request to {} failed: {}", uri, e.describe())
                    return@withContext Pair(Error("requestAccessSingle: trustnix server https unreachable", e), null)
                }
            } else {
                log.debug("requestAccessSingle: sending request without certificate to {}", uri)
                // In the plain branch the base URL goes to HttpHandler, and the relative path goes
                // to postAndCheck200.
                val handler = HttpHandler(env.trustnixConfig?.trustnixBaseUrl
                    ?: return@withContext Pair(Error("trustnix base url not yet set"), null))
                response = try {
                    handler.postAndCheck200(uri, requestBody, bearerToken)
                } catch (e: Exception) {
                    log.warn("requestAccessSingle: request to {} failed: {}", uri, e.describe())
                    return@withContext Pair(Error("requestAccessSingle: trustnix server http unreachable", e), null)
                }
            }

            log.debug("requestAccessSingle: got a response")

            // The body is decoded only for a 200. A parse failure is logged and falls through to
            // the generic error at the end.
            try {
                if (response.statusCode() == 200) {
                    val bodyText = response.body()
                    val body = json.decodeFromString<AccessRequestSingleV2Response>(bodyText)
                    return@withContext Pair(null, body)
                }
            } catch (e: Exception) {
                log.error("requestAccessSingle: failed to parse response $uri", e)
            }
            // A 404 gets its own message naming the service. Any other status, or a 200 that
            // failed to parse, gets the generic error below.
            if (response.statusCode() == 404) {
                return@withContext Pair(Error("No service $serviceId or agents found, check NetCenter"), null)
            }
            return@withContext Pair(Error("could not request single access for service $serviceId"), null)
        }
    }

    /**
     * Asks for access to several services in one request and maps each returned entry to a
     * TrustnixAccessResult.
     */
    override suspend fun requestAccess(certificate: Certificate?, serviceIds: List<Long>): Pair<Error?, List<TrustnixAccessResult>> {

        return withContext(Dispatchers.IO) {
            val env by environment
            val uri = "/api/trustnix/toolbox/access-requests/v2"
            // Read the JWT token from the auth store
            val bearerToken = authenticationStore.authUser.get()?.user?.accessToken?.value
            // A missing username returns an error with an empty list. A missing token still lets
            // the request go out.
            val username = authenticationStore.authUser.get()?.user?.username
                ?: return@withContext Pair(Error("requestAccess: no username available"), emptyList())
            
            val requestBody = try {
                val req = GrantAccessV2Request(
                    username = username,
                    serviceIds = serviceIds,
                    remoteIps = allIps(),
                    cert = if (env.trustnixConfig?.env == EnvironmentType.LOCAL) certificate?.serial?.replace(":", "") else null
                )
                json.encodeToString(GrantAccessV2Request.serializer(), req)
            } catch (e: Exception) {
                log.error("requestAccess: failed to prepare grantAccess request: ${e.message}")
                return@withContext Pair(Error("could not prepare grantAccess request for services $serviceIds"), emptyList())
            }
            
            // A null result here, for example because no certificate was given or the key does not
            // match, falls back to the bearer-only request.
            val httpClient = if (certificate != null && env.trustnixConfig?.env != EnvironmentType.LOCAL) {
                mtlsClientOrNull("requestAccess", certificate)
            } else {
                null
            }

            val response: HttpResponse<String>

            if (httpClient != null) {
                // Falls back to a default PRODUCTION configuration. Without a base URL the call
                // returns an error before anything is sent.
                val trustnixConfig = env.trustnixConfig ?: TrustnixConfig(env = EnvironmentType.PRODUCTION)
                val baseUrl = trustnixConfig.trustnixBaseUrl
                    ?: return@withContext Pair(Error("trustnix base url not yet set"), emptyList())
                val httpBaseUri = URI("$baseUrl${uri}")

                val request = HttpRequest.newBuilder()
                    .uri(httpBaseUri)
                    .version(HttpClient.Version.HTTP_1_1)
                    .header("Content-Type", "application/json")
                    .header("Authorization", "Bearer $bearerToken")
                    .POST(HttpRequest.BodyPublishers.ofString(requestBody))
                    .build()

                // Each call builds its own mTLS client, so no TLS session is reused between calls.
                log.debug("requestAccess: sending request with certificate to {}", uri)
                response = try {
                    httpClient.send(request, HttpResponse.BodyHandlers.ofString())
                } catch (e: Exception) {
                    log.warn("requestAccess: mTLS request to {} failed: {}", uri, e.describe())
                    return@withContext Pair(Error("requestAccess: trustnix server https unreachable", e), emptyList())
                }
            } else {
                log.debug("requestAccess: sending request without certificate to {}", uri)
                val handler = HttpHandler(env.trustnixConfig?.trustnixBaseUrl
                    ?: return@withContext Pair(Error("trustnix base url not yet set"), emptyList()))
                // Any exception from the handler, including one it raises for a status it rejects,
                // is reported as an unreachable server.
                response = try {
                    handler.postAndCheck200(uri, requestBody, bearerToken)
                } catch (e: Exception) {
                    log.warn("requestAccess: request to {} failed: {}", uri, e.describe())
                    return@withContext Pair(Error("requestAccess: trustnix server http unreachable", e), emptyList())
                }
            }

            log.debug("requestAccess: got a response")

            try {
                // Only a 200 is decoded. The result list keeps the order and count of the server's
                // results.
                if (response.statusCode() == 200) {
                    val bodyText = response.body()
                    val body = json.decodeFromString<GrantAccessV2Response>(bodyText)

                    // Each server result keeps its id, whether its conditions were met, and the
                    // explanation.
                    return@withContext Pair(null, body.results.map { result ->  TrustnixAccessResult(result.id, result.conditionsMet, result.explanation) });
                }
            } catch (e: Exception) {
                log.error("requestAccess: failed to parse response $uri", e)
            }
            // The 404 message lists all the requested service ids, e.g. "No service [3, 7] …".
            if (response.statusCode() == 404) {
                return@withContext Pair(Error("No service $serviceIds or agents with up-to-date token found, check NetCenter"), emptyList())
            }
            // Reached for any other status, or for a 200 whose body failed to parse.
            return@withContext Pair(Error("could not request grant access for service $serviceIds"), emptyList())


        }


    }


}
