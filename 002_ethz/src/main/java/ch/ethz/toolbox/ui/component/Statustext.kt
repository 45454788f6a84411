package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import ch.ethz.toolbox.ErrorHandler

import org.koin.compose.getKoin

@Composable
fun StatusText(text: String) {
    // Looked up from Koin on every composition, not remembered.
    val errorHandler: ErrorHandler = getKoin().get()
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        style = MaterialTheme.typography.bodyMedium.copy(
           color = DarkGreen,
            fontWeight = FontWeight.Bold
        )
    )
    // Runs in the composable body, so each recomposition announces the text again.
    errorHandler.announceStatus(text)

}

@Composable
fun ErrorText(text: String) {
    val errorHandler: ErrorHandler = getKoin().get()
    // Styled the same as StatusText; only the announceError call differs.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        style = MaterialTheme.typography.bodyMedium.copy(
           color = DarkGreen,
            fontWeight = FontWeight.Bold
        )
    )
    errorHandler.announceError(text)
}
