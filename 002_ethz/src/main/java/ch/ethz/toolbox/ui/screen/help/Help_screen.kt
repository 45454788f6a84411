/*
 * Builds the help screen's Compose sections: two link rows (FAQ and feedback) and an error-report
 * form. Each link row picks its button label from browseSupported and passes the click to a
 * suspend function on a scope tied to the composition, along with the model, URL, clipboard and
 * label state. The form keeps the description, spinner flag, response message, its visibility and
 * the QR dialog flag as remembered state. Sending launches runSendErrorLogs with those states, and
 * a Response popup appears whenever a non-empty message is visible. Offline, the QR dialog asks
 * the model for a QR image of the description and shows it once it is ready.
 */
package ch.ethz.toolbox.ui.screen.help

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.outlined.OpenInNew
import androidx.compose.material.icons.outlined.QrCode2
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ui.component.IconProgressLink
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.component.TbQRCode

import java.awt.image.BufferedImage

import kotlinx.coroutines.launch

@Composable
internal fun FaqLink(model: HelpScreenModel, clipboard: Clipboard, browseSupported: Boolean) {
    // The label starts with browser or copy wording, depending on browseSupported. Because it is
    // remembered state, it survives recomposition. The state object itself, not its value, goes to
    // openFaqLink, so that call can change what the button shows.
    val buttonText = remember { mutableStateOf(if (browseSupported) "Open Browser" else "Copy Link") }
    val scope = rememberCoroutineScope()
    val url = "https://docs.example/help/network/faqs-common-problems"
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text("FAQ / Common Problems")

        IconProgressLink(
            icon = Icons.Outlined.OpenInNew,
            onClick = {
                scope.launch { openFaqLink(browseSupported, model, url, clipboard, buttonText) }
            },
            label = buttonText.value
        )
    }
}

@Composable
internal fun Feedback(model: HelpScreenModel, clipboard: Clipboard, browseSupported: Boolean) {
    val buttonText = remember { mutableStateOf(if (browseSupported) "Open Browser" else "Copy Link") }
    val scope = rememberCoroutineScope()
    // This string is rebuilt on every recomposition, with model.getToolboxVersion() embedded in
    // the query.
    val url = "https://git.example/team/support/project/-/issues/new?" +
            "issue%5Btitle%5D=Feedback%20for%20Toolbox%20v${model.getToolboxVersion()}" +
            "&issuable_template=Feedback_TB" +
            "#ldapmain"
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text("Let us know / Feedback")

        IconProgressLink(
            icon = Icons.Outlined.OpenInNew,
            onClick = {
                scope.launch { openFeedbackLink(browseSupported, model, url, clipboard, buttonText) }
            },
            label = buttonText.value
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SendErrorLogs(model: HelpScreenModel) {
    val scope = rememberCoroutineScope()

    // Visibility starts true, but the popup below also requires a non-empty message, so nothing
    // shows until a response is written.
    val responseMsg = remember { mutableStateOf("") }
    val responseMsgVisible = remember { mutableStateOf(true) }
    val errorText = remember { mutableStateOf("") }
    val showQRDialog = remember { mutableStateOf(false) }
    // Drives the Send button's spinner; this composable never sets it, it only passes it to
    // runSendErrorLogs.
    val isSpinning = remember { mutableStateOf(false) }
    val maxChar = 3000

    // Visibility must be set back to true here because dismissing the Response popup sets it to
    // false, and the next message would otherwise stay hidden.
    fun showResult(response: String) {
        responseMsg.value = response
        responseMsgVisible.value = true
    }

    // Error report
    Column(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
        Text(text = "Error description", modifier = Modifier.padding(bottom = 8.dp))
        // An edit is accepted only if the whole new text fits in maxChar. For example, pasting 20
        // characters into 2990 would give 3010, so the entire edit is dropped and the text stays
        // at 2990; nothing is truncated. The supporting text then shows the current length against
        // the limit.
        TextField(
            value = errorText.value,
            onValueChange = {
                if (it.length <= maxChar) {
                    errorText.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
            placeholder = {
                Text(
                    "Please describe the issue and include any unusual\n" +
                            "patterns/blocklights. Do not provide personal data.",
                    color = Color.LightGray
                )
            },
            supportingText = {
                Text(
                    text = "${errorText.value.length} / $maxChar",
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.End
                )
            },
            maxLines = 10
        )
    }

    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        Text("Send error report")

        // Enabled only while the description is non-empty, so an empty report cannot be sent.
        IconProgressLink(
            icon = Icons.AutoMirrored.Filled.Send,
            label = "Send",
            onClick = {
                try {
                    // Spinner, message and visibility states are passed in so runSendErrorLogs can
                    // report its outcome through this screen.
                    scope.launch { runSendErrorLogs(model, isSpinning, errorText, responseMsg, responseMsgVisible) }
                } catch (e: Exception) {
                    // Routes the failure into the same Response popup the send result uses.
                    showResult("Error: ${e.message}")
                }
            },
            spinning = isSpinning.value,
            enabled = errorText.value.isNotEmpty()
        )
    }

    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {

        Text("No internet connection?")
        // Like Send, it is disabled while the description is empty, so no QR is generated for
        // empty text.
        IconProgressLink(
            icon = Icons.Outlined.QrCode2,
            label = "Scan QR",
            onClick = { showQRDialog.value = true },
            enabled = errorText.value.isNotEmpty()
        )
        if (showQRDialog.value) {
            // This state lives inside the if, so it is discarded when the dialog closes, and
            // reopening starts again from null.
            val image = remember { mutableStateOf<BufferedImage?>(null) }
            // Keyed on Unit, it runs once each time the dialog enters composition. It encodes the
            // description as it is at that moment; later edits are not picked up while the dialog
            // stays open.
            LaunchedEffect(Unit) {
                image.value = model.generateErrorQRCode(errorText.value)
            }
            Popup(
                title = "Scan QR with your phone",
                onDismiss = { showQRDialog.value = false }
            ) {
                // Until generation finishes the image is null, so the popup opens with only its
                // title.
                if (image.value != null) {
                    TbQRCode(image.value!!)
                }
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Dismissing hides the popup and clears the description. That empties the text field and
        // disables both the Send and Scan QR buttons until new text is typed.
        if (responseMsgVisible.value && responseMsg.value.isNotEmpty()) {
            Popup(
                "Response",
                responseMsg.value,
                onDismiss = {
                    responseMsgVisible.value = false
                    errorText.value = "" }
            )
        }
    }
}
