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
import ch.ethz.toolbox.ui.component.IconProgressButton
import org.slf4j.LoggerFactory

// This file holds part of the settings screen's top-level functions: the
// ErrorGenerator composable, which shows a row with a debug label and a button
// that emits a test error to the logs.
@Composable
private fun ErrorGenerator(model: SettingsScreenModel) {
    // The logger takes the model's runtime class name, so test entries appear under it.
    val log = LoggerFactory.getLogger(model.javaClass)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "DEV: Sentry Test")
        // Keyed on log, so recompositions reuse this lambda until a different logger instance
        // appears.
        val onClick: () -> Unit = remember(log) {
            {
                try {
                    // Throwing and catching gives the exception a real stack trace, so the logged
                    // entry resembles a genuine failure.
                    throw Exception("Send Test Error Logs")
                } catch (e: Exception) {
                    log.error("Successfully caught Test Error Logs", e)
                }
            }
        }
        IconProgressButton(imageVector = Icons.AutoMirrored.Filled.Send, text = "Emit Error", onClick = onClick)
    }
}
