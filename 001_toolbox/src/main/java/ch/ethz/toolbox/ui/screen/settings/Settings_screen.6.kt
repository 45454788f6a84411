/*
 * Shows a settings row whose button clears the app cache through SettingsScreenModel. A tap
 * launches a coroutine that raises a loading flag, stores the string returned by
 * model.clearCache() and then lowers the flag, and IconProgressLink reads that flag to show
 * progress.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.ethz.toolbox.ui.component.IconProgressLink
import kotlinx.coroutines.launch

// Row with the cache-clearing caption and a button that shows progress while the cache is cleared.
@Composable
private fun ClearCache(model: SettingsScreenModel) {
    // Drives the progress state passed last to IconProgressLink; remember keeps it across
    // recompositions but not after ClearCache leaves composition.
    var cacheLoading by remember { mutableStateOf(false) }
    // Keeps the string that model.clearCache() returns.
    val resultClearCache = remember { mutableStateOf("") }
    // Launched work is cancelled when ClearCache leaves composition, so a clear in flight then
    // stops.
    val coroutineScope = rememberCoroutineScope()
    Row(
            modifier = Modifier.fillMaxWidth().height(50.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text("Clear App Cache")
            Text(
                    "Toolbox will restart",
                    modifier = Modifier.padding(top = 4.dp),
                    style = TextStyle(fontSize = 12.sp)
            )
        }
        IconProgressLink(
                Icons.Outlined.Delete,
                "Clear Cache",
                {
                    // The flag is set before clearCache is called, so the button shows progress
                    // for the whole call.
                    coroutineScope.launch {
                        cacheLoading = true
                        resultClearCache.value = model.clearCache()
                        // Reached only when clearCache returns normally; if it throws or the scope
                        // is cancelled, cacheLoading stays true.
                        cacheLoading = false
                    }
                },
                cacheLoading
        )
    }
}
