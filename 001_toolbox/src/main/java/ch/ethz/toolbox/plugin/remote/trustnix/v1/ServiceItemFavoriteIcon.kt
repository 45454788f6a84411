/*
 * Draws a star icon for an available service, tinted with the theme's primary color for favorites
 * and a faint variant color otherwise.
 */
package ch.ethz.toolbox.plugin.remote.trustnix.v1

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

class ServiceItemFavoriteIcon(
    private val service: TrustnixServiceAvailable
) {
    @Composable
    operator fun invoke() {
        val starIcon = Icons.Filled.Star
        val starTint =
            if (service.isFavorite) {
                MaterialTheme.colorScheme.primary
            } else {
                // Non-favorites use the surface variant color at 25% opacity, so the star stays
                // visible but muted.
                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.25f)
            }

        Icon(
            imageVector = starIcon,
            contentDescription = "Favorite",
            tint = starTint
        )
    }
}
