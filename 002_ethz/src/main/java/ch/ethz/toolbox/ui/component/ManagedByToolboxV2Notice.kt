/*
 * Draws an informational banner: a full-width row with rounded corners, an info icon and the given
 * message. It takes its colours from the theme's secondary container pair, so it follows both the
 * light and the dark scheme.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A notice that a part of this device is taken care of by the other agent (ETH Toolbox V2).
 */
@Composable
fun ManagedByToolboxV2Notice(message: String) {
    // Padding order matters here. The first padding adds spacing outside the coloured background,
    // and the second adds spacing inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .background(MaterialTheme.colorScheme.secondaryContainer, RoundedCornerShape(6.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative, so it has no content description; the message text carries the
        // meaning.
        Icon(
            Icons.Outlined.Info,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSecondaryContainer
        )
        // The start padding keeps the text apart from the icon.
        Text(
            text = message,
            fontSize = 13.sp,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            modifier = Modifier.padding(start = 12.dp)
        )
    }
}
