/*
 * Draws a clickable link whose click behaviour depends on whether DeviceDesktop reports browser
 * support. With support, the styled text opens the url in the browser. Without it, the plain text
 * and a copy icon copy the url to the system clipboard. A failed copy is logged and written into
 * the caller's status state. Both variants sit inside a tooltip anchored above the link.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CopyAll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.device.DeviceDesktop
import java.awt.datatransfer.StringSelection
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * The status holder is only written when copying fails, and the url is what is opened or copied,
 * while text is only what is shown.
 */
@Composable
fun Link(text: AnnotatedString, url: String = "https://app.example", status: MutableState<String>) {
    val log = LoggerFactory.getLogger("Link")

    val clipboard = LocalClipboard.current
    // A fresh DeviceDesktop is built on every recomposition, and its isBrowseSupported answer
    // decides which of the two branches is emitted.
    val desktop = DeviceDesktop()
    // The scope belongs to this composition, so copy coroutines still running when Link leaves the
    // composition are cancelled with it.
    val coroutineScope = rememberCoroutineScope()

    // Without browser support the link is copied to the clipboard instead of opened
    if (!desktop.isBrowseSupported()) {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
            tooltip = {
                Text(text = "Open in browser")
            },
            state = rememberTooltipState(),
        ) {
            // The whole row is the click target, and the remembered onClick lambda is only rebuilt
            // when one of its five keys changes.
            Row(
                modifier = Modifier
                    .pointerHoverIcon(PointerIcon.Hand)
                    .padding(top = 2.dp)
                    .clickable(
                        role = Role.Button,
                        onClick = remember(coroutineScope, clipboard, url, log, status) {
                            {
                                // Launch a coroutine
                                coroutineScope.launch {
                                    // setClipEntry is a suspending call, which is why it runs
                                    // inside the launched coroutine. Any exception from building
                                    // the entry or setting it ends in the catch below.
                                    try {
                                        // Wrap the url in a clipboard entry
                                        val entry = ClipEntry(
                                            StringSelection(url),
                                        )

                                        // Set the clipboard entry
                                        clipboard.setClipEntry(entry)
                                    } catch (e: Exception) {
                                        log.error("Could not set clipboard entry for clipboard", e)
                                        // The message carries the url so the user can still copy
                                        // it by hand. A successful copy leaves status untouched.
                                        status.value = "Failed to copy link to clipboard, open manually: $url"
                                    }
                                }
                            }
                        },
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Only text.text is passed, so span styles in the AnnotatedString are dropped in
                // this branch.
                Text(
                    text = text.text,
                    modifier = Modifier.padding(start = 2.dp, end = 8.dp, bottom = 2.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The icon is purely visual, because clicks are handled by the enclosing Row.
                Icon(
                    imageVector = Icons.Outlined.CopyAll,
                    contentDescription = "Copy to clipboard",
                    modifier = Modifier
                        .size(20.dp)
                        .padding(end = 2.dp),
                )
            }
        }
    } else {
        // This branch is used when browsing is supported.
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
            tooltip = {
                Text(text = "Open in browser")
            },
            state = rememberTooltipState(),
        ) {
            // BasicText keeps the AnnotatedString's styles, and unlike the copy branch it sets no
            // button role or padding.
            BasicText(
                text = text,
                modifier = Modifier
                    .pointerHoverIcon(PointerIcon.Hand)
                    .clickable(
                        onClick = remember(desktop, url) {
                            {
                                // The call runs directly on the click rather than in a coroutine,
                                // and nothing here updates status.
                                desktop.openUrlInBrowser(url)
                            }
                        },
                    ),
            )
        }
    }
}
