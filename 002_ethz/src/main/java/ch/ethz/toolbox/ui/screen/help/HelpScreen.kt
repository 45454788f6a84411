/*
 * Builds the help page as a Voyager screen: a titled Layout holding a padded column of an FAQ
 * link, a feedback section and an error-log sender, separated by dividers. The screen model comes
 * from getViewModel, and the clipboard comes from the composition local. FaqLink and Feedback both
 * receive the model, the clipboard and the browse-support flag, while SendErrorLogs receives only
 * the model.
 */
package ch.ethz.toolbox.ui.screen.help

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ch.ethz.toolbox.ui.getViewModel
import ch.ethz.toolbox.ui.screen.layout.Layout

/**
 * Keeps no fields of its own, so all data comes from HelpScreenModel.
 */
class HelpScreen : Screen {

    /**
     * Voyager calls this to render the screen.
     */
    @Composable
    override fun Content() {
        // Screen model
        val screenModel = getViewModel<HelpScreenModel>()
        // Read on every recomposition without remember, then passed to both FaqLink and Feedback
        // so they share one value per composition.
        val supportsBrowse = screenModel.deviceDesktop.isBrowseSupported()
        // Clipboard
        val clipboardManager = LocalClipboard.current

        // Layout
        Layout(
            // Title
            title = { Text("Help") },
        ) {
            // Main content
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Content
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp)
                ) {
                    // Faq
                    FaqLink(model = screenModel, clipboard = clipboardManager, browseSupported = supportsBrowse)

                    // Divider
                    HorizontalDivider(
                        modifier = Modifier.padding(top = 5.dp, bottom = 5.dp)
                    )

                    // Feedback
                    Feedback(model = screenModel, clipboard = clipboardManager, browseSupported = supportsBrowse)

                    // Divider
                    HorizontalDivider(
                        modifier = Modifier.padding(top = 5.dp, bottom = 5.dp)
                    )

                    // Send error logs
                    SendErrorLogs(
                        model = screenModel
                    )
                }
            }
        }
    }
}
