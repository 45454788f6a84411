/*
 * Renders a clickable link whose behavior depends on whether the desktop supports browsing. When
 * it does, the styled text is shown and a click opens the URL through DeviceDesktop. Otherwise,
 * plain text with a copy icon is shown, and a click launches a coroutine that passes the URL,
 * logger and shared status state to copyLink. The support check runs on every composition, because
 * DeviceDesktop is constructed here rather than remembered.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.device.DeviceDesktop
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * This composable function shows a link that opens a URL in the default web browser when clicked. If
 * browsing is not supported, clicking the link copies the URL to the clipboard instead.
 */
@Composable
fun Link(text: AnnotatedString, url: String? = "https://app.example", status: MutableState<String>) {
    val log: Logger = LoggerFactory.getLogger("Link")
    // The clipboard is read from the composition local here, because composition locals cannot be
    // read inside the click lambda.
    val clipboardManager = LocalClipboard.current
    val deviceDesktop = DeviceDesktop()
    // This scope is tied to the composable's lifetime, so a copy still running is cancelled if the
    // link leaves composition.
    val scope = rememberCoroutineScope()

    // This check chooses which of the two layouts is emitted.
    if (!deviceDesktop.isBrowseSupported()) {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                TooltipAnchorPosition.Above
            ),
            tooltip = { }, state = rememberTooltipState()
        ) {
            Row(
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand).padding(top = 2.dp)
                    .clickable(role = Role.Button, onClick = {
                        scope.launch {
                            // The url may be null and is forwarded unchanged, and copyLink
                            // receives the caller's status state to report through.
                            copyLink(clipboardManager, url, log, status)
                        }
                    }), verticalAlignment = Alignment.Top
            ) {
                // Only text.text is used, so any spans in the AnnotatedString are dropped and the
                // label takes the bodyMedium style.
                Text(
                    text = text.text,
                    modifier = Modifier.padding(
                        start = 2.dp, end = 8.dp, bottom = 2.dp
                    ),
                    style = MaterialTheme.typography.bodyMedium
                )
                Icon(
                    Icons.Outlined.CopyAll, contentDescription = "Copy to clipboard", modifier = Modifier.size(
                        20.dp
                    ).padding(end = 2.dp)
                )
            }
        }
    } else {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(
                TooltipAnchorPosition.Above
            ), tooltip = { }, state = rememberTooltipState()
        ) {
            // BasicText receives the full AnnotatedString, so its span styles are kept in this
            // branch.
            BasicText(
                text = text,
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand).clickable {
                    // The nullable url is passed through as is, and how null is handled is left to
                    // openUrlInBrowser.
                    deviceDesktop.openUrlInBrowser(url)
                })
        }
    }
}
