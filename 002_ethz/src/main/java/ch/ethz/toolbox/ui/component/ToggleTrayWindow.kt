/*
 * Toggles the window with no platform branch or error catching.
 */
package ch.ethz.toolbox.ui.component

import ch.ethz.toolbox.ui.WindowSettings

fun toggleTrayWindow(windowSettings: WindowSettings) {
    windowSettings.toggleWindow()
}
