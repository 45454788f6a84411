/*
 * Hands the url to model.deviceDesktop when the caller says browsing works, or else puts it on the
 * clipboard. The caller-owned buttonText state reports either the copy or any exception raised
 * along the way.
 */
package ch.ethz.toolbox.ui.screen.help

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import java.awt.datatransfer.StringSelection

suspend fun openFeedbackLink(
    browseSupported: Boolean,
    model: HelpScreenModel,
    url: String,
    clipboard: Clipboard,
    buttonText: MutableState<String>
) {
    try {
        if (browseSupported){
            model.deviceDesktop.openUrlInBrowser(url)
        } else {
            clipboard.setClipEntry(ClipEntry(StringSelection(url)))
            buttonText.value = "Link copied"
        }
    } catch (e: Exception){
        buttonText.value = "Error"
    }
}
