/*
 * A private composable draws a full-width, 50 dp row with a text label on the left and an icon
 * button on the right. Each click throws an exception, catches it at once and logs it at error
 * level through SLF4J.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.component.IconProgressLink
import org.slf4j.LoggerFactory

// Developer-only row that logs a caught test exception.
@Composable
private fun ErrorGenerator(model: SettingsScreenModel) {
    // The logger is named after the model's runtime class, so these entries appear under that
    // class's logger name.
    val log = LoggerFactory.getLogger(model.javaClass)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "DEV: Sentry Test")

        IconProgressLink(
            icon = Icons.AutoMirrored.Filled.Send,
            contentDescription = "Emit Error",
            onClick = remember(log) {
                {
                    try {
                        // The exception is caught right away, so a click never lets it escape the
                        // handler.
                        throw Exception("Send Test Error Logs")
                    } catch (ex: Exception) {
                        // Passing the exception as the last argument makes SLF4J record its stack
                        // trace along with the message.
                        log.error("Successfully caught Test Error Logs", ex)
                    }
                }
            }
        )
    }
}
