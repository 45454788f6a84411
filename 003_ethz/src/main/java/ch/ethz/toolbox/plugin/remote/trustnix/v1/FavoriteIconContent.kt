/*
 * Draws a star icon whose tint reflects one service's favorite flag, which is read again each time
 * the icon is composed.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

class FavoriteIconContent(private val service: TrustnixServiceAvailable) {

    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Filled.Star,
            contentDescription = "Favorite",
            tint = if (service.isFavorite) {
                MaterialTheme.colorScheme.primary
            } else {
                // Non-favorites get a faint star: the muted surface color at 25% opacity.
                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.25f)
            }
        )
    }
}
