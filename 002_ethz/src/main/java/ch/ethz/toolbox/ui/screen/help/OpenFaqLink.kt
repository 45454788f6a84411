/*
 * Opens the url through model.deviceDesktop when browsing is supported; otherwise it copies the
 * url to the clipboard and relabels the button. Any exception in either path sets the label to
 * Error.
 */
package ch.ethz.toolbox.ui.screen.help

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import java.awt.datatransfer.StringSelection

suspend fun openFaqLink(
    browseSupported: Boolean,
    model: HelpScreenModel,
    url: String,
    clipboard: Clipboard,
    buttonText: MutableState<String>
) {
    try {
        if (browseSupported){
            // On success the button label is left unchanged.
            model.deviceDesktop.openUrlInBrowser(url)
        } else {
            // StringSelection wraps the url as plain text, which ClipEntry carries on desktop.
            clipboard.setClipEntry(ClipEntry(StringSelection(url)))
            buttonText.value = "Link copied"
        }
    } catch (e: Exception){
        buttonText.value = "Error"
    }
}
