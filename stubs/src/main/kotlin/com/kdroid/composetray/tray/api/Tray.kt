// Stand-in for the native tray library (ComposeNativeTray), which no registry here serves:
// a system tray icon with tooltip, menu and primary action, handed on to Compose's own Tray.
package com.kdroid.composetray.tray.api

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Tray as ComposeTray
import com.kdroid.composetray.menu.api.TrayMenuBuilder
import kotlinx.coroutines.delay

private const val ICON_SIZE = 32

private fun renderIcon(icon: @Composable () -> Unit): BitmapPainter {
    val scene = ImageComposeScene(ICON_SIZE, ICON_SIZE, content = icon)
    try {
        return BitmapPainter(scene.render().toComposeImageBitmap())
    } finally {
        scene.close()
    }
}

@Composable
fun ApplicationScope.Tray(
    icon: @Composable () -> Unit,
    tooltip: String,
    primaryAction: (() -> Unit)? = null,
    menu: (TrayMenuBuilder.() -> Unit)? = null,
) {
    var disposed by remember { mutableStateOf(false) }
    // The menu is built in this composition, so the states it reads rebuild it when they change.
    val builder = TrayMenuBuilder { disposed = true }
    menu?.invoke(builder)
    if (disposed) return

    // The icon content is drawn off screen; it is drawn again every second to follow its state.
    var painter by remember { mutableStateOf(renderIcon(icon)) }
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            painter = renderIcon(icon)
        }
    }

    ComposeTray(
        icon = painter,
        tooltip = tooltip,
        onAction = { primaryAction?.invoke() },
        menu = {
            builder.entries.forEach { entry ->
                when (entry) {
                    is TrayMenuBuilder.Entry.Item -> Item(entry.label, enabled = entry.isEnabled, onClick = entry.onClick)
                    TrayMenuBuilder.Entry.Divider -> Separator()
                }
            }
        },
    )
}
