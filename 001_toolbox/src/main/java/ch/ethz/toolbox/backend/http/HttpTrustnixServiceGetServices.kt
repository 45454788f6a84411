/*
 * Asks the trustnix server which services apply to the current user. It POSTs a JSON body with the
 * username, this host's IPs and, in LOCAL environments only, the certificate serial. It returns a
 * pair of an optional error and a service list. The request goes over mTLS when a certificate
 * exists, the environment is not LOCAL and an mTLS client can be built; otherwise it goes through
 * HttpHandler without a client certificate. Most failures come back as an error with an empty list
 * rather than being thrown.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.EnvironmentType
import ch.ethz.toolbox.device.TrustnixConfig
import ch.ethz.toolbox.plugin.network.certificate.v1.Certificate

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

import kotlinx.serialization.builtins.nullable

suspend fun HttpTrustnixService.fetchServices(certificate: Certificate?): Pair<Error?, List<TrustnixServiceDefinition>> {
    val env by environment
    val url = "/api/trustnix/toolbox/services/v2"

    val token = authenticationStore.authUser.get()?.user?.accessToken?.value
    // A missing user or username ends the call before any network work. A missing token does not.
    val username = authenticationStore.authUser.get()?.user?.username ?: return Pair(
        Error("getServices: no username available"), emptyList()
    )

    // Only the first active config is used; with none active, a PRODUCTION config is assumed.
    val trustnixConfig = env.activeTrustnixConfigs().firstOrNull()
        ?: TrustnixConfig(EnvironmentType.PRODUCTION)
    val mtlsBaseUrl = trustnixConfig.trustnixBaseUrl
    if (mtlsBaseUrl == null) {
        log.info("trustnix base url is not yet set, aborting")
        return Pair(Error("trustnix base url not yet set"), emptyList())
    }
    // The URI is the base URL and the path joined as plain strings. A malformed result is returned
    // as an error, not thrown.
    val uri = try {
        URI("$mtlsBaseUrl$url")
    } catch (e: Exception) {
        return Pair(
            Error("failed to parse URI with base url $mtlsBaseUrl and url $url: ${e.message}", e),
            emptyList()
        )
    }

    // For a serial "AB:CD:01" the body carries "ABCD01". The takeIf applies to the whole chain, so
    // outside LOCAL the serial field is null even when a certificate is given.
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
        // Unlike the other failures, a serialization error escapes to the caller as an exception
        // instead of an error pair.
        throw Exception("Could not prepare request")
    }

    // Use mTLS only in non-LOCAL environments with a certificate; otherwise send without a client certificate.
    val mtlsClient = if (certificate != null && trustnixConfig.env != EnvironmentType.LOCAL) {
        // If no client comes back here, the request falls through to the plain HttpHandler path
        // below.
        mtlsClientOrNull("getServices", certificate)
    } else {
        null
    }
    val response: HttpResponse<String> = if (mtlsClient != null) {
        val request = HttpRequest.newBuilder().uri(uri).version(HttpClient.Version.HTTP_1_1)
            .header("Content-Type", "application/json").header("Authorization", "Bearer $token")
            .POST(HttpRequest.BodyPublishers.ofString(requestBody)).build()

        log.debug("getServices: sending request with certificate to {}", uri)
        try {
            mtlsClient.send(request, HttpResponse.BodyHandlers.ofString())
        } catch (e: Exception) {
            // Any transport exception is reported as an unreachable server, with the cause
            // attached.
            log.warn("getServices: mTLS request to {} failed: {}", uri, describe(e))
            return Pair(Error("getServices: trustnix server https unreachable", e), emptyList())
        }
    } else {
        // No certificate, no mTLS client available, or we are in LOCAL environment.
        log.debug("getServices: sending request without certificate to {}", uri)
        try {
            // HttpHandler receives the base URL and the relative path separately, not the URI
            // built above.
            HttpHandler(trustnixConfig.trustnixBaseUrl)
                .postAndCheck200(
                    url = url, bodyString = requestBody, token = token, acceptedReturnCodes = listOf(200, 401, 404, 403)
                )
        } catch (e: Exception) {
            log.warn("getServices: request to {} failed: {}", uri, describe(e))
            return Pair(Error("getServices: trustnix server https unreachable", e), emptyList())
        }
    }

    log.debug("getServices: got a response")

    try {
        // Only the status code picks the branch; the catch below also covers a 200 body that fails
        // to decode.
        if (response.statusCode() == 200) {
            // A JSON null body or null services yields an empty list with no error.
            val services =
                json.decodeFromString(ServicesV2Response.serializer().nullable, response.body())?.services
                    ?: emptyList()

            return Pair(null, services)
        } else if (response.statusCode() == 403) {
            // Only the first 200 characters of the rejection body are logged.
            log.warn(
                "getServices: server rejected request without client certificate (403): {}",
                response.body().take(200)
            )
            return Pair(Error("getServices: client certificate required (status=403)"), emptyList())
        } else if (response.statusCode() == 404) {
            // no trustnix service
            log.debug("getServices: got no trustnix services for cert with serial ${certificate?.serial}")

            // 404 means the user has no services, so it counts as success with an empty list.
            return Pair(null, emptyList())
        } else {
            // Other codes, including a 401 that HttpHandler accepts, are thrown here and become
            // the generic error below, which carries the status code.
            throw Exception("return code is not expected")
        }
    } catch (e: Exception) {
        log.error("getServices: failed to parse response " + url, e)
        return Pair(Error("failed to parse response, got status code: ${response.statusCode()}"), emptyList())
    }
}
