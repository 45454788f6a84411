// Stand-in for the native tray library's helpers: where a window by the tray goes, and whether the
// desktop's menu bar is dark.
package com.kdroid.composetray.utils

import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import com.sun.jna.Platform
import java.awt.GraphicsEnvironment
import java.awt.Toolkit

/** Top left corner of a [width] x [height] window beside the tray: bottom right on Windows, top right elsewhere. */
fun getTrayWindowPosition(width: Int, height: Int): WindowPosition {
    val config = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration
    val bounds = config.bounds
    val insets = Toolkit.getDefaultToolkit().getScreenInsets(config)
    val x = bounds.x + bounds.width - insets.right - width
    val y = if (Platform.isWindows()) bounds.y + bounds.height - insets.bottom - height else bounds.y + insets.top
    return WindowPosition(x.dp, y.dp)
}

/** What the desktop says of its theme; false where it says nothing. */
fun isMenuBarInDarkMode(): Boolean {
    val command = when {
        Platform.isMac() -> listOf("defaults", "read", "-g", "AppleInterfaceStyle")
        Platform.isWindows() -> listOf(
            "reg", "query", "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize", "/v", "SystemUsesLightTheme"
        )
        else -> listOf("gsettings", "get", "org.gnome.desktop.interface", "color-scheme")
    }
    val answer = try {
        val process = ProcessBuilder(command).redirectErrorStream(true).start()
        process.inputStream.bufferedReader().readText().also { process.waitFor() }
    } catch (e: Exception) {
        return false
    }
    return when {
        Platform.isWindows() -> answer.contains("0x0")
        else -> answer.contains("dark", ignoreCase = true)
    }
}
