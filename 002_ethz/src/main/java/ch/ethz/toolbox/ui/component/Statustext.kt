/*
 * Provides full-width bold text composables for status and error messages. Each one also passes
 * its text to the ErrorHandler resolved from Koin: status text goes to announceStatus and error
 * text to announceError.
 */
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

@Composable
fun StatusText(text: String) {
    // Looked up from the Koin container on every composition; Koin throws if no ErrorHandler
    // definition is registered.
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
    // Announced once per distinct text, not on every recomposition.
    LaunchedEffect(text) { errorHandler.announceStatus(text) }

}

@Composable
fun ErrorText(text: String) {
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
    // Keyed on text, so the error is announced when it first appears and again only when the text
    // changes.
    LaunchedEffect(text) { errorHandler.announceError(text) }
}
