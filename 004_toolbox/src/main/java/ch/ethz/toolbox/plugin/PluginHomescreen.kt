/*
 * Describes a plugin's home-screen entry: a fixed title, flows for the action's label, icon,
 * enabled state, status and info lines, and a suspending action that receives the navigator.
 */
package ch.ethz.toolbox.plugin

import androidx.compose.ui.graphics.vector.ImageVector
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

data class PluginHomescreen(
    val title: String,
    val actionLabel: Flow<String>,
    val actionIcon: Flow<ImageVector>,
    val status: Flow<AgentStatus>,
    val actionEnabled: Flow<Boolean>,
    val infos: Flow<List<String>> = emptyFlow(),
    val action: suspend (navigator: Navigator) -> Unit,
)
