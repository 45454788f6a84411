/*
 * Builds the help screen's Compose content: a FAQ row, a feedback row and an error-report form.
 * The FAQ and feedback buttons each launch a coroutine that receives the target URL, the clipboard
 * and the button's own label state, so that call can change the label. SendErrorLogs keeps all of
 * its form state locally: the description text, the spinner flag, the response message and its
 * visibility, and the QR dialog flag. These states are handed to the model's suspend calls and to
 * showResult, which update them. Dismissing the response popup hides it and clears the
 * description.
 */
package ch.ethz.toolbox.ui.screen.help

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.Popup
import ch.ethz.toolbox.ui.component.TbQRCode

import java.awt.image.BufferedImage

import kotlinx.coroutines.launch

@Composable
private fun FaqLink(model: HelpScreenModel, clipboard: Clipboard, browseSupported: Boolean) {
    // The label starts as "Open Browser" when browsing is supported and as "Copy Link" otherwise.
    // The same state object is passed to openFaqUrl so that call can change the label, and
    // remember keeps any such change across recompositions.
    val buttonText = remember { mutableStateOf(if (browseSupported) "Open Browser" else "Copy Link") }
    val scope = rememberCoroutineScope()
    val url = "https://docs.toolbox.example/help/network/faqs-common-problems"

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("FAQ / Common Problems")
        Button(
            onClick = { scope.launch { openFaqUrl(browseSupported, model, url, clipboard, buttonText) } },
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
        ) {
            Icon(
                imageVector = Icons.Filled.QuestionMark,
                contentDescription = null,
                modifier = Modifier.padding(end = 6.dp)
            )
            Text(buttonText.value)
        }
    }
}


@Composable
private fun Feedback(model: HelpScreenModel, clipboard: Clipboard, browseSupported: Boolean) {
    // The label is chosen exactly as in FaqLink and is passed on to openFeedbackUrl, which can
    // update it.
    val buttonText = remember { mutableStateOf(if (browseSupported) "Open Browser" else "Copy Link") }
    val scope = rememberCoroutineScope()
    // The brackets and spaces of the issue-title query parameter are already percent-encoded in
    // the literal. model.toolboxVersion is inserted into the title as it stands, without further
    // encoding.
    val url = "https://gitlab.toolbox.example/support/-/issues/new?issue%5B" +
            "title%5D=Feedback%20for%20Toolbox%20v${model.toolboxVersion}&issuable_template=Feedback_TB#ldapmain"

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Let us know / Feedback")
        Button(
            onClick = { scope.launch { openFeedbackUrl(browseSupported, model, url, clipboard, buttonText) } },
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.Chat,
                contentDescription = null,
                modifier = Modifier.padding(end = 6.dp)
            )
            Text(buttonText.value)
        }
    }
}


@Composable
fun SendErrorLogs(model: HelpScreenModel) {
    val scope = rememberCoroutineScope()
    val responseMsg = remember { mutableStateOf("") }
    // This flag starts as true, so the response popup appears as soon as responseMsg becomes
    // non-empty. After the popup is dismissed, the flag stays false until something sets it again,
    // such as showResult.
    val responseMsgVisible = remember { mutableStateOf(true) }
    val errorText = remember { mutableStateOf("") }
    val showQRDialog = remember { mutableStateOf(false) }
    val isSpinning = remember { mutableStateOf(false) }
    val maxChar = 3000

    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp)) {
        Text("Error description", modifier = Modifier.padding(bottom = 8.dp))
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
            placeholder = { Text("Describe the problem") },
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

    // Send Error Report Row
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Send error report")
        IconProgressButton(
            icon = Icons.AutoMirrored.Filled.Send,
            description = "Send",
            onClick = {
                try {
                    scope.launch {
                        // The spinner, text and response states are all passed in, so
                        // sendErrorReport can drive the button's progress indicator and the
                        // response popup.
                        sendErrorReport(model, isSpinning, errorText, responseMsg, responseMsgVisible)
                    }
                } catch (e: Exception) {
                    // On failure, the exception message is routed through the same response popup
                    // that normal replies use.
                    showResult(responseMsg, responseMsgVisible, "Error: ${e.message}")
                }
            },
            isSpinning = isSpinning.value,
            enabled = errorText.value.isNotEmpty()
        )
    }

    // QR Code Scanner Icon and QR Dialog
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("No internet connection?")
        Button(
            onClick = { showQRDialog.value = true },
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
            enabled = errorText.value.isNotEmpty()
        ) {
            Icon(
                imageVector = Icons.Filled.QrCodeScanner,
                contentDescription = "Show QR Code",
                modifier = Modifier.size(24.dp)
            )
        }

        if (showQRDialog.value) {
            // Because this state is remembered inside the if, it is dropped when the dialog
            // closes. Reopening the dialog regenerates the code from the current text.
            val image = remember { mutableStateOf<BufferedImage?>(null) }
            // The Unit key makes the generation run once each time the dialog enters composition.
            // Until it finishes, image is null and the popup shows only its header.
            LaunchedEffect(Unit) {
                image.value = model.generateErrorQRCode(errorText.value)
            }
            Popup(
                header = "Scan QR with your phone",
                onDismissRequest = { showQRDialog.value = false }
            ) {
                image.value?.let {
                    TbQRCode(it)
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
        // Both conditions must hold: dismissing the popup hides it even though the message is
        // kept, and an empty message never shows a popup.
        if (responseMsgVisible.value  && responseMsg.value != "") {
            Popup(
                header = "Response",
                content = responseMsg.value,
                onDismissRequest = {
                    responseMsgVisible.value = false
                    errorText.value = ""
                }
            )
        }
    }

}


/**
 * The message is written before the visibility flag is set. Both are read by SendErrorLogs, whose
 * popup condition needs the message to be non-empty and the flag to be true.
 */
private fun showResult(
    responseMsg: MutableState<String>,
    responseMsgVisible: MutableState<Boolean>,
    response: String
) {
    responseMsg.value = response
    responseMsgVisible.value = true
}
