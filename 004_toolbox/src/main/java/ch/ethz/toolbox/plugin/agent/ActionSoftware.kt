/*
 * Describes a labelled software action with an optional icon, a callback that defaults to doing
 * nothing, and an enabled flag.
 */
package ch.ethz.toolbox.plugin.agent

import androidx.compose.ui.graphics.vector.ImageVector

data class ActionSoftware (
    val label: String,
    val action: () -> Unit = {},
    val icon: ImageVector?,
    val enabled: Boolean = true,
)
