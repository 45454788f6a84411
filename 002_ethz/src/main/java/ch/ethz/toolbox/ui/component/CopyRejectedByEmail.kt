/*
 * Copies the email of the user who rejected a manual approval to the clipboard.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import ch.ethz.toolbox.realm.ManualApproval

suspend fun copyRejectedByEmail(
    clipboard: Clipboard,
    manualApproval: ManualApproval,
) {
    val rejectedBy = manualApproval.rejectedBy
    // When rejectedBy or its email is null, the string template yields the literal text "null".
    clipboard.setClipEntry(ClipEntry("${rejectedBy?.email}"))
}
