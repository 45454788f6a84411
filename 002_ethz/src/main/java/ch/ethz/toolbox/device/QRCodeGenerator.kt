/*
 * Builds a help QR code: it gathers the stored system UUID and client ID, lets HelpService enrich
 * the message, embeds all three as query parameters of a help URL on the current environment's
 * base endpoint, and rasterizes the ZXing matrix on the IO dispatcher.
 */
package ch.ethz.toolbox.device

import ch.ethz.toolbox.backend.http.HelpService
import ch.ethz.toolbox.client.id.ClientIdStore
import ch.ethz.toolbox.client.local.ClientLocalStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.awt.image.BufferedImage
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class QRCodeGenerator(
    private val environment: EnvironmentStore,
    private val clientLocalStore: ClientLocalStore,
    private val httpHelpService: HelpService,
    private val clientIdStore: ClientIdStore
) {
    val json = Json { ignoreUnknownKeys = true }

    suspend fun generateErrorQRCode(
        msg: String?,
        width: Int? = 512,
        height: Int? = 512
    ): BufferedImage = withContext(Dispatchers.IO) {

        // Either stored value may be absent; string interpolation then writes the text "null" into
        // the query.
        val local = clientLocalStore.clientLocal.get()
        val systemUUID = local?.systemUuid
        val clientId = clientIdStore.clientId.get()?.clientId

        val newMsg = httpHelpService.enhanceMsgWithInterfaces(msg)

        val newMsgEncoded = URLEncoder.encode(newMsg, StandardCharsets.UTF_8.toString())
        val current by environment
        val uri =
            "${current.config.endpoint.baseUrl}/api/regportal/metadata/help?clientId=$clientId&uuid=$systemUUID&msg=$newMsgEncoded"

        val writer = QRCodeWriter()
        // The matrix is requested at the image's exact size, so each pixel (x, y) reads one matrix
        // cell.
        val bitMatrix = writer.encode(uri, BarcodeFormat.QR_CODE, width!!, height!!)
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) {
            for (y in 0 until height) {
                // Set cells become opaque black and the others opaque white.
                image.setRGB(x, y, if (bitMatrix.get(x, y)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
            }
        }
        image
    }
}
