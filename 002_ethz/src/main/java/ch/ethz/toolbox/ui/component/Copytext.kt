/*
 * Shows a full-width row holding a bold label, a right-aligned value and a copy icon. Clicking
 * anywhere in the row writes the value to the system clipboard through AWT's Toolkit, so it needs
 * a desktop JVM with a clipboard available.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CopyAll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection

/**
 * paddingVertical and fontSize are plain Ints converted to dp and sp. The clipboard write passes
 * null as owner, so no callback arrives when another program replaces the contents.
 */
@Composable
fun CopyText(
    label: String,
    copyValue: String,
    paddingVertical: Int = 2,
    fontSize: Int = 12,
) = Row(modifier = Modifier
    .fillMaxWidth()
    .pointerHoverIcon(icon = PointerIcon.Hand)
    .clickable(
        role = Role.Button,
        onClick = {
            Toolkit
                .getDefaultToolkit()
                .systemClipboard
                .setContents(
                    StringSelection(copyValue),
                    null
                )
        }
    )
    .padding(
        start = 0.dp,
        top = paddingVertical.dp,
        end = 0.dp,
        bottom = paddingVertical.dp
    ),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically) {

    Text(
        modifier = Modifier.padding(start = 4.dp),
        text = label,
        fontSize = fontSize.sp,
        fontWeight = FontWeight.Bold
    )
    // The weighted spacer takes whatever width the label, the 250 dp value box and the icon leave,
    // which pushes the value and icon to the right edge.
    Spacer(modifier = Modifier.weight(1f))

    Box(
        modifier = Modifier.width(250.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // Long values wrap inside the fixed 250 dp width. Line height is fontSize plus 2, so the
        // default of 12 gives 14 sp.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = copyValue,
            fontSize = fontSize.sp,
            textAlign = TextAlign.End,
            style = TextStyle(lineHeight = (fontSize + 2).sp)
        )
    }

    // The icon only marks the row; the click handler sits on the whole row.
    Icon(
        modifier = Modifier
            .padding(4.dp)
            .width(16.dp),
        imageVector = Icons.Outlined.CopyAll,
        contentDescription = "Copy to clipboard"
    )
}
