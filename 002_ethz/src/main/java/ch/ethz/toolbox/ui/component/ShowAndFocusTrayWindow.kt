/*
 * Brings the tray window to the front, using the macOS-specific call on macOS and the generic one
 * elsewhere; any failure is logged, not thrown.
 */
package ch.ethz.toolbox.ui.component

import ch.ethz.toolbox.backend.http.OS
import ch.ethz.toolbox.device.OperatingSystem
import ch.ethz.toolbox.ui.WindowSettings
import org.slf4j.Logger

suspend fun showAndFocusTrayWindow(windowSettings: WindowSettings, log: Logger) {
    try {
        if (OperatingSystem.current != OS.MACOS) {
            windowSettings.showAndFocusWindow()
        } else {
            windowSettings.showAndFocusWindowOnMac()
        }
    } catch (t: Throwable) {
        log.error("Error while setting window", t)
    }
}
