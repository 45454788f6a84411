/*
 * Describes how a plugin appears on the homescreen: a fixed title plus Flows that let the UI
 * observe the action label, icon, status and enablement as they change.
 */
package ch.ethz.toolbox.plugin

import androidx.compose.ui.graphics.vector.ImageVector
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

/**
 * By default a quick action is shown, not in progress and without a badge, and infos uses
 * emptyFlow, which emits nothing. Both actions are suspend lambdas that take a Navigator.
 */
data class PluginHomescreen(
    val title: String,
    val actionLabel: Flow<String>,
    val actionIcon: Flow<ImageVector>,
    val status: Flow<AgentStatus>,
    val actionEnabled: Flow<Boolean>,
    val hasQuickAction: Flow<Boolean> = flowOf(true),
    val actionInProgress: Flow<Boolean> = flowOf(false),
    val infos: Flow<List<String>> = emptyFlow(),
    val titleBadge: Flow<String?> = flowOf(null),
    val statusLabelOverrides: Map<AgentStatus, String> = emptyMap(),
    val settingsAction: (suspend (Navigator) -> Unit)? = null,
    val action: suspend (Navigator) -> Unit
)
