package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.event.UserInstalledSoftware1of3
import ch.ethz.toolbox.event.UserInstalledSoftware2of3
import ch.ethz.toolbox.event.UserInstalledSoftware3of3
import ch.ethz.toolbox.plugin.Plugin
import ch.ethz.toolbox.plugin.software.AgentScreen
import ch.ethz.toolbox.ui.component.SettingsButton
import ch.ethz.toolbox.ui.navigator.Navigator
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

@Composable
fun SoftwarePluginSection(
    label: String,
    pluginsAgents: List<Plugin>,
    pluginsNetShare: List<Plugin>,
    model: HomeScreenModel
) {
    val navigator = getKoin().get<Navigator>()
    val hasManagedOptions = remember { mutableStateOf(false) }
    // This scope is tied to the section's composition, so coroutines launched from it end when the
    // section is removed.
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier.padding(bottom = 8.dp)
    ) {


        // The agents header, card, Manage button and divider appear only when there is at least
        // one agent plugin. An empty list renders nothing here.
        if (pluginsAgents.isNotEmpty()) {
            ListItem(
                headlineContent = {
                    Text(
                        text = "Software Agents",
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .clickable { navigator.navigateTo(AgentScreen(pluginsAgents, model)) }
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        style = MaterialTheme.typography.titleMedium
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                supportingContent = {
                    AgentCard(pluginsAgents, model)
                },
                trailingContent = {
                    AgentButton(navigator, pluginsAgents, model)
                }
            )

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
            )
        }

        // Each net-share plugin gets its own row, and its card receives only that plugin, so each
        // row shows that plugin's own connected state.
        pluginsNetShare.forEach { plugin ->

            ListItem(
                headlineContent = {
                    Text(
                        text = plugin.definition.pluginHomescreen.title,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .clickable {
                                // The action runs in the section's composition scope, so it is
                                // cancelled if the section leaves composition before it finishes.
                                coroutineScope.launch {
                                    runPluginActionFromSection(plugin, navigator)
                                }
                            }
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        style = MaterialTheme.typography.titleMedium
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                supportingContent = {
                    NetShareCard(listOf(plugin), model)
                },
                trailingContent = {
                    NetShareButton(navigator, plugin)
                }
            )

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
            )

        }
    }
}


@Composable
fun NetShareCard(
    plugins: List<Plugin>,
    model: HomeScreenModel
) {
    // Check if no agent is installed
    val noInstalls = plugins.all { plugin ->
        val agentStatus by plugin.definition.pluginHomescreen.status.collectAsState(initial = false)
        // Until the flow emits, the initial value false never equals INSTALLED, so the plugin
        // counts as not installed.
        agentStatus != AgentStatus.INSTALLED
    }

    if (noInstalls) {
        // This overrides the default "none" label used for agents.
        noneInstalled(model, "not connected")
    } else {
        // Show a "connected" indicator for each installed plugin
        plugins.forEachIndexed { _, plugin ->
            val agentStatus by plugin.definition.pluginHomescreen.status.collectAsState(initial = false)
            // Rows appear only for installed plugins. An uninstalled plugin adds nothing, so there
            // are no empty gaps.
            if (agentStatus == AgentStatus.INSTALLED) {
                Row(
                    modifier = Modifier.padding(start = 6.dp, top = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(Color(0xFF4CAF50), CircleShape) // Green circle
                    )
                    Spacer(modifier = Modifier.width(6.dp)) // Space between the status dot and text
                    Text("connected")
                }
            }
        }
    }
}

/**
 * [NetShareButton] is a composable function that displays a "Manage" button for a
 * network share plugin.
 *
 * @param navigator The [Navigator] passed on to the plugin action.
 * @param plugin The [Plugin] whose settings action, else its action, is launched when the button is
 *   clicked.
 */
@Composable
private fun NetShareButton(navigator: Navigator,
                      plugin: Plugin)
{
    // This button keeps its own scope, so its action is cancelled when the button leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()

    // The 14.dp horizontal offset moves the Manage button right, toward the trailing edge of the
    // list item.
    Row(modifier = Modifier.offset(14.dp), verticalAlignment = Alignment.CenterVertically) {
        SettingsButton({ coroutineScope.launch { openRemoteAccessSettings(plugin.definition.pluginHomescreen, navigator) } }, announceLabel = "Manage")
    }
}

/**
 * [AgentCard] is a composable function that displays the status of the given software agent plugins.
 *
 * @param plugins The list of [Plugin] objects whose status is shown.
 * @param model The [HomeScreenModel] whose event bus is used for emitting events.
 *
 * If no agents are installed, [noneInstalled] is shown. Otherwise the installed agents are listed,
 * and whenever the status of an agent changes the events [UserInstalledSoftware1of3],
 * [UserInstalledSoftware2of3] and [UserInstalledSoftware3of3] are emitted.
 */
@Composable
fun AgentCard(
    plugins: List<Plugin>,
    model: HomeScreenModel
) {
    // Every plugin's status is collected up front, so statusList[i] matches plugins[i]. Before a
    // flow emits, its status reads as UNSPECIFIED, which counts as not installed.
    val statusList = plugins.map { plugin ->
        plugin.definition.pluginHomescreen.status.collectAsState(initial = AgentStatus.UNSPECIFIED).value
    }

    val noInstalls = statusList.none { s -> s == AgentStatus.INSTALLED }
    if (noInstalls) {
        noneInstalled(model)
    } else {
        // Installed agents sit side by side in one row rather than stacking vertically.
        Row(verticalAlignment = Alignment.Top) {
            plugins.forEachIndexed { index, agent ->
                val s = statusList[index]
                // Keyed on this agent's status, so the effect runs when the row first enters
                // composition and again on every status change, emitting all three events in order
                // each time. With N agents this happens N times on entry. It runs only while at
                // least one agent is installed, because it sits in this branch.
                LaunchedEffect(key1 = s) {
                    model.eventBus.emit(UserInstalledSoftware1of3)
                    model.eventBus.emit(UserInstalledSoftware2of3)
                    model.eventBus.emit(UserInstalledSoftware3of3)
                }

                if (s == AgentStatus.INSTALLED) {
                    Row(
                        modifier = Modifier.padding(start = 6.dp, top = 4.dp, end = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .background(Color(0xFF4CAF50), CircleShape)
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // Each installed agent is labelled with its plugin title, unlike the
                        // net-share card, which shows "connected".
                        Text(agent.definition.pluginHomescreen.title)
                    }
                }
            }
        }
    }
}



/**
 * [AgentButton] is a composable function that displays a button allowing the user
 * to manage software agents.
 *
 * @param navigator The [Navigator] used for navigating to the [AgentScreen].
 * @param plugins The list of [Plugin] objects to be displayed on the [AgentScreen].
 * @param homeScreenModel The [HomeScreenModel] passed on to the [AgentScreen].
 */
@Composable
private fun AgentButton(navigator: Navigator, plugins: List<Plugin>,  homeScreenModel: HomeScreenModel) {
    Row(modifier = Modifier.offset(14.dp), verticalAlignment = Alignment.CenterVertically) {
        SettingsButton({ navigator.navigateTo(AgentScreen(plugins, homeScreenModel)) }, announceLabel = "Manage")
    }
}


/**
 * [noneInstalled] is a composable function that displays a visual indicator and a label
 * indicating that no software agents are installed.
 *
 * @param model The [HomeScreenModel] of the home screen.
 * @param label The text to be shown (defaults to "none").
 *
 * This function displays a simple UI element that shows a white circle and the given text label.
 */
@Composable
fun  noneInstalled(model: HomeScreenModel, label: String = "none") {
    Row(
        modifier = Modifier.padding(start = 6.dp, top = 12.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(8.dp)
                .background(Color.White, CircleShape)
        )
        Spacer(modifier = Modifier.width(6.dp)) // Space between the circle and the text
        Text(label)
    }
}
