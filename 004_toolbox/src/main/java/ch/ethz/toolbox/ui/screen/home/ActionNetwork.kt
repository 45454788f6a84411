/*
 * Pairs a label and optional icon with an action that does nothing by default.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.ui.graphics.vector.ImageVector

data class ActionNetwork(
    val label: String,
    val action: () -> Unit = {},
    val icon: ImageVector?,
)
