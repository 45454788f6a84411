/*
 * Settings row that clears the app cache via the screen model inside a composition-scoped
 * coroutine. A remembered loading flag is raised around the model call and drives the button's
 * progress indicator, and the call's string result is kept in remembered state.
 */
package ch.ethz.toolbox.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.ethz.toolbox.ui.component.IconProgressButton
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope

// The "Clear App Cache" row: a caption, a short note and a button that clears the cache
// in a coroutine and shows progress while it runs.
@Composable
fun ClearCache(model: SettingsScreenModel) {
    // Remembered Compose state, so it survives recomposition, and each write recomposes the button
    // with the new loading flag.
    var cacheLoading by remember { mutableStateOf(false) }
    // Kept as a MutableState object rather than a delegate, so it is written through its value
    // property.
    val clearCacheResult = remember { mutableStateOf("") }
    // Coroutines launched here are cancelled when this row leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // SpaceBetween puts the caption block at the start and the button at the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("Clear App Cache")
            Text("Toolbox will restart", modifier = Modifier.padding(top = 4.dp), style = TextStyle(fontSize = 12.sp))
        }

        IconProgressButton(
            icon = Icons.Outlined.Delete,
            contentDescription = "Clear Cache",
            onClick = {
                coroutineScope.launch {
                    // The flag is raised before the model call and lowered only after it returns,
                    // so the indicator covers the whole clear.
                    cacheLoading = true
                    clearCacheResult.value = model.clearCache()
                    cacheLoading = false
                }
            },
            isLoading = cacheLoading
        )
    }
}
