package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ErrorHandler
import org.koin.compose.getKoin

/**
 * Status text which is displayed to the user
 *
 * @param text
 */
@Composable
fun StatusText(text: String) {

    // The handler is looked up in Koin on every composition of this text.
    val errorHandler = getKoin().get<ErrorHandler>()

    Text(
        text = text, style = MaterialTheme
            .typography.bodyMedium.copy(
                color = darkGreen, fontWeight = FontWeight.Bold
            ), modifier = Modifier.fillMaxWidth().padding(
            vertical = 16.dp
        )
    )

    // This runs once per distinct text, so the status is announced only when the text changes.
    LaunchedEffect(text) {
        errorHandler.announceStatus(text)
    }
}

/**
 * Error text which is displayed to the user
 *
 * @param text
 */
@Composable
fun ErrorText(text: String) {

    val errorHandler = getKoin().get<ErrorHandler>()

    Text(
        text = text,
        style = MaterialTheme.typography.bodyMedium.copy(
            color = darkGreen,
            fontWeight = FontWeight.Bold
        ),
        modifier = Modifier.fillMaxWidth().padding(
            vertical = 16.dp
        )
    )

    // This runs once per distinct text, so the same error is announced only once.
    LaunchedEffect(text) {
        errorHandler.announceError(text)
    }
}
