/*
 * Draws a message's tooltip and the icon it is anchored to. The tooltip text is built from the
 * message's type and id alone. The icon and its tint depend on the message type and on the
 * window's dark-theme setting, which is read through the screen model, so a theme change can
 * recolour the icon.
 */
package ch.ethz.toolbox.messaging

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.backend.http.Message
import ch.ethz.toolbox.backend.http.MessageType
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight

/**
 * As an extension on TooltipScope, it can only be called from inside a tooltip host's tooltip
 * slot.
 */
@Composable
internal fun TooltipScope.messageTooltip(message: Message) {
    // Shows two lines: the type's string form first, then the id after a fixed label.
    PlainTooltip { Text("${message.type}\nMessage ID: ${message.id}") }
}

/**
 * Only ALERT gets the warning icon in the error color; all other types share the info icon in the
 * primary color. The light or dark variant follows the window setting.
 */
@Composable
internal fun messageTooltipAnchor(message: Message, model: MessagingScreenModel) {
    Box(contentAlignment = Alignment.TopStart) {
        // The same ALERT test picks both the icon and the colour branch, so the two always agree.
        val imageVector = if (message.type == MessageType.ALERT) Icons.Outlined.Warning else Icons.Outlined.Info
        val color = if (message.type == MessageType.ALERT) {
            // isDarkTheme is asked again on each composition, so the tint follows the current
            // setting.
            if (model.windowSettings.isDarkTheme()) errorDark else errorLight
        } else {
            if (model.windowSettings.isDarkTheme()) primaryDark else primaryLight
        }
        // The icon has no content description, so screen readers get no text for it. The 10dp top
        // and end padding keep the 20dp icon away from the box's top-start corner.
        Icon(
            imageVector = imageVector,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 0.dp, top = 10.dp, end = 10.dp, bottom = 0.dp)
                .size(20.dp),
            tint = color
        )
    }
}
