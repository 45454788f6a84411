package ch.ethz.toolbox.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.realm.Alert
import ch.ethz.toolbox.ui.component.LoadingScreen

@Composable
fun DividerWithText(
    text: String,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both dividers have weight 1f, so they split the leftover width equally and the label
        // stays centred.
        HorizontalDivider(
            modifier = Modifier.weight(weight = 1f),
            color = MaterialTheme.colorScheme.outlineVariant
        )

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            text = text.uppercase(),
            color = color,
            style = MaterialTheme.typography.labelMedium
        )

        Spacer(modifier = Modifier.width(10.dp))

        HorizontalDivider(
            modifier = Modifier.weight(weight = 1f),
            color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}

@Composable
fun loadingScreenWrapped(profileHeight: Dp) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(profileHeight.plus(other = 100.dp)),
        contentAlignment = Alignment.Center
    ) {
        LoadingScreen("Installing Network Profile...")
    }
}

fun buildAlertTree(alerts: List<Alert>): List<AlertNode> {
    // Create a list to hold all root alerts
    val rootAlerts = mutableListOf<AlertNode>()
    // Create a mutable map that allows multiple child alerts per parent ID
    val childAlertsMap = mutableMapOf<Long, MutableList<AlertNode>>()

    // Organize alerts into root alerts and children by parent ID
    for (alert in alerts) {
        val alertNode = AlertNode(alert)
        // A parentId of 0 or null makes the alert a root. Alerts whose parentId matches no alert
        // id are never reached from a root and are left out of the result.
        if (alert.parentId == 0L || alert.parentId == null) {
            rootAlerts.add(alertNode)
        } else {
            // Safely add children to the map
            childAlertsMap.getOrPut(alert.parentId) { mutableListOf() }.add(alertNode)
        }
    }

    // Recursively build the tree, starting from each root
    for (rootAlert in rootAlerts) {
        // Linking happens only after the full pass, so a child listed before its parent is still
        // attached.
        buildTreeRecursively(rootAlert, childAlertsMap)
    }

    return rootAlerts
}

// Helper function to recursively build the tree
fun buildTreeRecursively(
    parentNode: AlertNode,
    childMap: Map<Long, List<AlertNode>>
) {
    // Children keep their input order. A node with no children gets an empty list, never null.
    val children = childMap[parentNode.alert.id] ?: emptyList()
    parentNode.children = children
    // Recursively add children to each child
    for (child in children) {
        buildTreeRecursively(child, childMap)
    }
}
