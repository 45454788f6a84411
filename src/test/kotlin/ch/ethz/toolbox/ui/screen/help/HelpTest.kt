/*
 * Tests the help screen's error report and the FAQ link. The send test renders SendErrorLogs,
 * types a description and clicks Send. It reads the report id from the confirmation text, finds
 * that id in the backend's state file, and decodes the QR code from generateErrorQRCode with zxing
 * to compare its URL and message. The FAQ test gives openFaqLink an in-memory Clipboard and checks
 * the label and the copied text.
 */
package ch.ethz.toolbox.ui.screen.help

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import ch.ethz.toolbox.stubs.standInStateDir
import ch.ethz.toolbox.testing.TestHosts
import ch.ethz.toolbox.testing.signInAndRegister
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.net.URLDecoder
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.compose.KoinContext

/** Job 39: the error report and its id, the report's QR code, and the links copied where no browser opens. */
@OptIn(ExperimentalTestApi::class)
class HelpTest {

    private val koin = TestHosts.startProgram()
    private val model = koin.get<HelpScreenModel>()

    @AfterTest
    fun stop() = TestHosts.stopProgram()

    @Test
    fun `a report can be sent only with a description, and its id is shown`() = runComposeUiTest {
        // Signs in first so the report carries a client id. runBlocking is needed because this
        // block is not a coroutine.
        val clientId = runBlocking { koin.signInAndRegister() }
        setContent { KoinContext(koin) { Column { SendErrorLogs(model) } } }
        // Without a description, neither Send nor Scan QR has a click action.
        onNodeWithContentDescription("Send").assertHasNoClickAction()
        onNodeWithContentDescription("Scan QR").assertHasNoClickAction()
        onNode(hasSetTextAction()).performTextInput("VPN drops every hour")
        onNodeWithContentDescription("Send").performClick()
        // Waits up to 10 s for the confirmation text that carries the id.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("your support team: ", substring = true)).fetchSemanticsNodes().isNotEmpty() }

        // The id shown is the one the backend filed the report under, with this client and the description
        val shown = onAllNodes(hasText("your support team: ", substring = true)).fetchSemanticsNodes().single().config[SemanticsProperties.Text].joinToString()
        // Captures the digits that end the text: for a text ending "support team: 42", the id is
        // "42".
        val id = Regex("support team: (\\d+)$").find(shown)!!.groupValues[1]
        // The lambda re-reads the state file on each call. helpRequests is an object keyed by
        // report id.
        val reports = { Json.parseToJsonElement(standInStateDir().resolve("backend-state.json").toFile().readText()).jsonObject["helpRequests"]?.jsonObject }
        // Waits up to 5 s for the entry with this id to appear in the file.
        waitUntil(timeoutMillis = 5_000) { reports()?.get(id) != null }
        val report = reports()!![id]!!.jsonPrimitive.content
        // The stored report must start with "client <id> " and contain the description; the report
        // is the failure message.
        assertTrue(report.startsWith("client $clientId ") && "VPN drops every hour" in report, report)

        // The QR code holds the same request, for a phone to send it
        val image = runBlocking { model.generateErrorQRCode("VPN drops every hour") }
        // Reads every pixel row by row into a new array, with the image width as the stride, as
        // zxing's luminance source expects.
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))).text
        assertTrue(text.startsWith("http://localhost:9000/api/regportal/metadata/help?clientId=$clientId&"), text)
        // Everything after msg= is URL-decoded and parsed as JSON. Its message field must be the
        // description.
        val message = Json.parseToJsonElement(URLDecoder.decode(text.substringAfter("msg="), Charsets.UTF_8)).jsonObject
        assertEquals("VPN drops every hour", message["message"]?.jsonPrimitive?.content)
    }

    @Test
    fun `without a browser the FAQ link is copied to the clipboard`() = runBlocking {
        // Keeps the last entry in a field so the test can read back what was copied.
        val clipboard = object : Clipboard {
            var entry: ClipEntry? = null
            override suspend fun getClipEntry() = entry
            override suspend fun setClipEntry(clipEntry: ClipEntry?) { entry = clipEntry }
            override val nativeClipboard = java.awt.datatransfer.Clipboard("test")
        }
        val label = mutableStateOf("Copy Link")
        // With false as the first argument the link goes to the clipboard, and the label changes
        // from Copy Link to Link copied.
        openFaqLink(false, model, "https://docs.example/faq", clipboard, label)
        assertEquals("Link copied", label.value)
        // The copied entry is read back as a plain string through its native Transferable.
        assertEquals("https://docs.example/faq", (clipboard.entry?.nativeClipEntry as Transferable).getTransferData(DataFlavor.stringFlavor))
    }
}
