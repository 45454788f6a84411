/*
 * Shows the shared top navigation bar with the title "Messages".
 */
package ch.ethz.toolbox.messaging

import androidx.compose.runtime.Composable
import ch.ethz.toolbox.ui.component.TopNavigation

@Composable
fun MessagingTopNavigation() {
    TopNavigation(
        titleText = "Messages"
    )
}
