/*
 * Holds one action's label, optional icon, a callback that does nothing by default, and an enabled
 * flag that defaults to true.
 */
package ch.ethz.toolbox.plugin.software

import androidx.compose.ui.graphics.vector.ImageVector

data class ActionSoftware(
    val label: String,
    val action: () -> Unit = {},
    val icon: ImageVector?,
    val enabled: Boolean = true
)
