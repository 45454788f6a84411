/*
 * Renders one home-screen section for remote-access plugins: a heading, then either an error line
 * when the list is empty or one list row per plugin that is enabled and whose homescreen action
 * flow reports true. Each row collects its plugin's homescreen flows into Compose state and
 * redraws when any of them emits. A row shows the title with an optional badge, info lines, a
 * status card, an optional quick-action button and a settings button. Clicks launch coroutines in
 * a scope tied to this composable, which call openRemoteAccessSettings or toggleRemoteAccessAction
 * with the row's homescreen object and a navigator taken from Koin.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.QuestionMark
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.ethz.toolbox.device.AgentStatus
import ch.ethz.toolbox.plugin.Plugin
import ch.ethz.toolbox.ui.component.IconProgressButton
import ch.ethz.toolbox.ui.component.PluginSettingsButton
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.screen.layout.DefaultTexts
import ch.ethz.toolbox.ui.screen.layout.PLUGIN_ITEM_TRAILING_CONTENT_WIDTH
import ch.ethz.toolbox.ui.theme.errorDark
import ch.ethz.toolbox.ui.theme.errorLight
import ch.ethz.toolbox.ui.theme.primaryDark
import ch.ethz.toolbox.ui.theme.primaryLight

import kotlinx.coroutines.launch

import org.koin.compose.getKoin

/**
 * The label is shown as the heading, plugins gives the rows in list order, and modelHome supplies
 * the theme setting and the client store used for the empty-list message.
 */
@Composable
fun RemoteAccessPluginSection(
    label: String,
    plugins: List<Plugin>,
    modelHome: HomeScreenModel
) {
    // Coroutines started from click handlers run in this scope, so Compose cancels any that are
    // still running when the section leaves composition.
    val scope = rememberCoroutineScope()
    // Only the empty-list message below reads these texts.
    val texts = DefaultTexts()
    
    Column(
        modifier = Modifier.padding(top = 20.dp, bottom = 20.dp)
    ) {
        // Section heading
        Text(
            text = label,
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 8.dp
            ),
            style = TextStyle(fontSize = 20.sp)
        )

        // Error message if necessary
        if (plugins.isEmpty()) {
            // This flow is collected only while the list is empty; until it emits, the initial
            // null makes the version null, and pluginNotYetInOsVersion receives that null.
            val osVersion = modelHome.clientLocalStore.clientLocal.updates.collectAsState(null).value?.version
            Text(
                text = texts.pluginNotYetInOsVersion(osVersion),
                modifier = Modifier.padding(
                    start = 16.dp,
                    end = 16.dp,
                    bottom = 8.dp
                ),
                color = if (modelHome.windowSettings.isDarkTheme()) errorDark else errorLight,
                style = TextStyle(fontSize = 16.sp)
            )
        }

        // Plugins
        plugins.forEach { plugin ->
            val apkInstalled = plugin.definition.pluginHomescreen.actionEnabled.collectAsState(false).value
            // The flow is collected before this check so that a row hidden while the flow is false
            // appears as soon as it emits true; return@forEach skips only this plugin, not the
            // rest of the list.
            if(!plugin.metadata.enabled || !apkInstalled) {
                return@forEach
            }
            // Until each flow below emits, the row uses its initial value: an empty label, no
            // icon, no quick action, no progress and no badge.
            val pluginHome = plugin.definition.pluginHomescreen
            val label by pluginHome.actionLabel.collectAsState("")
            val icon by pluginHome.actionIcon.collectAsState(null)
            val hasQuickAction by pluginHome.hasQuickAction.collectAsState(false)
            val actionInProgress by pluginHome.actionInProgress.collectAsState(false)
            val titleBadge by pluginHome.titleBadge.collectAsState(null)
            // True while this row's quick action runs, so the button spins until it returns.
            val isActing = remember { mutableStateOf(false) }
            // Lines in this list may be null; supportingContent skips those entries.
            val info by pluginHome.infos.collectAsState(listOf())
            // The initial UNINSTALLED value draws no badge unless the plugin names that status, so
            // usually no badge shows until the flow emits.
            val status by pluginHome.status.collectAsState(AgentStatus.UNINSTALLED)
            // This text is used only in the title's accessibility description, so every status
            // other than INSTALLED, including UNSPECIFIED, is announced as unknown.
            val statusText = if (status == AgentStatus.INSTALLED) {
                "status is active"
            } else {
                "status is unknown"
            }

            // The navigator is looked up from Koin for each row on every recomposition and passed
            // into both click handlers.
            val navigator: Navigator = getKoin().get()

            // All rows use the same trailing width, so their badges and buttons line up in a
            // column.
            val width = PLUGIN_ITEM_TRAILING_CONTENT_WIDTH

            // focusable makes the whole row a focus stop, while the title text itself is the
            // element that handles clicks.
            ListItem(
                headlineContent = {
                    // The title opens the plugin's own screen (its settings action, or the main
                    // action when it has none); a badge such as the environment follows it.
                    Text(
                        text = pluginHome.title + (titleBadge?.let { " ($it)" } ?: ""),
                        modifier =
                            Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .clickable { scope.launch { openRemoteAccessSettings(pluginHome, navigator) } }
                                .semantics { contentDescription = pluginHome.title + ", " + statusText }
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusable(),
                supportingContent = {
                    info.forEach { content ->
                        if (content != null) {
                            // Each non-null info entry becomes its own small line, in list order.
                            Text(
                                text = content,
                                fontSize = 11.sp
                            )
                        }
                    }
                },
                trailingContent = {
                    if (!plugin.metadata.enabled) {
                        // Right column - display nothing
                    } else {
                        // Right column - display information and action
                        Row(
                            modifier = Modifier
                                .width(width),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The badge is chosen by status, and an entry in statusLabelOverrides
                            // replaces the default text. For example, an override mapping
                            // INSTALLED to "connected" shows a check with "connected" instead of
                            // "active", while a status such as UNINSTALLED with no override shows
                            // no card at all.
                            when (status) {
                                // UNSPECIFIED always gets a card with a question mark, falling
                                // back to "unknown" when no override exists.
                                AgentStatus.UNSPECIFIED -> {
                                        // Padding above the card lowers it to line up with the
                                        // buttons; the other two badge cards use the same offset.
                                        Card(
                                            modifier = Modifier.padding(top = 12.dp),
                                            shape = RoundedCornerShape(8.dp),

                                            ) {
                                            Row(
                                                modifier = Modifier.padding(
                                                    top = 6.dp,
                                                    end = 10.dp,
                                                    start = 6.dp,
                                                    bottom = 6.dp
                                                ),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // Only the height is set here, two dp under the chip
                                                // icon size, whereas the INSTALLED badge sets the
                                                // full size in both directions.
                                                Icon(
                                                    imageVector = Icons.Default.QuestionMark,
                                                    contentDescription = "",
                                                    modifier = Modifier.height(AssistChipDefaults.IconSize - 2.dp),
                                                    tint = if (modelHome.windowSettings.isDarkTheme()) primaryDark else primaryLight
                                                )
                                                // This four dp gap between icon and text is the same
                                                // in both icon badges.
                                                Spacer(modifier = Modifier.width(4.dp))
                                                Text(
                                                    text = pluginHome.statusLabelOverrides[status] ?: "unknown"
                                                )
                                            }
                                        }
                                    }

                                    // INSTALLED always gets a card with a check mark, falling back
                                    // to "active" when no override exists.
                                    AgentStatus.INSTALLED -> {
                                        Card(
                                            modifier = Modifier.padding(top = 12.dp),
                                            shape = RoundedCornerShape(8.dp),

                                            ) {
                                            Row(
                                                modifier = Modifier.padding(
                                                    top = 5.dp,
                                                    end = 10.dp,
                                                    start = 6.dp,
                                                    bottom = 5.dp
                                                ),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // The tint follows the dark-theme flag read from
                                                // window settings, like the question-mark icon.
                                                Icon(
                                                    imageVector = Icons.Default.Check,
                                                    contentDescription = "",
                                                    modifier = Modifier.size(AssistChipDefaults.IconSize),
                                                    tint = if (modelHome.windowSettings.isDarkTheme()) primaryDark else primaryLight
                                                )
                                                // The same four dp gap as the question-mark badge
                                                // keeps both badges the same shape.
                                                Spacer(modifier = Modifier.width(4.dp))
                                                // The text is shifted up two dp, which moves only
                                                // where it is drawn, not its layout space.
                                                Text(
                                                    text = pluginHome.statusLabelOverrides[status] ?: "active",
                                                    modifier = Modifier.offset(y = (-2).dp),
                                                )
                                            }
                                        }
                                    }

                                else -> {
                                    // Other states get a badge only when the plugin names them
                                    pluginHome.statusLabelOverrides[status]?.let { statusLabel ->
                                        Card(
                                            modifier = Modifier.padding(top = 12.dp),
                                            shape = RoundedCornerShape(8.dp),
                                        ) {
                                            // Badges for other states show text only, with no
                                            // icon, and their padding sits on the text rather than
                                            // on an inner row.
                                            Text(
                                                text = statusLabel,
                                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
                                            )
                                        }
                                    }
                                }
                            }

                            // Because the row uses SpaceBetween, this fixed gap only matters when
                            // the row is too narrow to leave any space between its children.
                            Spacer(
                                modifier = Modifier
                                    .width(4.dp)
                            )

                            // The quick-action button is left out while hasQuickAction is false,
                            // and it is also absent before that flow first emits, since its
                            // initial value is false.
                            if (hasQuickAction) {
                                // The spinner shows while either the plugin's actionInProgress
                                // flow or this row's local flag is true. The spoken label joins
                                // the action label and the title; for example "Start" and "Tunnel"
                                // give "Start Tunnel".
                                IconProgressButton(
                                    icon = icon,
                                    label = label,
                                    onClick = {
                                        scope.launch {
                                            // The same mutable state object that drives the
                                            // spinner is passed in, so the call can change what
                                            // the button shows.
                                            toggleRemoteAccessAction(isActing, pluginHome, navigator)
                                        }
                                    },
                                    spinning = actionInProgress || isActing.value,
                                    announceLabel = "$label ${pluginHome.title}"
                                )
                            }

                            // This button runs the same call as clicking the title, so both open
                            // the same destination for the plugin.
                            PluginSettingsButton(
                                onClick = { scope.launch { openRemoteAccessSettings(pluginHome, navigator) } },
                                tooltip = "Open ${pluginHome.title}"
                            )

                        }
                    }
                }
            )
        }
    }

    // The divider sits outside the padded Column, so it follows the section's bottom padding and
    // is drawn even when every row is skipped.
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 16.dp)
    )
}
