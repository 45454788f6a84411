/*
 * Draws a tree of alerts as a column of rows. Each node's alert message appears on an indented
 * row, and the node's `navigateToScreen` string can add a button that opens a matching screen
 * through the `Navigator` resolved from Koin. After a node's own row is drawn, the function calls
 * itself for each child with the level one higher, so the whole tree renders depth-first.
 */
package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowRight
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.koin.compose.getKoin
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.plugin.software.nessus.v1.NessusAgentInstallationScreen
import ch.ethz.toolbox.plugin.software.sam.v1.SAMAgentInstallationScreen
import ch.ethz.toolbox.realm.NetworkProfile
import ch.ethz.toolbox.ui.component.TooltipIconButton
import ch.ethz.toolbox.ui.navigator.Navigator
import ch.ethz.toolbox.ui.theme.onSurfaceDark
import ch.ethz.toolbox.ui.theme.onSurfaceLight

// Draws one alert node as a row, with its message and an optional navigation button,
// followed by its child nodes, indented by level.
@Composable
fun DisplayAlertNode(
    model: ProfileScreenModel,
    alertNode: AlertNode,
    networkProfile: NetworkProfile,
    indentLevel: Int = 0
) {
    // Resolved each time this composable runs, and used only inside the button's click handler.
    val navigator = getKoin().get<Navigator>()
    // Only these two exact strings map to a screen. Any other value gives null, so no button is
    // shown for that alert.
    val goToScreen: Screen? = when (alertNode.alert.navigateToScreen) {
        "NessusAgentInstallationScreen" -> NessusAgentInstallationScreen()
        "SAMAgentInstallationScreen" -> SAMAgentInstallationScreen()
        else -> null
    }
    // Get the screen name for the button text
    val goToText: String? = when (alertNode.alert.navigateToScreen) {
        "NessusAgentInstallationScreen" -> "Nessus Agent"
        "SAMAgentInstallationScreen" -> "SAM Agent"
        else -> null
    }
    
    // Padding is 14 dp per level, so level 2 is indented 28 dp and top-level rows are flush.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = if (indentLevel == 0) 0.dp else (indentLevel * 14).dp) ,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Show child indicator for nested alerts
        if (indentLevel > 0) {
            // The arrow marks nested alerts only, so top-level rows have no leading icon.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowRight,
                contentDescription = "Child Alert",
            )
        }

        // The message has weight 1f and fills the leftover width, which pushes the button to the
        // row's end.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Alert message
            Text(
                text = alertNode.alert.message,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f)
            )

            if (goToScreen != null) {
                Spacer(Modifier.width(4.dp))
                
                // `goToText` is matched on the same keys as `goToScreen`, so it is set whenever
                // this button exists. In dark theme the icon is cyan on `onSurfaceLight`,
                // otherwise blue on `onSurfaceDark`.
                TooltipIconButton(
                    icon = Icons.AutoMirrored.Outlined.ArrowForward,
                    text = "Go to $goToText",
                    onClick = { navigator.navigateTo(goToScreen) },
                    size = 18.dp,
                    iconTint = if (model.windowSettings.isDarkTheme()) Color.Cyan else Color.Blue,
                    backgroundColor = if (model.windowSettings.isDarkTheme()) onSurfaceLight else onSurfaceDark,
                )
            }
        }
    }

    // Children come after the parent's row, one level deeper, and recursion stops at nodes with no
    // children.
    alertNode.children.forEach { childNode ->
        DisplayAlertNode(
            model = model,
            alertNode = childNode,
            networkProfile = networkProfile,
            indentLevel = indentLevel + 1
        )
    }
}
