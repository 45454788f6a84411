/*
 * Draws a top-bar icon button that toggles whether the window stays on top. Invoking an instance
 * emits an IconButton with a hand hover cursor. Its click launches updateWindowSettings on the
 * given scope, which calls WindowSettings.toggleAlwaysOnTopAndMoveable. The icon inside follows
 * windowSettings.alwaysOnTop and changes whenever that value changes, and the button is disabled
 * when enableAllButtons is false.
 */
package ch.ethz.toolbox.ui.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import ch.ethz.toolbox.ui.WindowSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TopNavigationIconButton(
    private val coroutineScope: CoroutineScope,
    private val windowSettings: WindowSettings,
    private val enableAllButtons: Boolean
) {

    @Composable
    operator fun invoke() {
        // The click lambda is remembered against coroutineScope and windowSettings, so
        // recompositions reuse it. It launches a coroutine because the toggle suspends and onClick
        // cannot.
        IconButton(
            onClick = remember(coroutineScope, windowSettings) {
                {
                    coroutineScope.launch {
                        updateWindowSettings(
                            windowSettings = windowSettings
                        )
                    }
                }
            },
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
            enabled = enableAllButtons,
            content = {
                NavigationIcon()
            }
        )
    }

    /**
     * A closed lock while the window stays on top, an open one while it may hide.
     */
    @Composable
    private fun NavigationIcon() {
        // collectAsState starts from the flow's current value, so the first frame already shows
        // the matching lock.
        if (windowSettings.alwaysOnTop.collectAsState().value) {
            Icon(Icons.Filled.Lock, "Always on top")
        } else {
            Icon(Icons.Filled.LockOpen, "Not always on top")
        }
    }
}

/**
 * Flips always-on-top, stores it and rebuilds the window.
 */
private suspend fun updateWindowSettings(windowSettings: WindowSettings) {
    windowSettings.toggleAlwaysOnTopAndMoveable()
}
