/*
 * Provides a standalone icon button that performs the same always-on-top toggle as the dropdown
 * entry, without any menu state to close.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import ch.ethz.toolbox.ui.WindowSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun WindowToggleButton(coroutineScope: CoroutineScope, windowSettings: WindowSettings,
                                enableAllButtons: Boolean) {
    // The handler is remembered per coroutineScope and windowSettings pair. The toggle runs
    // asynchronously in the given scope, and enableAllButtons disables the button in the same way
    // it disables the menu entry.
    IconButton(onClick = remember(coroutineScope, windowSettings) {
        {
            coroutineScope.launch { windowSettings.toggleWindow() }
        }
    }, modifier = Modifier.pointerHoverIcon(PointerIcon.Hand), enabled = enableAllButtons,
               content = { Icon(Icons.Default.Fullscreen, null) })
}
