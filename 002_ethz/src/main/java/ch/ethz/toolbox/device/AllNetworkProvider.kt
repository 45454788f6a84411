/*
 * Checks internet access by fetching the external IP address from a web endpoint with a
 * five-second timeout, then parsing it and passing it to isEthIp. A 200 response gives an
 * InternetAccess with access set to true. A non-200 status, malformed address text or any
 * exception gives access false, ethIp false and a null ip. Separately, fillTemplate loads an
 * OS-specific profile template from the bundled resources and substitutes placeholder strings. The
 * two methods share only the logger.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.generated.resources.Res
import inet.ipaddr.AddressStringException
import inet.ipaddr.IPAddressString
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.time.toJavaDuration
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AllNetworkProvider : NetworkProvider {

    private val log: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Each call builds a new HttpClient, so no connection state carries over between checks.
     */
    override fun getInetAccess(): InternetAccess {
        // Get the HTTP client
        val httpClient = HttpClient.newBuilder().build()
        val uri: String = "https://netcheck.example/myip"
        // Create the request
        val request: HttpRequest = HttpRequest.newBuilder()
            .uri(URI(uri))
            .timeout(5.toDuration(DurationUnit.SECONDS).toJavaDuration())
            .GET()
            .build()
        return try {
            log.info("trying to get my external ip address")
            val response: HttpResponse<String> = httpClient.send(
                request,
                HttpResponse.BodyHandlers.ofString())
            response.takeIf { it.statusCode() == 200 }?.let {
                val responseBody =
                    it.body().toString().replace("\r", "").replace("\n", "")
                val returnedAddr = IPAddressString(responseBody)
                log.info("IP is $returnedAddr -> hasInternetAccess = true")
                val isEthIp = isEthIp(returnedAddr)
                InternetAccess(
                    hasInternetAccess = true,
                    isEthIp = isEthIp,
                    ip = returnedAddr.toString(),
                )
            } ?: InternetAccess(
                hasInternetAccess = false,
                isEthIp = false,
                ip = null)
        } catch (e: AddressStringException) {
            // This specific catch must stay before the general Exception catch to be reached; it
            // logs at info, while other failures log at warn.
            log.info("IP is not in correct format: ${e.message}")
            InternetAccess(
                hasInternetAccess = false,
                isEthIp = false,
                ip = null)
        } catch (ex: Exception) {
            log.warn("myip check failed (no internet assumed): ${ex.message}")
            InternetAccess(
                hasInternetAccess = false,
                isEthIp = false,
                ip = null)
        }
    }

    /**
     * This is suspend because Res.readBytes is suspend. On any read failure the literal "ERROR" is
     * returned instead of null, so callers must check for that string.
     */
    suspend fun fillTemplate(os: OS, templateName: String, replacePair: List<Pair<String, String>>): String? {
        val path = when (os) {
            OS.LINUX                            -> "files/linux"
            OS.UBUNTU                           -> "files/linux"
            OS.DEBIAN                           -> "files/linux"
            OS.FEDORA                           -> "files/linux"
            OS.WINDOWS                          -> "files/windows/network_profiles"
            OS.MACOS                            -> "files/macos/network_profiles"
            // UNKNOWN yields an empty folder, so the path becomes "/profile_template_<name>.conf".
            OS.UNKNOWN                          -> ""
        }
        // For example, WINDOWS with "eduroam" gives
        // "files/windows/network_profiles/profile_template_eduroam.conf".
        val templatePath = "$path/profile_template_" + templateName + ".conf"
        return try {
            var templateStr = Res.readBytes(templatePath).decodeToString()
            // Pairs are applied in list order to the running result, so ("A","B") then ("B","C")
            // turns "A" into "C".
            replacePair.forEach{
                templateStr = templateStr.replace(it.first, it.second)
            }
            templateStr
        } catch (e: Exception) {
            log.error("failed to fill recource template $templatePath: ${e.message}")
            "ERROR"
        }
    }
}
