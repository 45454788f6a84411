/*
 * Runs the help-link action and writes any visible outcome into the link title state.
 */
package ch.ethz.toolbox.plugin.software.net_share.v1

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard

import java.awt.datatransfer.StringSelection

/**
 * Opens the instructions in the browser, or copies the link where browsing is not supported.
 */
internal suspend fun netShareHelpLinkAction(
    browseSupported: Boolean,
    model: NetShareScreenModel,
    url: String,
    clipboard: Clipboard,
    linkTitle: MutableState<String>
) {
    try {
        if (browseSupported) {
            model.deviceDesktop.openUrlInBrowser(url)
        } else {
            // Wrapping the URL in an AWT StringSelection puts it on the clipboard as plain text.
            clipboard.setClipEntry(ClipEntry(StringSelection(url)))
            linkTitle.value = "Link copied"
        }
    } catch (e: Exception) {
        // A failure in either branch only changes the title, and the exception is not rethrown.
        linkTitle.value = "Error"
    }
}
