/*
 * Shows a Voyager screen with one software row for each plugin, with each row driven by flows from
 * that plugin's homescreen definition. For each plugin, the status, label, icon, enabled flag,
 * info lines and quick-action flag are collected into Compose state. A SoftwareItem is then built
 * whose optional action launches the homescreen action with the Navigator taken from Koin.
 */
package ch.ethz.toolbox.plugin.software

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.plugin.Plugin
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel
import ch.ethz.toolbox.ui.screen.layout.Layout

import kotlinx.coroutines.launch

import org.koin.compose.getKoin

class AgentScreen(
    val plugins: List<Plugin>,
    val model: HomeScreenModel,
) : Screen {

    @Composable
    override fun Content() {
        // This scope is bound to the composition, so an action still running is cancelled when the
        // screen leaves composition.
        val coroutineScope = rememberCoroutineScope()

        Layout {
            Column(Modifier.fillMaxWidth()) {
                Column(Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp)) {
                    // The collectAsState calls run inside this loop and are matched by position,
                    // so the plugin list should keep its order and size between recompositions.
                    plugins.forEach { plugin ->
                        val homescreen = plugin.definition.pluginHomescreen
                        val navigator = getKoin().get<Navigator>()
                        // The initial false never equals AgentStatus.INSTALLED, so each row shows
                        // as not installed until the flow emits.
                        val status by homescreen.status.collectAsState(false)
                        val actionEnabled by homescreen.actionEnabled.collectAsState(false)
                        val actionLabel by homescreen.actionLabel.collectAsState("")
                        val infos by homescreen.infos.collectAsState(emptyList())
                        val icon by homescreen.actionIcon.collectAsState(Icons.AutoMirrored.Filled.ArrowForward)
                        // Defaulting to true shows a disabled action with an empty label before
                        // the flows emit.
                        val hasQuickAction by homescreen.hasQuickAction.collectAsState(true)
                        SoftwareItem(
                            status = status == AgentStatus.INSTALLED,
                            label = homescreen.title,
                            action = if(hasQuickAction) {
                                // remember keeps one lambda instance until the scope, homescreen
                                // or navigator changes, so recomposition does not hand
                                // SoftwareItem a new action each time.
                                ActionSoftware(
                                    label = actionLabel,
                                    action = remember(
                                        key1 = coroutineScope,
                                        key2 = homescreen,
                                        key3 = navigator
                                    ) {
                                        {
                                            coroutineScope.launch {
                                                // Launching here keeps the click handler from
                                                // blocking while the action runs.
                                                homescreen.action(navigator)
                                            }
                                        }
                                    },
                                    icon = icon,
                                    enabled = actionEnabled
                                )
                            } else {
                                null
                            },
                            infos = infos
                        )
                    }
                }
            }
        }
    }
}
