package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Renders the favorite-star icon for the service row. The icon is
 * tinted with the theme's primary colour when the service is a favorite
 * and with a faded on-surface-variant colour otherwise.
 */
@Composable
fun ServiceFavoriteIcon(service: TrustnixServiceAvailable) {
    val icon = Icons.Filled.Star
    val colour =
        if (service.isFavorite) {
            MaterialTheme.colorScheme.primary
        } else {
            // The star shape is the same in both states, so only the tint marks a favorite; the
            // 0.25 alpha keeps a non-favorite star faintly visible.
            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.25f)
        }
    Icon(icon, "Favorite", tint = colour)
}
