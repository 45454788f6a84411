/*
 * Shows the agent list screen. With no plugins it shows one message in the error colour, built
 * from the locally stored client version. Otherwise, for each plugin, it collects the plugin's
 * home-screen flows as Compose state and feeds them into a SoftwareItem row. The row's button
 * starts the plugin action on this screen's coroutine scope and passes the navigator from the root
 * Koin scope. The screen keeps no state of its own; it recomposes whenever one of the collected
 * flows emits.
 */
package ch.ethz.toolbox.plugin.agent

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.backend.http.ClientLocal
import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.plugin.Plugin
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.home.HomeScreenModel
import ch.ethz.toolbox.ui.screen.layout.DefaultTexts
import ch.ethz.toolbox.ui.screen.layout.Layout
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import kotlinx.coroutines.launch
import org.koin.compose.getKoin

class AgentScreen(
    val plugins: List<Plugin>,
    val model: HomeScreenModel,
) : Screen {

    @Composable
    override fun Content() {
        // The scope belongs to this composition, so any action still running is cancelled when
        // Content leaves the composition.
        val scope = rememberCoroutineScope()

        Layout(
            unauthenticatedComposable = { },
        ) {
            Column(Modifier.fillMaxWidth()) {

                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = 0.dp,
                            vertical = 16.dp,
                        )
                ) {

                    // With an empty list, this message is the only content, because the forEach
                    // below draws nothing.
                    if (plugins.isEmpty()) {
                        val defaultTexts = DefaultTexts()

                        // The state is null until the store emits, so pluginNotYetInOsVersion
                        // receives a null version on the first frames.
                        val state: ClientLocal? = model.clientLocalStore.clientLocal.updates.collectAsState(initial = null)
                            .value
                        val version = state?.version
                        val pluginNotYetInOs = defaultTexts.pluginNotYetInOsVersion(version)

                        val textStyle = TextStyle(fontSize = 16.sp)
                        // Picks the error colour that matches the model's current theme setting.
                        val textColor = when (model.windowSettings.isDarkTheme()) {
                            true -> errorDark
                            false -> errorLight
                        }
                        Text(
                            text = pluginNotYetInOs,
                            modifier = Modifier.padding(
                                start = 16.dp,
                                top = 0.dp,
                                end = 16.dp,
                                bottom = 8.dp,
                            ),
                            style = textStyle,
                            color = textColor,
                        )
                    }

                    plugins.forEach { plugin ->
                        val pluginHomeScreen = plugin.definition.pluginHomescreen
                        // The navigator is taken from Koin's root scope, so each plugin action
                        // receives that shared instance rather than one tied to this screen.
                        val rootNavigator: Navigator = getKoin().scopeRegistry.rootScope.get<Navigator>()

                        // Each flow starts from a placeholder value: an action that is off, an
                        // empty label, no infos and an arrow icon. This lets the row draw before
                        // the first emission.
                        val status by pluginHomeScreen.status.collectAsState(initial = false)
                        val actionEnabled: Boolean by pluginHomeScreen.actionEnabled.collectAsState(initial = false)
                        val actionTitle: String by pluginHomeScreen.actionLabel.collectAsState(initial = "")
                        val meta: List<String> by pluginHomeScreen.infos.collectAsState(initial = emptyList())
                        val actionIcon: ImageVector by pluginHomeScreen.actionIcon.collectAsState(initial = Icons.AutoMirrored.Filled.ArrowForward)

                        // Keying remember on scope, home screen and navigator keeps the same
                        // lambda across recompositions and rebuilds it only when one of those keys
                        // changes.
                        val action: () -> Unit = remember(scope, pluginHomeScreen, rootNavigator) {
                            {
                                // The action runs in a launched coroutine, so the click handler
                                // returns at once.
                                scope.launch { pluginHomeScreen.action(rootNavigator) }
                            }
                        }

                        // The initial status value never equals AgentStatus.INSTALLED, so each row
                        // shows as not installed until the status flow emits.
                        SoftwareItem(
                            installed = status == AgentStatus.INSTALLED,
                            softwareName = pluginHomeScreen.title,
                            action = ActionSoftware(
                                label = actionTitle,
                                action = action,
                                icon = actionIcon,
                                enabled = actionEnabled,
                            ),
                            meta = meta,
                        )
                    }

                }
            }
        }
    }
}
