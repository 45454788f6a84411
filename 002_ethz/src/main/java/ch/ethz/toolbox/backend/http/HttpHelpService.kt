/*
 * Sends a help request to the backend. The caller's message and the device's network interfaces
 * (name, MAC, addresses) are packed into JSON, URL-encoded, and sent as a query parameter on a
 * GET. The GET also carries the client id, system UUID and the user's access token. The JSON reply
 * is decoded into a HelpResponse. Both methods share one lenient Json instance.
 */
package ch.ethz.toolbox.backend.http

import ch.ethz.toolbox.device.EnvironmentStore
import ch.ethz.toolbox.device.AuthenticationStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.device.NetworkManager
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class HttpHelpService(
    private val environment: EnvironmentStore,
    private val userStore: AuthenticationStore,
    private val clientLocalStore: ClientLocalStore,
    private val clientIdStore: ClientIdStore,
    private val networkManager: NetworkManager,
) : HelpService {

    /**
     * Unknown keys in the server's reply are ignored, so extra fields do not break decoding.
     */
    val json = Json { ignoreUnknownKeys = true }

    override fun enhanceMsgWithInterfaces(msg: String?): String {
        val interfaces: List<InterfaceSystem> = networkManager.interfaces.map {
            // MAC address as colon-separated hex bytes
            val identifier = StringBuilder()
            for (i in it.hardwareAddress!!.indices) {
                // Each byte is two uppercase hex digits, with a colon after every byte but the
                // last, e.g. bytes 0A,1B,2C give "0A:1B:2C"; a null hardwareAddress makes the !!
                // above throw.
                identifier.append(String.format("%02X%s", it.hardwareAddress[i], if (i < it.hardwareAddress.size - 1) ":" else ""))
            }
            InterfaceSystem(
                it.name,
                identifier.toString(),
                // drop the IPv6 zone suffix
                it.inetAddresses.map { it.hostAddress.split("%")[0] }
            )
        }
        val helpMessage = HelpMessage(msg, interfaces)
        return json.encodeToString(HelpMessage.serializer(), helpMessage)
    }

    override suspend fun helpRequest(msg: String?): HelpResponse {
        val systemUUID = clientLocalStore.clientLocal.get()?.systemUuid
        val clientId = clientIdStore.clientId.get()?.clientId
        val newMsg = enhanceMsgWithInterfaces(msg)

        // Encoding runs on the IO dispatcher, and its result becomes the msg query value.
        val encodedMsg = withContext(Dispatchers.IO) {
            URLEncoder.encode(
                newMsg,
                StandardCharsets.UTF_8.toString()
            )
        }

        val env by environment
        val httpHandler = HttpHandler(env.config.endpoint.baseUrl)
        // A missing clientId or systemUUID is written into the query as the text "null".
        val uri = "/api/regportal/metadata/help?clientId=${clientId}&uuid=${systemUUID}&msg=$encodedMsg"
        val response = httpHandler.get(
            uri,
            userStore.authUser.get()?.user?.accessToken?.value,
            listOf(
                HttpURLConnection.HTTP_OK,
                HttpURLConnection.HTTP_MOVED_TEMP
            )
        )
        // A body that is not valid HelpResponse JSON makes decoding throw.
        return json.decodeFromString(HelpResponse.serializer(), response.body())
    }
}
