/*
 * Fills the screen with a centered spinner and a caption, shown while content loads. Both take
 * their color from WindowSettings, which is fetched through Koin, and switch with its dark-theme
 * flag.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ch.ethz.toolbox.ui.WindowSettings
import ch.ethz.toolbox.ui.theme.onPrimaryDark
import ch.ethz.toolbox.ui.theme.onPrimaryLight
import org.koin.compose.getKoin

@Composable
fun LoadingScreen(text: String = "Loading...") {
    // Looked up again on each recomposition. If Koin has no WindowSettings definition, get()
    // throws.
    val windowSettings: WindowSettings = getKoin().get()

    Box(
        modifier = Modifier.Companion
            .fillMaxSize(),
        contentAlignment = Alignment.Companion.Center
    ) {
        // The Box centers this column as one block. The column stacks the spinner above the text
        // and centers each horizontally.
        Column(
            modifier = Modifier.Companion,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Companion.CenterHorizontally
        ) {
            // Dark theme picks onPrimaryLight and light theme picks onPrimaryDark. The caption
            // repeats the same choice, so the spinner and the text always match.
            CircularProgressIndicator(
                modifier = Modifier.Companion.size(30.dp),
                color = if(windowSettings.isDarkTheme()) onPrimaryLight else onPrimaryDark,
                strokeWidth = 3.dp
            )

            Text(
                text = text,
                modifier = Modifier.Companion.padding(8.dp),
                color = if(windowSettings.isDarkTheme()) onPrimaryLight else onPrimaryDark,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
