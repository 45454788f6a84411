package ch.ethz.toolbox.ui.screen.home

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Data class that represents the profile status icon.
 *
 * @property status The profile status.
 * @property icon The icon that represents the profile status.
 */
data class ProfileStatusIcon(val status: ProfileStatus, val icon: ImageVector)
