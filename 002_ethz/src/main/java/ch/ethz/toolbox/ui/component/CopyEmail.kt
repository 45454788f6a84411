/*
 * Places the given email address on the supplied clipboard as a plain clip entry.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard

suspend fun copyEmail(
    clipboard: Clipboard,
    email: String,
) {
    clipboard.setClipEntry(ClipEntry(email))
}
