/*
 * Draws a single software entry as a Material 3 list row: the label as headline, a coloured dot
 * and an installed-or-missing word beneath it, any extra info lines, and, when an action is given,
 * a trailing IconProgressLink. That link takes its icon, label, enabled state and click handler
 * from the action object.
 */
package ch.ethz.toolbox.plugin.software

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ch.ethz.toolbox.ui.component.IconProgressLink

/**
 * Composable for rendering software information item including an associated
 * action.
 *
 * @param status True if software is installed; false otherwise.
 * @param label Label of the software object.
 * @param action Action associated with the software.
 * @param infos Additional information associated with the software.
 */
@Composable
fun SoftwareItem(
    status: Boolean,
    label: String,
    action: ActionSoftware? = null,
    infos: List<String?>? = listOf(),
) {
    // The row holds no state of its own; every part is rebuilt from the arguments on each
    // recomposition, so the caller must pass a new status or infos to change what is shown.
    ListItem(
        headlineContent = {
            Text(text = label)
        },
        supportingContent = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The 4 dp top padding separates the status line from the headline, and spacedBy
                // puts 6 dp between the dot and its word.
                Row(
                    modifier = Modifier
                        .padding(
                            top = 4.dp,
                        ),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // An 8 dp circle whose fill is chosen by the same status flag as the word
                    // beside it, so the dot and the text always agree.
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(
                                color = when (status) {
                                    true -> Color(0xFF4CAF50)
                                    false -> Color(0xFFEF5350)
                                },
                                shape = CircleShape,
                            ),
                    )
                    Text(
                        text = when (status) {
                            true -> "installed"
                            false -> "missing"
                        }
                    )
                }
                // A null list draws nothing, and null entries are skipped one by one, so
                // listOf(null, "v1.2") yields a single line reading v1.2.
                infos?.forEach { info ->
                    if (info != null) {
                        // The 11 sp font size is set on each info line and overrides the size from
                        // the surrounding text style.
                        Text(text = info, fontSize = 11.sp)
                    }
                }
            }
        },
        trailingContent = {
            if (action != null)
                IconProgressLink(
                    icon = action.icon,
                    label = action.label,
                    onClick = { action.action() },
                    enabled = action.enabled,
                )
        }
    )
}
