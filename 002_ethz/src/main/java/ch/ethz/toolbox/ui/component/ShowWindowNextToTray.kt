/*
 * Makes the window always on top and moveable first, then places it next to the tray.
 */
package ch.ethz.toolbox.ui.component

import ch.ethz.toolbox.ui.WindowSettings

suspend fun showWindowNextToTray(windowSettings: WindowSettings) {
    windowSettings.toggleAlwaysOnTopAndMoveable(true)
    windowSettings.showWindowNextToTray()
}
