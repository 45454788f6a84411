/*
 * Checks for internet access by fetching the external IP from a fixed HTTP endpoint, and fills
 * per-OS configuration templates from bundled resources. getInetAccess returns an all-false
 * InternetAccess on any non-200 status or any exception, so callers never receive a thrown error
 * from it. fillTemplate picks a resource directory by OS, loads the template, applies the
 * replacement pairs in list order, and returns the string "ERROR" on failure.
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

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.slf4j.LoggerFactory

class AllNetworkProvider : NetworkProvider {
    private val log = LoggerFactory.getLogger(this.javaClass)

    override fun getInetAccess(): InternetAccess {
        // A new client is built on every call, so no connection state carries over between checks.
        val httpClient = HttpClient.newBuilder().build()
        val uri = "https://host.example/myip"
        // Because send is synchronous, the 5-second timeout limits how long a check can block the
        // calling thread.
        val httpRequest = HttpRequest.newBuilder()
            .uri(URI(uri))
            .timeout((5.toDuration(DurationUnit.SECONDS)).toJavaDuration())
            .GET()
            .build()
        try {
            log.info("trying to get my external ip address")
            val response = httpClient.send(httpRequest, HttpResponse.BodyHandlers.ofString())
            // Only status 200 counts as access; a 404 or 500, for example, gives the no-access
            // result.
            val ip = if (response.statusCode() == 200) response else null

            if (ip != null) {
                // Line breaks are removed so that a body ending in a newline still parses as a
                // bare address.
                val ipstring = ip.body().toString().replace("\r", "").replace("\n", "")
                val ipObj = IPAddressString(ipstring)
                log.info("IP is ${ipObj} -> hasInternetAccess = true")
                return InternetAccess(
                    hasInternetAccess = true,
                    hasEthAccess = isEthIp(ipObj),
                    ip = ipObj.toString()
                )
            } else {
                return InternetAccess(false, false, null)
            }

        } catch (e: AddressStringException) {
            log.info("IP is not in correct format: ${e.message}")
            return InternetAccess(false, false, null)
        } catch (ex: Exception) {
            return InternetAccess(false, false, null)
        }
    }

    @OptIn(ExperimentalResourceApi::class)
    suspend fun fillTemplate(
        os: OS,
        templateName: String,
        replacePair: List<Pair<String,String>>
    ): String {
        var profileTemplate = ""
        val path = when (os) {
            OS.LINUX -> "files/linux"
            OS.UBUNTU -> "files/linux"
            OS.DEBIAN -> "files/linux"
            OS.FEDORA -> "files/linux"
            OS.WINDOWS -> "files/windows/network_profiles"
            OS.MACOS -> "files/macos/network_profiles"
            // UNKNOWN leaves the directory empty, which gives a path such as
            // "/profile_template_x.conf".
            OS.UNKNOWN -> ""
        }
        val interfacePath = "$path/profile_template_$templateName.conf"
        try {
            profileTemplate =
                Res.readBytes(interfacePath)
                    .decodeToString()
            // Pairs are applied one after another, so later pairs see earlier output:
            // [(A,B),(B,C)] turns A into C.
            replacePair.forEach {
                profileTemplate = profileTemplate.replace(it.first, it.second)
            }
        } catch (e: Exception) {
            log.error("failed to fill recource template $interfacePath: ${e.message}")
            profileTemplate = "ERROR"
        }
        return profileTemplate
    }
}
